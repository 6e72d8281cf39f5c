/*
 * Holds privacy settings for four channels (SMS, email, calls and push notifications) as two sets
 * of Gson-filled flags: whether each option is shown and whether it is allowed. getState and
 * setState map a channel key to the allowed flag only; the show flags are read and written
 * directly.
 */
package com.norradex.inforino.core.api.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PrivacySettingsDto {
    @SerializedName("show_privacy_sms")
    @Expose
    public boolean ShowPrivacySMS;

    @SerializedName("show_privacy_email")
    @Expose
    public boolean ShowPrivacyEmail;

    @SerializedName("show_privacy_calls")
    @Expose
    public boolean ShowPrivacyCalls;

    @SerializedName("show_privacy_notifications")
    @Expose
    public boolean ShowPrivacyNotifications;


    @SerializedName("privacy_sms")
    @Expose
    public boolean PrivacySMSAllowed;

    @SerializedName("privacy_email")
    @Expose
    public boolean PrivacyEmailAllowed;

    @SerializedName("privacy_calls")
    @Expose
    public boolean PrivacyCallsAllowed;

    @SerializedName("privacy_notifications")
    @Expose
    public boolean PrivacyNotificationsAllowed;


    /**
     * Accepted keys are "push", "email", "call" and "sms". Any other string returns false, and a
     * null key makes the string switch throw NullPointerException.
     */
    public boolean getState(String privacyType) {
        switch (privacyType) {
            case "push":
                return PrivacyNotificationsAllowed;
            case "email":
                return PrivacyEmailAllowed;
            case "call":
                return PrivacyCallsAllowed;
            case "sms":
                return PrivacySMSAllowed;
        }
        return false;
    }

    /**
     * An unknown key leaves every flag unchanged and raises no error.
     */
    public void setState(String privacyType, boolean state) {
        switch (privacyType) {
            case "push":
                PrivacyNotificationsAllowed = state;
                break;

            case "email":
                PrivacyEmailAllowed = state;
                break;

            case "call":
                PrivacyCallsAllowed = state;
                break;

            case "sms":
                PrivacySMSAllowed = state;
                break;
        }
    }
}
