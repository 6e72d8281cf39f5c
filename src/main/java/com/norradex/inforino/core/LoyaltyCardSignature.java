/*
 * Gson model holding an application id, a card id and a date. Every field carries @Expose, so Gson
 * instances set to require that annotation still include them.
 */
package com.norradex.inforino.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class LoyaltyCardSignature {
    @Expose
    @SerializedName("app_id")
    private Integer mAppId;

    @Expose
    @SerializedName("card_id")
    private Long mCardId;

    /**
     * The Java name differs from the JSON key: this date travels as "current_date".
     */
    @Expose
    @SerializedName("current_date")
    private Date mDate;

    public Integer getAppId() {
        return mAppId;
    }

    public void setAppId(Integer appId) {
        this.mAppId = appId;
    }

    public Long getCardId() {
        return mCardId;
    }

    public void setCardId(Long cardId) {
        this.mCardId = cardId;
    }

    public Date getDate() {
        return mDate;
    }

    public void setDate(Date date) {
        this.mDate = date;
    }
}
