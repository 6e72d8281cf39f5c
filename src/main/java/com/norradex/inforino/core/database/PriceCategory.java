package com.norradex.inforino.core.database;

import com.norradex.inforino.core.PriceListEntry;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.ToMany;
import org.greenrobot.greendao.annotation.ToOne;

/**
 * Category of the shop price list (parentId 0 = top level); mdate is the modification time
 * the price list data version is taken from.
 */
@Entity
public class PriceCategory extends PriceListEntry {

    @Id
    @Expose
    @SerializedName("id")
    private Long id;
    @Expose
    @SerializedName("parent_id")
    private Long parentId;
    @Expose
    @SerializedName("address_id")
    private Long addressId;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("brief")
    private String brief;
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("children_count")
    private Integer childrenCount;
    @Expose
    @SerializedName("sort_order")
    private Long sortOrder;
    @Expose
    @SerializedName("external_sort")
    private Long externalSort;
    @Expose
    @SerializedName("deleted")
    private boolean deleted;
    @Expose
    @SerializedName("mdate")
    private Long mdate;
    private String searchable;
    @ToOne(joinProperty = "parentId")
    private PriceCategory parent;
    @ToMany(referencedJoinProperty = "categoryId")
    private List<PriceCategoryImage> images;

    /** Used to resolve relations */
    @Generated
    private transient DaoSession daoSession;

    @Generated
    private transient Long parent__resolvedKey;

    @Generated
    public PriceCategory(Long id, Long parentId, Long addressId, String title, String brief,
            String description, Integer childrenCount, Long sortOrder, Long externalSort,
            boolean deleted, Long mdate, String searchable) {
        this.id = id;
        this.parentId = parentId;
        this.addressId = addressId;
        this.title = title;
        this.brief = brief;
        this.description = description;
        this.childrenCount = childrenCount;
        this.sortOrder = sortOrder;
        this.externalSort = externalSort;
        this.deleted = deleted;
        this.mdate = mdate;
        this.searchable = searchable;
    }

    @Generated
    public PriceCategory() {
    }

    @Override
    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getParentId() {
        return this.parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public Long getAddressId() {
        return this.addressId;
    }

    public void setAddressId(Long addressId) {
        this.addressId = addressId;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getBrief() {
        return this.brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getChildrenCount() {
        return this.childrenCount;
    }

    public void setChildrenCount(Integer childrenCount) {
        this.childrenCount = childrenCount;
    }

    public Long getSortOrder() {
        return this.sortOrder;
    }

    public void setSortOrder(Long sortOrder) {
        this.sortOrder = sortOrder;
    }

    public Long getExternalSort() {
        return this.externalSort;
    }

    public void setExternalSort(Long externalSort) {
        this.externalSort = externalSort;
    }

    public boolean getDeleted() {
        return this.deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public Long getMdate() {
        return this.mdate;
    }

    public void setMdate(Long mdate) {
        this.mdate = mdate;
    }

    @Override
    public String getSearchable() {
        return this.searchable;
    }

    public void setSearchable(String searchable) {
        this.searchable = searchable;
    }

    /** To-one relationship, resolved on first access. */
    @Generated
    public PriceCategory getParent() {
        Long __key = this.parentId;
        if (parent__resolvedKey == null || !parent__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PriceCategoryDao targetDao = daoSession.getPriceCategoryDao();
            PriceCategory parentNew = targetDao.load(__key);
            synchronized (this) {
                parent = parentNew;
                parent__resolvedKey = __key;
            }
        }
        return parent;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    @Generated
    @Override
    public List<PriceCategoryImage> getImages() {
        if (images == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PriceCategoryImageDao targetDao = daoSession.getPriceCategoryImageDao();
            List<PriceCategoryImage> imagesNew = targetDao._queryPriceCategory_Images(id);
            synchronized (this) {
                if (images == null) {
                    images = imagesNew;
                }
            }
        }
        return images;
    }

    /** called by internal mechanisms, do not call yourself. */
    @Generated
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
