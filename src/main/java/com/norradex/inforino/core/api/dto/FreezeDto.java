/*
 * Builds the URL-encoded body of a freeze request. Setters store contact data, address id, card
 * number, start date, length in days, terms flag and comment, and toString emits each non-null
 * PostData field as a "key=value" pair joined with "&". The keys sit under "payload[...]" rather
 * than "user_data[...]".
 */
package com.norradex.inforino.core.api.dto;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class FreezeDto {

    /**
     * A primitive int, so "cid" is always sent, as 0 if setAppsId is not called; the address id
     * and the terms flag are primitives too and are likewise always present.
     */
    @PostData("cid")
    private int mAppsId;

    @PostData("payload[kUserInfoClientPhone]")
    private String mPhone;

    @PostData("payload[kUserInfoClientName]")
    private String mName;

    @PostData("payload[kUserInfoClientEmail]")
    private String mEmail;

    @PostData("payload[kUserInfoAddressId]")
    private long mAddressId;

    @PostData("payload[kUserInfoCardNumber]")
    private String mCardNumber;

    @PostData("payload[kUserInfoStartDate]")
    private String mStartDate;

    /**
     * Null until setDaysCount is called with a value; until then the length key is omitted.
     */
    @PostData("payload[kUserInfoLengthDays]")
    private Integer mLength;

    /**
     * Sent as the text "true" or "false" through toString, not as the "1"/"0" strings the other
     * bodies use.
     */
    @PostData("payload[kUserInfoTermsAccepted]")
    private boolean mTermsAccepted;

    @PostData("payload[kUserInfoComment]")
    private String mComments;

    public void setAppsId(int appsId) {
        mAppsId = appsId;
    }

    public void setPhone(String phone) {
        mPhone = phone;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    public void setAppointmentAddressId(long appointmentAddressId) {
        mAddressId = appointmentAddressId;
    }

    public void setCardNumber(String cardNumber) {
        mCardNumber = cardNumber;
    }

    public void setStartDate(String startDate) {
        mStartDate = startDate;
    }

    public void setDaysCount(Integer length) {
        mLength = length;
    }

    public void setTermsAccepted(boolean termsAccepted) {
        mTermsAccepted = termsAccepted;
    }

    public void setComments(String comments) {
        mComments = comments;
    }

    @Override
    public String toString() {
        List<String> components = new ArrayList<>();
        for (Field f : FreezeDto.class.getDeclaredFields()) {
            if (f.getAnnotation(PostData.class) != null) {
                try {
                    f.setAccessible(true);
                    // A null field throws inside the try, is caught, and is skipped; other values
                    // are UTF-8 encoded.
                    components.add(f.getAnnotation(PostData.class).value() + "=" + URLEncoder.encode(f.get(this).toString(), "UTF-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return TextUtils.join("&", components);
    }
}
