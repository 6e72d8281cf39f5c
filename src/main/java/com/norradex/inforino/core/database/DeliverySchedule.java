package com.norradex.inforino.core.database;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * Delivery hours of an address on a day of week (1 = Monday, as Utils.getDayOfWeek()).
 */
@Entity
public class DeliverySchedule {

    @Id
    @Expose
    @SerializedName("id")
    private Long id;
    @Expose
    @SerializedName("address_id")
    private Long addressId;
    @Expose
    @SerializedName("day_of_week")
    private Long dayOfWeek;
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

    @Generated
    public DeliverySchedule(Long id, Long addressId, Long dayOfWeek, Integer startHour,
            Integer startMinute, Integer endHour, Integer endMinute) {
        this.id = id;
        this.addressId = addressId;
        this.dayOfWeek = dayOfWeek;
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.endHour = endHour;
        this.endMinute = endMinute;
    }

    @Generated
    public DeliverySchedule() {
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

    public Long getDayOfWeek() {
        return this.dayOfWeek;
    }

    public void setDayOfWeek(Long dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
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
}
