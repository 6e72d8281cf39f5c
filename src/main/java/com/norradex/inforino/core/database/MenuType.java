/*
 * Holds a menu entry with a base title and description plus ru, en and uk variants, visibility and
 * deletion flags, an image and ordering fields. It is filled either by Gson from JSON or by
 * greenDAO from the database. getTitle picks the variant for the current app language and falls
 * back to the base title. Once greenDAO attaches a DaoSession through __setDaoSession, the entity
 * can lazily load its MenuCategory by menuCategoryId and its MenuItem list by id, and can delete,
 * refresh or update itself; without a session those calls throw DaoException. Equality and hash
 * code depend on id alone.
 */
package com.norradex.inforino.core.database;

import android.text.TextUtils;

import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.DatabaseEntity;
import com.norradex.inforino.core.LocaleHelper;
import com.norradex.inforino.core.MenuCategoryEntry;
import com.norradex.inforino.core.Searchable;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

import org.greenrobot.greendao.DaoException;

public class MenuType extends Searchable implements DatabaseEntity, MenuCategoryEntry {

    /**
     * Cached category; kept in step with menuCategoryId through category__resolvedKey.
     */
    private MenuCategory category;

    /**
     * transient, so both Gson and Java serialization skip the session, and a deserialized instance
     * has none until __setDaoSession is called.
     */
    private transient DaoSession daoSession;

    /**
     * Filled lazily by getMenuItemList; null means not loaded yet or reset.
     */
    private List<MenuItem> menuItemList;

    private transient MenuTypeDao myDao;

    @Expose
    @SerializedName("id")
    private Long id;

    @Expose
    @SerializedName("menu_cat_id")
    private Long menuCategoryId;

    @Expose
    @SerializedName("address_id")
    private Long addressId;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("title_ru")
    private String title_ru;

    @Expose
    @SerializedName("title_en")
    private String title_en;

    @Expose
    @SerializedName("title_uk")
    private String title_uk;

    @Expose
    @SerializedName("descr")
    private String descr;

    @Expose
    @SerializedName("descr_ru")
    private String descr_ru;

    @Expose
    @SerializedName("descr_en")
    private String descr_en;

    @Expose
    @SerializedName("descr_uk")
    private String descr_uk;

    @Expose
    @SerializedName("deleted")
    private Boolean deleted;

    @Expose
    @SerializedName("visible")
    private Boolean visible;

    @Expose
    @SerializedName("image_id")
    private Long imageId;

    @Expose
    @SerializedName("image_url")
    private String image;

    @Expose
    @SerializedName("field_order")
    private Long position;

    /**
     * Primitive int, so it holds 0 rather than null when never set.
     */
    @Expose
    @SerializedName("positions")
    private int positions;

    private String searchable;

    /**
     * Takes every persisted field; the category cache, the item list and the session all start
     * empty.
     */
    public MenuType(Long id, Long menuCategoryId, Long addressId, String title,
            String title_ru, String title_en, String title_uk, String descr,
            String descr_ru, String descr_en, String descr_uk, Boolean deleted,
            Boolean visible, Long imageId, String image, Long position,
            int positions, String searchable) {
        this.id = id;
        this.menuCategoryId = menuCategoryId;
        this.addressId = addressId;
        this.title = title;
        this.title_ru = title_ru;
        this.title_en = title_en;
        this.title_uk = title_uk;
        this.descr = descr;
        this.descr_ru = descr_ru;
        this.descr_en = descr_en;
        this.descr_uk = descr_uk;
        this.deleted = deleted;
        this.visible = visible;
        this.imageId = imageId;
        this.image = image;
        this.position = position;
        this.positions = positions;
        this.searchable = searchable;
    }

    public MenuType() {
    }

    @Override
    public String getTitle() {
        // Example: with language en and title_en null or empty, the base title is returned. Any
        // language other than ru, en or uk leaves title null and also falls back to the base
        // title.
        String title = null;
        switch (LocaleHelper.getLanguage(Core.getInstance())) {
            case "ru": title = this.title_ru;
                break;
            case "en": title = this.title_en;
                break;
            case "uk" :title = this.title_uk;
        }
        return TextUtils.isEmpty(title) ? this.title : title;
    }

