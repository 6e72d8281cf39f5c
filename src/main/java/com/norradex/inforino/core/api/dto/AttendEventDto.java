/*
 * Builds the URL-encoded form body for attending or cancelling an event. Setters fill fields
 * tagged with PostData keys, and toString walks those fields by reflection and joins the
 * "key=value" pairs with "&".
 */
package com.norradex.inforino.core.api.dto;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class AttendEventDto {

    @PostData("cid")
    private String mCid;

    @PostData("user_data[phone]")
    private String mPhone;

    @PostData("user_data[name]")
    private String mName;

    @PostData("user_data[email]")
    private String mEmail;

    @PostData("user_data[undefined]")
    private String mUndefined;

    @PostData("event_id")
    private Long mEventId;

    /**
     * Primitive int, so "cancel" is always sent: 0 until setCancel(true) makes it 1.
     */
    @PostData("cancel")
    private int mCancel;

    @Override
    public String toString() {
        // Each annotated field becomes one pair, and its value's toString is passed through
        // URLEncoder in UTF-8, so a name "Ann Lee" is sent as user_data[name]=Ann+Lee. A field
        // that is still null throws inside the try, is caught and printed, and is left out, so a
        // setter never called simply drops its key.
        List<String> components = new ArrayList<>();
        for (Field f : getClass().getDeclaredFields()) {
            if (f.getAnnotation(PostData.class) != null) {
                try {
                    f.setAccessible(true);
                    components.add(f.getAnnotation(PostData.class).value() + "=" + URLEncoder.encode(f.get(this).toString(), "UTF-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return TextUtils.join("&", components);
    }

    public void setAppsId(int appsId) { this.mCid = Integer.toString(appsId); }

    public void setPhone(String phone) {
        mPhone = phone;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setEmail(String email) { mEmail = email; }

    public void setTermsAccepted(boolean termsAccepted) {
        mUndefined = termsAccepted ? "1" : "0";
    }

    public void setEventId(Long eventId) {
        this.mEventId = eventId;
    }

    public void setCancel(boolean cancel) {
        mCancel = cancel ? 1 : 0;
    }
}
