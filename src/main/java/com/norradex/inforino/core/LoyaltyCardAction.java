/*
 * Gson model of one loyalty card action: an action id under "action_id" and a date under "date".
 * How the date text is read depends on the Gson instance's date settings.
 */
package com.norradex.inforino.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class LoyaltyCardAction {
    @Expose
    @SerializedName("action_id")
    private Integer mActionId;

    @Expose
    @SerializedName("date")
    private Date mDate;

    public Integer getActionId() {
        return mActionId;
    }

    public void setActionId(Integer actionId) {
        this.mActionId = actionId;
    }

    public Date getDate() {
        return mDate;
    }

    public void setDate(Date date) {
        this.mDate = date;
    }
}
