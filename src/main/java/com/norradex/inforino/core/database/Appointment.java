package com.norradex.inforino.core.database;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * Fitness schedule entry (legacy GetSchedule, ScheduleDto.schedule).
 */
@Entity(nameInDb = "APPOINTMENT")
public class Appointment {

    @Id
    @Expose
    @SerializedName("id")
    private Long id;
    @Expose
    @SerializedName("address_id")
    private Long addressId;
    @Expose
    @SerializedName("type_id")
    private Long typeId;
    @Expose
    @SerializedName("date")
    private Date date;
    @Expose
    @SerializedName("start_time")
    private Integer startTime;
    @Expose
    @SerializedName("length_minutes")
    private Integer lengthMinutes;

    @Generated
    public Appointment() {
    }

    @Generated
    public Appointment(Long id, Long addressId, Long typeId, Date date, Integer startTime, Integer lengthMinutes) {
        this.id = id;
        this.addressId = addressId;
        this.typeId = typeId;
        this.date = date;
        this.startTime = startTime;
        this.lengthMinutes = lengthMinutes;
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

    public Long getTypeId() {
        return this.typeId;
    }

    public void setTypeId(Long typeId) {
        this.typeId = typeId;
    }

    public Date getDate() {
        return this.date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Integer getStartTime() {
        return this.startTime;
    }

    public void setStartTime(Integer startTime) {
        this.startTime = startTime;
    }

    public Integer getLengthMinutes() {
        return this.lengthMinutes;
    }

    public void setLengthMinutes(Integer lengthMinutes) {
        this.lengthMinutes = lengthMinutes;
    }

}
