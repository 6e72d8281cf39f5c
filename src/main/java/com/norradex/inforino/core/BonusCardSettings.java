/*
 * Holds bonus-card settings read from JSON through Gson, with each field bound to the key named in
 * its @SerializedName and marked @Expose. Most flags and texts are read directly or through plain
 * getters. The two colour pairs work differently: shouldChange...Color tests whether a hex string
 * was sent, and get...Color turns it into an Android colour int, storing "000000" in the field
 * when it was empty. Because that getter writes the default back, calling it before the matching
 * shouldChange check makes the check return true.
 */
package com.norradex.inforino.core;

import android.graphics.Color;
import android.text.TextUtils;

import com.norradex.inforino.core.api.v2.ClientFields;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/**
 * Настройки бонусной карты.
 */

public class BonusCardSettings {


    @Expose
    @SerializedName("can_register_card")
    public boolean canRegisterCard;

    @Expose
    @SerializedName("can_attach_card")
    public boolean canAttachCard;

    @Expose
    @SerializedName("can_share_card")
    public boolean canShareCard;

    @Expose
    @SerializedName("privacy")
    public String privacy;

    @Expose
    @SerializedName("terms")
    public String terms;

    @Expose
    @SerializedName("header_title")
    public String headerTitle;

    @Expose
    @SerializedName("lead_title")
    public String leadTitle;

    @Expose
    @SerializedName("register_title")
    public String registerTitle;

    @Expose
    @SerializedName("share_title")
    public String shareTitle;

    @Expose
    @SerializedName("attach_title")
    public String attachTitle;

    @Expose
    @SerializedName("register_header")
    public String registerHeader;

    @Expose
    @SerializedName("share_hint")
    public String shareHint;

    @Expose
    @SerializedName("submit_title")
    public String submitTitle;

    @Expose
    @SerializedName("register_color")
    private String registerColor;

    @Expose
    @SerializedName("share_color")
    private String shareColor;

    /**
     * The values are instances of Card's inner MoreUserInfo class. getPersonalFields returns this
     * same map, so changes made by callers show here.
     */
    @Expose
    @SerializedName("personal")
    private Map<String, Card.MoreUserInfo> moreUserInfo = new HashMap<>();

    @Expose
    @SerializedName("message_sending")
    public String messageSending;

    @Expose
    @SerializedName("message_success")
    public String messageSuccess;

    @Expose
    @SerializedName("message_failure")
    public String messageFailure;

    @Expose
    @SerializedName("show_greeting_banner")
    private boolean mShowGreetingBanner;

    @Expose
    @SerializedName("greeting_banner")
    private String mGreetingBanner;

    @Expose
    @SerializedName("pay_pickup_bonuses_enabled")
    private boolean mCanPayPickupWithBonuses;

    @Expose
    @SerializedName("pay_preorder_bonuses_enabled")
    private boolean mCanPayPreorderWithBonuses;

    @Expose
    @SerializedName("pay_bonuses_enabled")
    private boolean mCanPayWithBonuses;

    @Expose
    @SerializedName("deposit_cards_enabled")
    public boolean depositEnabled;

    @Expose
    @SerializedName("deattach_enabled")
    public boolean detachEnabled;

    @Expose
    @SerializedName("fields")
    private ClientFields mClientFields;

    @Expose
    @SerializedName("tiers_enabled")
    private boolean mTiersEnabled;

    /**
     * Boxed so that a missing key stays null. getMaximumBonusesPercent passes that null on, so
     * callers must check it before unboxing.
     */
    @Expose
    @SerializedName("maximum_decrease_percent")
    private Float mMaximumBonusesPercent;

    @Expose
    @SerializedName("disable_bonus_payment_on_first_order_with_discount")
    private boolean mDisabledOnFirstOrderWithDiscount;

    public boolean isTiersEnabled() {
        return mTiersEnabled;
    }

    public Float getMaximumBonusesPercent() {
        return mMaximumBonusesPercent;
    }

    /**
     * True only for a non-null, non-empty string, since TextUtils.isEmpty treats both null and ""
     * as empty.
     */
    public boolean shouldChangeRegisterColor() {
        return !TextUtils.isEmpty(registerColor);
    }

    public boolean canPayWithBonuses() {
        return mCanPayWithBonuses;
    }

    public boolean canPayPickupWithBonuses() {
        return mCanPayPickupWithBonuses;
    }

    public boolean canPayPreorderWithBonuses() {
        return mCanPayPreorderWithBonuses;
    }

    public boolean showGreetingBanner() {
        return mShowGreetingBanner;
    }

    public String greetingBanner() {
        return mGreetingBanner;
    }

    /**
     * Prefixes "#" to the stored hex digits and parses the result with Color.parseColor; for
     * example "ff0000" becomes "#ff0000", opaque red. A null or empty value is first replaced by
     * "000000" and kept in the field. A string that parseColor does not accept makes it throw
     * IllegalArgumentException.
     */
    public int getRegisterColor() {

        if (TextUtils.isEmpty(registerColor)) {
            registerColor = "000000";
        }

        return Color.parseColor("#" + registerColor);

    }

    public boolean shouldChangeShareColor() {
        return !TextUtils.isEmpty(shareColor);
    }

    /**
     * Works like getRegisterColor but for the share colour, and it also stores the "000000"
     * default in the field.
     */
    public int getShareColor() {

        if (TextUtils.isEmpty(shareColor)) {
            shareColor = "000000";
        }

        return Color.parseColor("#" + shareColor);

    }

    public Map<String, Card.MoreUserInfo> getPersonalFields() {
        return moreUserInfo;
    }

    public ClientFields getClientFields() {
        return mClientFields;
    }

    public boolean isDisabledOnFirstOrderWithDiscount() {
        return mDisabledOnFirstOrderWithDiscount;
    }
}
