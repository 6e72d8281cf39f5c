package com.norradex.inforino.core.database;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.JoinProperty;
import org.greenrobot.greendao.annotation.OrderBy;
import org.greenrobot.greendao.annotation.ToMany;
import org.greenrobot.greendao.annotation.ToOne;

/**
 * Step of modifier choice for a menu position (MenuItem.getModifiers()): the guest picks min..max
 * positions of the modifier category.
 */
@Entity
public class MenuPositionModifierLink {

    @Id
    @Expose
    @SerializedName("id")
    private Long id;
    @Expose
    @SerializedName("position_id")
    private Long positionId;
    @Expose
    @SerializedName("modifier_category_id")
    private Long modifierCategoryId;
    @Expose
    @SerializedName("min")
    private int min;
    @Expose
    @SerializedName("max")
    private int max;
    @Expose
    @SerializedName("sort_order")
    private Long sortOrder;
    @ToOne(joinProperty = "modifierCategoryId")
    private MenuCategory modifierCategory;
    @ToMany(joinProperties = {
            @JoinProperty(name = "modifierCategoryId", referencedName = "menuCategoryId")
    })
    @OrderBy("position ASC")
    private List<MenuItem> modifiers;

    /** Used to resolve relations */
    @Generated
    private transient DaoSession daoSession;

    @Generated
    private transient Long modifierCategory__resolvedKey;

    @Generated
    public MenuPositionModifierLink(Long id, Long positionId, Long modifierCategoryId, int min,
            int max, Long sortOrder) {
        this.id = id;
        this.positionId = positionId;
        this.modifierCategoryId = modifierCategoryId;
        this.min = min;
        this.max = max;
        this.sortOrder = sortOrder;
    }

    @Generated
    public MenuPositionModifierLink() {
    }

    /** Modifiers a guest can choose: the positions of the modifier category that are not deleted. */
    public List<MenuItem> getAvailableModifiers() {
        List<MenuItem> available = new ArrayList<>();
        for (MenuItem modifier : getModifiers()) {
            if (!Boolean.TRUE.equals(modifier.getDeleted())) {
                available.add(modifier);
            }
        }
        return available;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getPositionId() {
        return this.positionId;
    }

    public void setPositionId(Long positionId) {
        this.positionId = positionId;
    }

    public Long getModifierCategoryId() {
        return this.modifierCategoryId;
    }

    public void setModifierCategoryId(Long modifierCategoryId) {
        this.modifierCategoryId = modifierCategoryId;
    }

    public int getMin() {
        return this.min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getMax() {
        return this.max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public Long getSortOrder() {
        return this.sortOrder;
    }

    public void setSortOrder(Long sortOrder) {
        this.sortOrder = sortOrder;
    }

    /** To-one relationship, resolved on first access. */
    @Generated
    public MenuCategory getModifierCategory() {
        Long __key = this.modifierCategoryId;
        if (modifierCategory__resolvedKey == null || !modifierCategory__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MenuCategoryDao targetDao = daoSession.getMenuCategoryDao();
            MenuCategory modifierCategoryNew = targetDao.load(__key);
            synchronized (this) {
                modifierCategory = modifierCategoryNew;
                modifierCategory__resolvedKey = __key;
            }
        }
        return modifierCategory;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    @Generated
    public List<MenuItem> getModifiers() {
        if (modifiers == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MenuItemDao targetDao = daoSession.getMenuItemDao();
            List<MenuItem> modifiersNew = targetDao._queryMenuPositionModifierLink_Modifiers(modifierCategoryId);
            synchronized (this) {
                if (modifiers == null) {
                    modifiers = modifiersNew;
                }
            }
        }
        return modifiers;
    }

    /** called by internal mechanisms, do not call yourself. */
    @Generated
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
