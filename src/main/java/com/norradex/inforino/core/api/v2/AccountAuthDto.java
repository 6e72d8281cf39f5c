/*
 * Request body for the authorize call, filled only through setters; Gson writes each field under
 * its user, hash, code or action key, and @Expose matters only when the Gson instance excludes
 * unannotated fields.
 */
package com.norradex.inforino.core.api.v2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AccountAuthDto {
    @Expose
    @SerializedName("user")
    private OrderUserDto mUserDto;
    @Expose
    @SerializedName("hash")
    private String mConfirmationHash;
    @Expose
    @SerializedName("code")
    private String mConfirmationCode;
    @Expose
    @SerializedName("action")
    private String mAction;

    public void setUserDto(OrderUserDto dto) {
        mUserDto = dto;
    }

    public void setConfirmationHash(String hash) {
        mConfirmationHash = hash;
    }

    public void setConfirmationCode(String code) {
        mConfirmationCode = code;
    }

    public void setAction(String action) {
        mAction = action;
    }
}
