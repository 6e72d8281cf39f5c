package com.norradex.inforino.core.database;

import com.norradex.inforino.core.DatabaseEntity;
import com.norradex.inforino.core.Service;
import com.norradex.inforino.core.Utils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * Promotion (legacy GetOffers). Begin and end dates are unix times in seconds;
 * beginTime/endTime and days/allWeek describe when during the week it applies.
 */
@Entity(nameInDb = "OFFER")
public class Offer implements DatabaseEntity, Service.Children {

    @Id
    @Expose
    @SerializedName("id")
    private Long id;
    @Expose
    @SerializedName("address_id")
    private Long addressId;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("terms")
    private String terms;
    @Expose
    @SerializedName("image_url")
    private String imageUrl;
    @Expose
    @SerializedName("phone")
    private String phone;
    @Expose
    @SerializedName("begin_date")
    private Long beginDate;
    @Expose
    @SerializedName("end_date")
    private Long endDate;
    @Expose
    @SerializedName("hide_start")
    private boolean hideStart;
    @Expose
    @SerializedName("hide_end")
    private boolean hideEnd;
    @Expose
    @SerializedName("begin_time")
    private String beginTime;
    @Expose
    @SerializedName("end_time")
    private String endTime;
    @Expose
    @SerializedName("all_week")
    private boolean allWeek;
    @Expose
    @SerializedName("days")
    private String days;
    @Expose
    @SerializedName("deleted")
    private boolean deleted;
    @Expose
    @SerializedName("blocked")
    private boolean blocked;
    private Boolean isRead;

    @Generated
    public Offer() {
    }

    @Generated
    public Offer(Long id, Long addressId, String title, String description, String terms, String imageUrl, String phone,
            Long beginDate, Long endDate, boolean hideStart, boolean hideEnd, String beginTime, String endTime,
            boolean allWeek, String days, boolean deleted, boolean blocked, Boolean isRead) {
        this.id = id;
        this.addressId = addressId;
        this.title = title;
        this.description = description;
        this.terms = terms;
        this.imageUrl = imageUrl;
        this.phone = phone;
        this.beginDate = beginDate;
        this.endDate = endDate;
        this.hideStart = hideStart;
        this.hideEnd = hideEnd;
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.allWeek = allWeek;
        this.days = days;
        this.deleted = deleted;
        this.blocked = blocked;
        this.isRead = isRead;
    }

    @Override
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

    @Override
    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTerms() {
        return this.terms;
    }

    public void setTerms(String terms) {
        this.terms = terms;
    }

    @Override
    public String getImageUrl() {
        return this.imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPhone() {
        return this.phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Long getBeginDate() {
        return this.beginDate;
    }

    public void setBeginDate(Long beginDate) {
        this.beginDate = beginDate;
    }

    public Long getEndDate() {
        return this.endDate;
    }

    public void setEndDate(Long endDate) {
        this.endDate = endDate;
    }

    public boolean getHideStart() {
        return this.hideStart;
    }

    public void setHideStart(boolean hideStart) {
        this.hideStart = hideStart;
    }

    public boolean getHideEnd() {
        return this.hideEnd;
    }

    public void setHideEnd(boolean hideEnd) {
        this.hideEnd = hideEnd;
    }

    public String getBeginTime() {
        return this.beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return this.endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public boolean getAllWeek() {
        return this.allWeek;
    }

    public void setAllWeek(boolean allWeek) {
        this.allWeek = allWeek;
    }

    public String getDays() {
        return this.days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public boolean getDeleted() {
        return this.deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public boolean getBlocked() {
        return this.blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public Boolean getIsRead() {
        return this.isRead;
    }

    public void setIsRead(Boolean isRead) {
        this.isRead = isRead;
    }

    /**
     * An offer is over once its end date (unix time, seconds) has passed; offers without an end date run forever.
     * The same rule splits the offer list into active and ended offers (OfferDao.Properties.EndDate vs now).
     */
    public boolean isEnded() {
        return endDate != null && endDate < Utils.dateToUnixTime(new Date());
    }

}
