package com.norradex.inforino.core.database;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * Delivery price of an address that applies within a time of day (delivery/rules "timed").
 */
@Entity
public class DeliveryPriceTimed {

    @Id
    @Expose
    @SerializedName("id")
    private Long id;
    @Expose
    @SerializedName("address_id")
    private Long addressId;
    @Expose
    @SerializedName("start_hour")
    private Integer startHour;
    @Expose
    @SerializedName("start_minute")
    private Integer startMinute;
    @Expose
    @SerializedName("end_hour")
    private Integer endHour;
    @Expose
    @SerializedName("end_minute")
    private Integer endMinute;
    @Expose
    @SerializedName("price")
    private float price;

    @Generated
    public DeliveryPriceTimed(Long id, Long addressId, Integer startHour, Integer startMinute,
            Integer endHour, Integer endMinute, float price) {
        this.id = id;
        this.addressId = addressId;
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.endHour = endHour;
        this.endMinute = endMinute;
        this.price = price;
    }

    @Generated
    public DeliveryPriceTimed() {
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

    public Integer getStartHour() {
        return this.startHour;
    }

    public void setStartHour(Integer startHour) {
        this.startHour = startHour;
    }

    public Integer getStartMinute() {
        return this.startMinute;
    }

    public void setStartMinute(Integer startMinute) {
        this.startMinute = startMinute;
    }

    public Integer getEndHour() {
        return this.endHour;
    }

    public void setEndHour(Integer endHour) {
        this.endHour = endHour;
    }

    public Integer getEndMinute() {
        return this.endMinute;
    }

    public void setEndMinute(Integer endMinute) {
        this.endMinute = endMinute;
    }

    public float getPrice() {
        return this.price;
    }

    public void setPrice(float price) {
        this.price = price;
    }
}
