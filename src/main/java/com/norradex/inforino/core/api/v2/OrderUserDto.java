/*
 * Customer details used by OrderDto and LoyaltyCardCreationDto. It is filled through setters and
 * serialized by Gson, and every field carries @Expose. Names, phone, email, birthday and gender
 * are plain strings with no format checks. Any extra fields go into a string map.
 */
package com.norradex.inforino.core.api.v2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class OrderUserDto {

    @Expose
    @SerializedName("name_first")
    private String mNameFirst;
    @Expose
    @SerializedName("name_last")
    private String mNameLast;
    @Expose
    @SerializedName("name_middle")
    private String mNameMiddle;
    @Expose
    @SerializedName("phone")
    private String mPhone;
    @Expose
    @SerializedName("email")
    private String mEmail;
    @Expose
    @SerializedName("birthday")
    private String mBirthday;
    @Expose
    @SerializedName("gender")
    private String mGender;
    /**
     * Starts empty so setAdditional can put without a null check; an unused map still serializes
     * as {}.
     */
    @Expose
    @SerializedName("additional")
    private Map<String, String> mAdditional = new HashMap<>();

    public void setFirstName(String nameFirst) {
        mNameFirst = nameFirst;
    }

    public void setLastName(String nameLast) {
        mNameLast = nameLast;
    }

    public void setMiddleName(String nameMiddle) {
        mNameMiddle = nameMiddle;
    }

    public void setPhone(String phone) {
        mPhone = phone;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    public void setBirthday(String birthday) {
        mBirthday = birthday;
    }

    public void setGender(String gender) {
        mGender = gender;
    }

    /**
     * Reusing a key replaces its earlier value.
     */
    public void setAdditional(String key, String value) {
        mAdditional.put(key, value);
    }

}
