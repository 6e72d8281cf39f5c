package com.norradex.inforino.core.database;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * Delivery rules of an address: round-the-clock delivery and the minimum cart total.
 */
@Entity
public class DeliveryRules {

    @Id
    @Expose
    @SerializedName("id")
    private Long id;
    @Expose
    @SerializedName("address_id")
    private Long addressId;
    @Expose
    @SerializedName("is_24h")
    private boolean is24h;
    @Expose
    @SerializedName("minimum_cart")
    private float minimumCart;

    @Generated
    public DeliveryRules(Long id, Long addressId, boolean is24h, float minimumCart) {
        this.id = id;
        this.addressId = addressId;
        this.is24h = is24h;
        this.minimumCart = minimumCart;
    }

    @Generated
    public DeliveryRules() {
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

    public boolean getIs24h() {
        return this.is24h;
    }

    public void setIs24h(boolean is24h) {
        this.is24h = is24h;
    }

    public float getMinimumCart() {
        return this.minimumCart;
    }

    public void setMinimumCart(float minimumCart) {
        this.minimumCart = minimumCart;
    }
}