    @Override
    public boolean equals(Object o) {
        // Compares by id only and requires the exact same runtime class. Two instances with the
        // same id are equal even if other fields differ, and two instances with null ids are equal
        // too.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MenuType type = (MenuType) o;
        return Objects.equals(id, type.id);
    }

    @Override
    public int hashCode() {
        // Returns 0 for a null id, which keeps it consistent with equals, where null ids match.
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public String getImageUrl() {
        // The image field is mapped from the JSON key image_url.
        return getImage();
    }

    @Override
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getMenuCategoryId() {
        return menuCategoryId;
    }

    public void setMenuCategoryId(Long menuCategoryId) {
        this.menuCategoryId = menuCategoryId;
    }

    public Long getAddressId() {
        return addressId;
    }

    public void setAddressId(Long addressId) {
        this.addressId = addressId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle_ru() {
        return title_ru;
    }

    public void setTitle_ru(String title_ru) {
        this.title_ru = title_ru;
    }

    public String getTitle_en() {
        return title_en;
    }

    public void setTitle_en(String title_en) {
        this.title_en = title_en;
    }

    public String getTitle_uk() {
        return title_uk;
    }

    public void setTitle_uk(String title_uk) {
        this.title_uk = title_uk;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public String getDescr_ru() {
        return descr_ru;
    }

    public void setDescr_ru(String descr_ru) {
        this.descr_ru = descr_ru;
    }

    public String getDescr_en() {
        return descr_en;
    }

    public void setDescr_en(String descr_en) {
        this.descr_en = descr_en;
    }

    public String getDescr_uk() {
        return descr_uk;
    }

    public void setDescr_uk(String descr_uk) {
        this.descr_uk = descr_uk;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public Boolean getVisible() {
        return visible;
    }

    public void setVisible(Boolean visible) {
        this.visible = visible;
    }

    public Long getImageId() {
        return imageId;
    }

    public void setImageId(Long imageId) {
        this.imageId = imageId;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Long getPosition() {
        return position;
    }

    public void setPosition(Long position) {
        this.position = position;
    }

    @Override
    public int getPositions() {
        return positions;
    }

    public void setPositions(int positions) {
        this.positions = positions;
    }

    @Override
    public String getSearchable() {
        return searchable;
    }

    public void setSearchable(String searchable) {
        this.searchable = searchable;
    }

    /** To-one relationship, resolved on first access. */
    public MenuCategory getCategory() {
        // Reloads whenever menuCategoryId differs from the key last resolved, for example after
        // setMenuCategoryId changes it. A null resolved key never counts as resolved, so while
        // menuCategoryId is null every call goes to the DAO again.
        Long __key = this.menuCategoryId;
        if (category__resolvedKey == null || !category__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MenuCategoryDao targetDao = daoSession.getMenuCategoryDao();
            MenuCategory categoryNew = targetDao.load(__key);
            // The load runs outside the lock; the lock only makes the cached object and its key
            // change together.
            synchronized (this) {
                category = categoryNew;
                category__resolvedKey = __key;
            }
        }
        return category;
    }

    public void setCategory(MenuCategory category) {
        synchronized (this) {
            this.category = category;
            // Sets the foreign key from the category and marks it resolved, so the next
            // getCategory returns this object without a database load; a null category clears the
            // key.
            menuCategoryId = category == null ? null : category.getId();
            category__resolvedKey = menuCategoryId;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<MenuItem> getMenuItemList() {
        // Queries MenuItem rows for this id only when no list is cached.
        if (menuItemList == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MenuItemDao targetDao = daoSession.getMenuItemDao();
            List<MenuItem> menuItemListNew = targetDao
                    ._queryMenuType_MenuItemList(id);
            synchronized (this) {
                // Checked again under the lock: if another thread stored a list while this one was
                // querying, that list is kept and this result is dropped.
                if (menuItemList == null) {
                    menuItemList = menuItemListNew;
                }
            }
        }
        return menuItemList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetMenuItemList() {
        // The next getMenuItemList call queries the database again.
        menuItemList = null;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // myDao is set only by __setDaoSession, so an instance built by a constructor or by Gson
        // fails here until it is attached.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, after which delete, refresh and update throw.
        myDao = daoSession != null ? daoSession.getMenuTypeDao() : null;
    }

    /**
     * Key the cached category was loaded for; transient, so a deserialized instance starts with
     * null here and reloads its category on first access.
     */
    private transient Long category__resolvedKey;

}
