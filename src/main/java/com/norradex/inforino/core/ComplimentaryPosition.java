package com.norradex.inforino.core;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Calendar;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * Complimentary position (menu/v8/compliments) added free or at its price to a cart
 * whose total reaches minimum.
 */
@Entity
public class ComplimentaryPosition {

    @Id
    @Expose
    @SerializedName("id")
    private Long id;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("subtitle")
    private String subtitle;
    @Expose
    @SerializedName("icon")
    private String icon;
    @Expose
    @SerializedName("price")
    private Float price;
    @Expose
    @SerializedName("minimum")
    private float minimum;
    @Expose
    @SerializedName("begin_time")
    private String beginTime;
    @Expose
    @SerializedName("end_time")
    private String endTime;
    @Expose
    @SerializedName("sort_order")
    private Long sortOrder;

    @Generated
    public ComplimentaryPosition(Long id, String title, String subtitle, String icon, Float price,
            float minimum, String beginTime, String endTime, Long sortOrder) {
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.icon = icon;
        this.price = price;
        this.minimum = minimum;
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.sortOrder = sortOrder;
    }

    @Generated
    public ComplimentaryPosition() {
    }

    /**
     * The compliment is given only between beginTime and endTime ("HH:mm", may run past midnight);
     * without them, all day.
     */
    public boolean isAvailableNow() {
        if (TextUtils.isEmpty(beginTime) || TextUtils.isEmpty(endTime)) {
            return true;
        }
        Calendar now = Calendar.getInstance();
        int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        int begin = toMinutes(beginTime);
        int end = toMinutes(endTime);
        if (begin <= end) {
            return minutes >= begin && minutes < end;
        }
        return minutes >= begin || minutes < end;
    }

    private static int toMinutes(String time) {
        String[] parts = time.split(":");
        return Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getIcon() {
        return this.icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public Float getPrice() {
        return this.price;
    }

    public void setPrice(Float price) {
        this.price = price;
    }

    public float getMinimum() {
        return this.minimum;
    }

    public void setMinimum(float minimum) {
        this.minimum = minimum;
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

    public Long getSortOrder() {
        return this.sortOrder;
    }

    public void setSortOrder(Long sortOrder) {
        this.sortOrder = sortOrder;
    }
}
