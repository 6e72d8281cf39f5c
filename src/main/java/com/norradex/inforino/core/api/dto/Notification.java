/*
 * Builds a push notification from string key/value data, from either a Map or a Bundle, using the
 * short keys "id", "tit", "act", "arg" and "msg". It carries the result between components as a
 * Parcelable. Both parsers require a non-zero numeric id. When an action is present, they also
 * read its argument and set a default button title from string resources. The Map parser also
 * rejects data that has no message.
 */
package com.norradex.inforino.core.api.dto;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.norradex.inforino.core.R;

import java.util.Map;

public class Notification implements Parcelable {

    private String mMessage;

    private String mAction;
    private String mArgument;
    private String mButtonTitle;

    private String mTitle;
    private Long mNotificationId;

    public Notification() {
    }

    public static Notification tryParse(Context context, Map<String, String> data) throws IllegalArgumentException {
        Notification notification = new Notification();

        // Long.parseLong throws NumberFormatException when "id" is missing or not numeric. That is
        // a subclass of IllegalArgumentException, so callers that catch the declared exception
        // also catch this case.
        notification.mNotificationId = Long.parseLong(data.get("id"));

        // An id of exactly 0 is rejected as well: "0" parses and then throws here.
        if(notification.mNotificationId == 0)
            throw new IllegalArgumentException("Does not contains 'notification_id'");

        notification.mTitle = data.get("tit");
        notification.mAction = data.get("act");

        // Argument and button title are set only when an action is present. Otherwise both stay
        // null and hasLandingAction reports false.
        if(!TextUtils.isEmpty(notification.mAction)) {
            notification.mArgument = data.get("arg");
            notification.mButtonTitle = context.getString(R.string.notification_landing_default);
        }

        // A missing "msg" key gives null here, which throws below.
        notification.mMessage = data.get("msg");

        if(notification.mMessage == null)
            throw new IllegalArgumentException("Does not contains 'message'");

        return notification;
    }

    public static Notification tryParse(Context context, Bundle bundle) throws IllegalArgumentException {
        // the system notification of MessagingService hands the parsed push on whole
        if (bundle.getParcelable("notification") != null) {
            // A Notification already stored under "notification" is returned as is, skipping every
            // check below.
            return bundle.getParcelable("notification");
        }
        Notification notification = new Notification();

        // Same id rule as the Map parser; a missing "id" reaches parseLong as null and throws
        // NumberFormatException.
        notification.mNotificationId = Long.parseLong(bundle.getString("id", null));

        if(notification.mNotificationId == 0)
            throw new IllegalArgumentException("Does not contains 'notification_id'");

        // Unlike the Map parser, absent keys here fall back to empty strings, so title, action,
        // argument and message come back as "" rather than null.
        notification.mTitle = bundle.getString("tit", "");
        notification.mAction = bundle.getString("act", "");

        if(!TextUtils.isEmpty(notification.mAction)) {
            notification.mArgument = bundle.getString("arg", "");
            notification.mButtonTitle = context.getString(R.string.notification_landing_default);
        }

        notification.mMessage = bundle.getString("msg", "");

        if(notification.mMessage == null)
            throw new IllegalArgumentException("Does not contains 'message'");

        return notification;
    }

    public Long getNotificationId() {
        return mNotificationId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getMessage() {
        return mMessage;
    }

    /**
     * True only for a non-null, non-empty action. This is the same test that decides whether
     * argument and button title were filled.
     */
    public boolean hasLandingAction() {
        return !TextUtils.isEmpty(mAction);
    }

    public String getAction() {
        return mAction;
    }

    public String getArgument() {
        return mArgument;
    }

    public String getButtonTitle() {
        return mButtonTitle;
    }

    @Override
    public String toString() {
        return String.format("Notification { Message: %s, Action: %s, Argument: %s }",
                mMessage, mAction, mArgument);
    }

    public void save() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in a fixed order that the Parcel constructor must read back in the same
     * sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mMessage);
        dest.writeString(this.mAction);
        dest.writeString(this.mArgument);
        dest.writeString(this.mButtonTitle);
        dest.writeString(this.mTitle);
        // The id is a boxed Long that may be null, so it goes through writeValue, which also
        // records its type, rather than writeLong.
        dest.writeValue(this.mNotificationId);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. A new field must be added at the
     * same position in both.
     */
    protected Notification(Parcel in) {
        this.mMessage = in.readString();
        this.mAction = in.readString();
        this.mArgument = in.readString();
        this.mButtonTitle = in.readString();
        this.mTitle = in.readString();
        this.mNotificationId = (Long) in.readValue(Long.class.getClassLoader());
    }

    public static final Parcelable.Creator<Notification> CREATOR = new Parcelable.Creator<Notification>() {
        @Override
        public Notification createFromParcel(Parcel source) {
            return new Notification(source);
        }

        @Override
        public Notification[] newArray(int size) {
            return new Notification[size];
        }
    };
}
