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

/**
 * Product of the shop price list; linked to categories by PriceProductToCategory.
 */
@Entity
public class PriceProduct extends PriceListEntry {

    @Id
    @Expose
    @SerializedName("id")
    private Long id;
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
    @SerializedName("article")
    private String article;
    @Expose
    @SerializedName("country")
    private String country;
    @Expose
    @SerializedName("price")
    private Float price;
    @Expose
    @SerializedName("weight")
    private float weight;
    @Expose
    @SerializedName("package_amount")
    private Long packageAmount;
    @Expose
    @SerializedName("package_description")
    private String packageDescription;
    @Expose
    @SerializedName("increment_amount")
    private String incrementAmount;
    @Expose
    @SerializedName("in_moscow")
    private boolean inMoscow;
    @Expose
    @SerializedName("in_sochi")
    private boolean inSochi;
    @Expose
    @SerializedName("overlay")
    private String overlay;
    @Expose
    @SerializedName("is_new")
    private boolean isNew;
    @Expose
    @SerializedName("is_sale")
    private boolean isSale;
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
    @ToMany(referencedJoinProperty = "productId")
    private List<PriceProductImage> images;
    @ToMany(referencedJoinProperty = "productId")
    private List<PriceProductProperty> properties;

    /** Used to resolve relations */
    @Generated
    private transient DaoSession daoSession;

    @Generated
    public PriceProduct(Long id, Long addressId, String title, String brief, String description,
            String article, String country, Float price, float weight, Long packageAmount,
            String packageDescription, String incrementAmount, boolean inMoscow, boolean inSochi,
            String overlay, boolean isNew, boolean isSale, Long externalSort, boolean deleted,
            Long mdate, String searchable) {
        this.id = id;
        this.addressId = addressId;
        this.title = title;
        this.brief = brief;
        this.description = description;
        this.article = article;
        this.country = country;
        this.price = price;
        this.weight = weight;
        this.packageAmount = packageAmount;
        this.packageDescription = packageDescription;
        this.incrementAmount = incrementAmount;
        this.inMoscow = inMoscow;
        this.inSochi = inSochi;
        this.overlay = overlay;
        this.isNew = isNew;
        this.isSale = isSale;
        this.externalSort = externalSort;
        this.deleted = deleted;
        this.mdate = mdate;
        this.searchable = searchable;
    }

    @Generated
    public PriceProduct() {
    }

    @Override
    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public String getArticle() {
        return this.article;
    }

    public void setArticle(String article) {
        this.article = article;
    }

    public String getCountry() {
        return this.country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public Float getPrice() {
        return this.price;
    }

    public void setPrice(Float price) {
        this.price = price;
    }

    public float getWeight() {
        return this.weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public Long getPackageAmount() {
        return this.packageAmount;
    }

    public void setPackageAmount(Long packageAmount) {
        this.packageAmount = packageAmount;
    }

    public String getPackageDescription() {
        return this.packageDescription;
    }

    public void setPackageDescription(String packageDescription) {
        this.packageDescription = packageDescription;
    }

    public String getIncrementAmount() {
        return this.incrementAmount;
    }

    public void setIncrementAmount(String incrementAmount) {
        this.incrementAmount = incrementAmount;
    }

    public boolean getInMoscow() {
        return this.inMoscow;
    }

    public void setInMoscow(boolean inMoscow) {
        this.inMoscow = inMoscow;
    }

    public boolean getInSochi() {
        return this.inSochi;
    }

    public void setInSochi(boolean inSochi) {
        this.inSochi = inSochi;
    }

    public String getOverlay() {
        return this.overlay;
    }

    public void setOverlay(String overlay) {
        this.overlay = overlay;
    }

    public boolean getIsNew() {
        return this.isNew;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    public boolean getIsSale() {
        return this.isSale;
    }

    public void setIsSale(boolean isSale) {
        this.isSale = isSale;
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

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    @Generated
    @Override
    public List<PriceProductImage> getImages() {
        if (images == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PriceProductImageDao targetDao = daoSession.getPriceProductImageDao();
            List<PriceProductImage> imagesNew = targetDao._queryPriceProduct_Images(id);
            synchronized (this) {
                if (images == null) {
                    images = imagesNew;
                }
            }
        }
        return images;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    @Generated
    public List<PriceProductProperty> getProperties() {
        if (properties == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PriceProductPropertyDao targetDao = daoSession.getPriceProductPropertyDao();
            List<PriceProductProperty> propertiesNew = targetDao._queryPriceProduct_Properties(id);
            synchronized (this) {
                if (properties == null) {
                    properties = propertiesNew;
                }
            }
        }
        return properties;
    }

    /** called by internal mechanisms, do not call yourself. */
    @Generated
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
