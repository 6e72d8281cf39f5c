/*
 * Describes one side-drawer entry read from JSON, with its target, icon, per-language titles and
 * an optional phone number or outer URL. The getters work out what the entry does: a non-empty
 * phone number turns it into a call action with a "tel:" argument; otherwise the stored target and
 * outer URL are used.
 */
package com.norradex.inforino.core.api.dto;

import android.text.TextUtils;

import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.LocaleHelper;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DrawerButton {

    @SerializedName("target")
    private String mTarget;

    @SerializedName("icon")
    private String mIconUrl;

    @SerializedName("icon_id")
    private int mIconId;

    @SerializedName("phone_call")
    private String mPhoneNumber;

    public String getTarget() {
        // A non-empty phone_call value makes this return "call"; a null or empty number returns
        // the JSON "target" value.
        return mPhoneNumber != null && !mPhoneNumber.isEmpty() ? "call" : mTarget;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public int getIconId() {
        return mIconId;
    }

    @Expose
    @SerializedName("title_ru")
    public String TitleRU;

    @Expose
    @SerializedName("title_en")
    public String TitleEN;

    @Expose
    @SerializedName("title_uk")
    public String TitleUK;

    @SerializedName("title")
    private String mTitle;

    @Expose
    @SerializedName("quick_access")
    public boolean QuickAccess;

    public String getTitle() {
        // The language code from LocaleHelper for the Core instance picks the localized title;
        // only "ru", "en" and "uk" are matched.
        String lang = LocaleHelper.getLanguage(Core.getInstance());
        String mode = null;
        switch (lang) {
            case "ru":
                mode = TitleRU;
                break;
            case "en":
                mode = TitleEN;
                break;
            case "uk":
                mode = TitleUK;
                break;
        }
        // Falls back to the plain "title" when the language matches none of the three, or when the
        // matching localized title is null or empty; for example, language "uk" with title_uk ""
        // returns the plain title.
        return TextUtils.isEmpty(mode) ? mTitle : mode;
    }

    @SerializedName("outer_url")
    private String mExternalUrl;

    @SerializedName("argument")
    private String mArgument;

    @SerializedName("address_id")
    private Long mAddressId;

    public String getArgument() {
        // With a non-empty phone number this yields "tel:" followed by the number; otherwise it
        // returns the outer URL, which may be null.
        return mPhoneNumber != null && !mPhoneNumber.isEmpty() ? "tel:" + mPhoneNumber : mExternalUrl;
    }

    public void setTarget(String target) {
        mTarget = target;
    }

    public void setIconUrl(String iconUrl) {
        mIconUrl = iconUrl;
    }

    public void setIconId(int iconId) {
        mIconId = iconId;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getExternalUrl() {
        return mExternalUrl;
    }

    public void setExternalUrl(String externalUrl) {
        mExternalUrl = externalUrl;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        mPhoneNumber = phoneNumber;
    }

    public void setArgument(String argument) {
        mArgument = argument;
    }


    public Long getAddressId() {
        return mAddressId;
    }

    public void setAddressId(Long addressId) {
        mAddressId = addressId;
    }

}
