/*
 * Response model for account data, filled by Gson from keys such as uid, phone and email and read
 * through getters only; nothing here validates or changes the values.
 */
package com.norradex.inforino.core.api.v2;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class AccountDto {
    @SerializedName("uid")
    private String mAccountUid;
    @SerializedName("phone")
    private String mPhone;
    @SerializedName("phone_hash")
    private String mPhoneHash;
    /**
     * The primitive boolean flags stay false when their key is absent from the JSON, whereas the
     * object-typed fields stay null.
     */
    @SerializedName("phone_confirmed")
    private boolean mPhoneConfirmed;
    @SerializedName("email")
    private String mEmail;
    @SerializedName("email_hash")
    private String mEmailHash;
    @SerializedName("email_confirmed")
    private boolean mEmailConfirmed;
    @SerializedName("name")
    private String mName;
    /**
     * Gson builds this Date using the date format or adapter set on the Gson instance that parses
     * the response.
     */
    @SerializedName("birthday")
    private Date mBirthday;
    /**
     * Integer rather than int, so a missing or null gender comes back as null and callers must
     * check before unboxing.
     */
    @SerializedName("gender")
    private Integer mGender;
    @SerializedName("authorized")
    private boolean mAuthorized;
    @SerializedName("new_account")
    private boolean mNewAccount;
    @SerializedName("additional")
    private String mAdditional;

    public String getAccountUid() {
        return mAccountUid;
    }

    public String getPhone() {
        return mPhone;
    }

    public String getPhoneHash() {
        return mPhoneHash;
    }

    public boolean isPhoneConfirmed() {
        return mPhoneConfirmed;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getEmailHash() {
        return mEmailHash;
    }

    public boolean isEmailConfirmed() {
        return mEmailConfirmed;
    }

    public String getName() {
        return mName;
    }

    public Date getBirthday() {
        return mBirthday;
    }

    public Integer getGender() {
        return mGender;
    }

    public boolean isAuthorized() {
        return mAuthorized;
    }

    public boolean isNewAccount() {
        return mNewAccount;
    }

    public String getAdditional() {
        return mAdditional;
    }
}
