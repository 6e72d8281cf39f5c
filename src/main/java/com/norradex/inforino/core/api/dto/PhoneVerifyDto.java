/*
 * Read-only pair of a phone number and the confirmation hash that arrives with it, both filled by
 * Gson from named keys.
 */
package com.norradex.inforino.core.api.dto;

import com.google.gson.annotations.SerializedName;

public class PhoneVerifyDto {
    @SerializedName("phone")
    private String mPhone;

    @SerializedName("confirmation_hash")
    private String mConfirmationHash;

    public String getPhone() {
        return mPhone;
    }

    public String getConfirmationHash() {
        return mConfirmationHash;
    }
}
