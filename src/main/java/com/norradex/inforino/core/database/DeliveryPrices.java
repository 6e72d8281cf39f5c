package com.norradex.inforino.core.database;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * Delivery price level of an address: the price applies from the cart total "from" on.
 */
@Entity
public class DeliveryPrices {

    @Id
    @Expose
    @SerializedName("id")
    private Long id;
    @Expose
    @SerializedName("address_id")
    private Long addressId;
    @Expose
    @SerializedName("from")
    private float from;
    @Expose
    @SerializedName("price")
    private float price;

    @Generated
    public DeliveryPrices(Long id, Long addressId, float from, float price) {
        this.id = id;
        this.addressId = addressId;
        this.from = from;
        this.price = price;
    }

    @Generated
    public DeliveryPrices() {
    }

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

    public float getFrom() {
        return this.from;
    }

    public void setFrom(float from) {
        this.from = from;
    }

    public float getPrice() {
        return this.price;
    }

    public void setPrice(float price) {
        this.price = price;
    }
}
