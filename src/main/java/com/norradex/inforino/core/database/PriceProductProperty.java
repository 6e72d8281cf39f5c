package com.norradex.inforino.core.database;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.ToOne;

/**
 * Value of a price list property for a product.
 */
@Entity
public class PriceProductProperty {

    @Id
    @Expose
    @SerializedName("id")
    private Long id;
    @Expose
    @SerializedName("product_id")
    private Long productId;
    @Expose
    @SerializedName("property_id")
    private Long propertyId;
    @Expose
    @SerializedName("value")
    private String value;
    @ToOne(joinProperty = "propertyId")
    private PriceProperty property;

    /** Used to resolve relations */
    @Generated
    private transient DaoSession daoSession;

    @Generated
    private transient Long property__resolvedKey;

    @Generated
    public PriceProductProperty(Long id, Long productId, Long propertyId, String value) {
        this.id = id;
        this.productId = productId;
        this.propertyId = propertyId;
        this.value = value;
    }

    @Generated
    public PriceProductProperty() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getProductId() {
        return this.productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public Long getPropertyId() {
        return this.propertyId;
    }

    public void setPropertyId(Long propertyId) {
        this.propertyId = propertyId;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /** To-one relationship, resolved on first access. */
    @Generated
    public PriceProperty getProperty() {
        Long __key = this.propertyId;
        if (property__resolvedKey == null || !property__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PricePropertyDao targetDao = daoSession.getPricePropertyDao();
            PriceProperty propertyNew = targetDao.load(__key);
            synchronized (this) {
                property = propertyNew;
                property__resolvedKey = __key;
            }
        }
        return property;
    }

    /** called by internal mechanisms, do not call yourself. */
    @Generated
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
