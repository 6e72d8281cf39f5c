/*
 * Holds the app, device and card identifiers that Gson maps to "app_id", "device_id" and
 * "card_id", with setters so the object can be filled before serialising.
 */
package com.norradex.inforino.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BonusCardCode {

    @SerializedName("app_id")
    @Expose
    private Long mAppId;

    @SerializedName("device_id")
    @Expose
    private String mDeviceId;

    @SerializedName("card_id")
    @Expose
    private Long mCardId;

    public Long getAppId() {
        return mAppId;
    }

    public void setAppId(Long appId) {
        mAppId = appId;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public Long getCardId() {
        return mCardId;
    }

    public void setCardId(Long cardId) {
        mCardId = cardId;
    }
}
