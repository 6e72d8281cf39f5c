/*
 * Builds the JSON body for a promo code check from a device id, the code and a fixed device type.
 */
package com.norradex.inforino.core.api.v2;

import com.google.gson.annotations.SerializedName;

public class PromoRequestDto {
    @SerializedName("device_id")
    private String mDeviceId;
    @SerializedName("promo_code")
    private String mPromoCode;
    /**
     * This field is final and set only in the constructor, so every instance serializes the device
     * type "android" and no setter can change it.
     */
    @SerializedName("device_type")
    private final String mDeviceType;

    public PromoRequestDto(String deviceId, String promoCode) {
        mDeviceType = "android";
        mDeviceId = deviceId;
        mPromoCode = promoCode;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public void setPromoCode(String promoCode) {
        mPromoCode = promoCode;
    }
}
