package com.norradex.inforino.core.database;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * Terms of an order type for an address (addressId 0 = all addresses).
 */
@Entity
public class OrderTerms {

    @Id
    @Expose
    @SerializedName("id")
    private Long id;
    @Expose
    @SerializedName("address_id")
    private Long addressId;
    @Expose
    @SerializedName("order_type_id")
    private Long orderTypeId;
    @Expose
    @SerializedName("terms")
    private String terms;

    @Generated
    public OrderTerms(Long id, Long addressId, Long orderTypeId, String terms) {
        this.id = id;
        this.addressId = addressId;
        this.orderTypeId = orderTypeId;
        this.terms = terms;
    }

    @Generated
    public OrderTerms() {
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

    public Long getOrderTypeId() {
        return this.orderTypeId;
    }

    public void setOrderTypeId(Long orderTypeId) {
        this.orderTypeId = orderTypeId;
    }

    public String getTerms() {
        return this.terms;
    }

    public void setTerms(String terms) {
        this.terms = terms;
    }
}
