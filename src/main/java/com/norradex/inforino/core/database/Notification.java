package com.norradex.inforino.core.database;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * Push notification kept for the inbox (account/v4/notifications).
 */
@Entity(nameInDb = "NOTIFICATION")
public class Notification {

    @Id
    @Expose
    @SerializedName("id")
    private Long id;
    @Expose
    @SerializedName("address_id")
    private Long addressId;
    @Expose
    @SerializedName("date")
    private Date date;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("action")
    private String action;
    @Expose
    @SerializedName("argument")
    private String argument;
    @Expose
    @SerializedName("read")
    private boolean read;

    @Generated
    public Notification() {
    }

    @Generated
    public Notification(Long id, Long addressId, Date date, String message, String action, String argument,
            boolean read) {
        this.id = id;
        this.addressId = addressId;
        this.date = date;
        this.message = message;
        this.action = action;
        this.argument = argument;
        this.read = read;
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

    public Date getDate() {
        return this.date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getMessage() {
        return this.message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAction() {
        return this.action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getArgument() {
        return this.argument;
    }

    public void setArgument(String argument) {
        this.argument = argument;
    }

    public boolean getRead() {
        return this.read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

}
