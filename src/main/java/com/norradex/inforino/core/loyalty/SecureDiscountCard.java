/*
 * Gson-mapped data holder for an app id, a card number and a time code, under the JSON keys
 * app_id, card_number and timecode.
 */
package com.norradex.inforino.core.loyalty;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

class SecureDiscountCard {
    @Expose
    @SerializedName("app_id")
    public Integer AppId;

    @Expose
    @SerializedName("card_number")
    public String Number;

    @Expose
    @SerializedName("timecode")
    public Date TimeCode;
}
