package com.norradex.inforino.core.database;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * Post delivery price of a region for parcels up to the weight.
 */
@Entity
public class DeliveryRegionWeight {

    @Id
    @Expose
    @SerializedName("id")
    private Long id;
    @Expose
    @SerializedName("region_id")
    private Long regionId;
    @Expose
    @SerializedName("weight")
    private float weight;
    @Expose
    @SerializedName("price")
    private float price;

    @Generated
    public DeliveryRegionWeight(Long id, Long regionId, float weight, float price) {
        this.id = id;
        this.regionId = regionId;
        this.weight = weight;
        this.price = price;
    }

    @Generated
    public DeliveryRegionWeight() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getRegionId() {
        return this.regionId;
    }

    public void setRegionId(Long regionId) {
        this.regionId = regionId;
    }

    public float getWeight() {
        return this.weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public float getPrice() {
        return this.price;
    }

    public void setPrice(float price) {
        this.price = price;
    }
}
