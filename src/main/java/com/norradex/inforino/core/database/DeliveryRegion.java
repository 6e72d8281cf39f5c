package com.norradex.inforino.core.database;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.OrderBy;
import org.greenrobot.greendao.annotation.ToMany;

/**
 * Region for delivery by post (settings/v3/delivery_regions): price, free delivery from the cart
 * total freeFrom (0 = never) and, when prices go by weight, the weight levels.
 */
@Entity
public class DeliveryRegion {

    @Id
    @Expose
    @SerializedName("id")
    private Long id;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("price")
    private float price;
    @Expose
    @SerializedName("free_from")
    private float freeFrom;
    @Expose
    @SerializedName("terms")
    private String terms;
    @ToMany(referencedJoinProperty = "regionId")
    @OrderBy("weight ASC")
    private List<DeliveryRegionWeight> weights;

    /** Used to resolve relations */
    @Generated
    private transient DaoSession daoSession;

    @Generated
    public DeliveryRegion(Long id, String name, float price, float freeFrom, String terms) {
        this.id = id;
        this.name = name;
        this.price = price;
        this.freeFrom = freeFrom;
        this.terms = terms;
    }

    @Generated
    public DeliveryRegion() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getPrice() {
        return this.price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getFreeFrom() {
        return this.freeFrom;
    }

    public void setFreeFrom(float freeFrom) {
        this.freeFrom = freeFrom;
    }

    public String getTerms() {
        return this.terms;
    }

    public void setTerms(String terms) {
        this.terms = terms;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    @Generated
    public List<DeliveryRegionWeight> getWeights() {
        if (weights == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DeliveryRegionWeightDao targetDao = daoSession.getDeliveryRegionWeightDao();
            List<DeliveryRegionWeight> weightsNew = targetDao._queryDeliveryRegion_Weights(id);
            synchronized (this) {
                if (weights == null) {
                    weights = weightsNew;
                }
            }
        }
        return weights;
    }

    /** called by internal mechanisms, do not call yourself. */
    @Generated
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
