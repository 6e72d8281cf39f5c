package com.norradex.inforino.core.database;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * Working hours of an address for the days of week wDayStart..wDayEnd (1 = Monday).
 * A closing time before the opening time means the address works past midnight.
 */
@Entity
public class WorkSchedule {

    @Id
    @Expose
    @SerializedName("id")
    private Long id;
    @Expose
    @SerializedName("address_id")
    private Long addressId;
    @Expose
    @SerializedName("wday_start")
    private Long wDayStart;
    @Expose
    @SerializedName("wday_end")
    private Long wDayEnd;
    @Expose
    @SerializedName("time_open_hour")
    private Long timeOpenHour;
    @Expose
    @SerializedName("time_open_minute")
    private Long timeOpenMinute;
    @Expose
    @SerializedName("time_close_hour")
    private Long timeCloseHour;
    @Expose
    @SerializedName("time_close_minute")
    private Long timeCloseMinute;
    @Expose
    @SerializedName("is_24h")
    private boolean is24h;

    @Generated
    public WorkSchedule(Long id, Long addressId, Long wDayStart, Long wDayEnd, Long timeOpenHour,
            Long timeOpenMinute, Long timeCloseHour, Long timeCloseMinute, boolean is24h) {
        this.id = id;
        this.addressId = addressId;
        this.wDayStart = wDayStart;
        this.wDayEnd = wDayEnd;
        this.timeOpenHour = timeOpenHour;
        this.timeOpenMinute = timeOpenMinute;
        this.timeCloseHour = timeCloseHour;
        this.timeCloseMinute = timeCloseMinute;
        this.is24h = is24h;
    }

    @Generated
    public WorkSchedule() {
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

    public Long getWDayStart() {
        return this.wDayStart;
    }

    public void setWDayStart(Long wDayStart) {
        this.wDayStart = wDayStart;
    }

    public Long getWDayEnd() {
        return this.wDayEnd;
    }

    public void setWDayEnd(Long wDayEnd) {
        this.wDayEnd = wDayEnd;
    }

    public Long getTimeOpenHour() {
        return this.timeOpenHour;
    }

    public void setTimeOpenHour(Long timeOpenHour) {
        this.timeOpenHour = timeOpenHour;
    }

    public Long getTimeOpenMinute() {
        return this.timeOpenMinute;
    }

    public void setTimeOpenMinute(Long timeOpenMinute) {
        this.timeOpenMinute = timeOpenMinute;
    }

    public Long getTimeCloseHour() {
        return this.timeCloseHour;
    }

    public void setTimeCloseHour(Long timeCloseHour) {
        this.timeCloseHour = timeCloseHour;
    }

    public Long getTimeCloseMinute() {
        return this.timeCloseMinute;
    }

    public void setTimeCloseMinute(Long timeCloseMinute) {
        this.timeCloseMinute = timeCloseMinute;
    }

    public boolean getIs24h() {
        return this.is24h;
    }

    public void setIs24h(boolean is24h) {
        this.is24h = is24h;
    }
}
