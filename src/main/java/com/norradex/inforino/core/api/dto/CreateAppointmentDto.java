/*
 * Assembles the URL-encoded body for booking an appointment from contact, payment, comment, date
 * and address values, and appends the lines from Cart. Unlike the checkout bodies, the annotated
 * fields come first and the order_cart pairs follow, and no item type is sent.
 */
package com.norradex.inforino.core.api.dto;

import android.text.TextUtils;

import com.norradex.inforino.core.Cart;
import com.norradex.inforino.core.PurchasableHelper;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class CreateAppointmentDto {

    @PostData("cid")
    private String mCid;

    @PostData("user_data[phone]")
    private String mPhone;

    @PostData("user_data[name]")
    private String mName;

    @PostData("user_data[email]")
    private String mEmail;

    /**
     * The empty-string default keeps the payform key present unless setPayform passes null.
     */
    @PostData("user_data[payform]")
    private String mPayform = "";

    @PostData("user_data[comments]")
    private String mComments;

    @PostData("user_data[undefined]")
    private String mUndefined;

    @PostData("user_data[appointment_date]")
    private String mAppointmentDate;

    /**
     * Null until a setter stores a value; until then the address key is omitted.
     */
    @PostData("user_data[appointment_address]")
    private Long mAppointmentAddressId;

    @Override
    public String toString() {
        List<String> components = new ArrayList<>();
        for (Field f : CreateAppointmentDto.class.getDeclaredFields()) {
            if (f.getAnnotation(PostData.class) != null) {
                try {
                    f.setAccessible(true);
                    // A null field throws inside the try, is caught, and is left out; other values
                    // are UTF-8 encoded.
                    components.add(f.getAnnotation(PostData.class).value() + "=" + URLEncoder.encode(f.get(this).toString(), "UTF-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        for (PurchasableHelper h : Cart.getInstance().getOrderList()) {
            // Each cart item becomes order_cart[id]=count without URL encoding, so an id of 12
            // with count 3 gives "order_cart[12]=3".
            components.add(String.format("order_cart[%d]=%d", h.getId(), Cart.getInstance().getCount(h)));
        }
        return TextUtils.join("&", components);
    }

    public void setAppsId(int appsId) { mCid = Integer.toString(appsId); }

    public void setPhone(String phone) {
        mPhone = phone;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setEmail(String email) { mEmail = email; }

    public void setPayform(String payform) {
        mPayform = payform;
    }

    public void setComments(String comments) {
        mComments = comments;
    }

    public void setTermsAccepted(boolean termsAccepted) {
        mUndefined = termsAccepted ? "1" : "0";
    }

    public void setAppointmentDate(Calendar calendar) {
        // The pattern spells out the month name in the device's default locale, so the same day is
        // sent as different text on devices set to different languages.
        SimpleDateFormat sdf = new SimpleDateFormat("d MMMM yyyy", Locale.getDefault());
        mAppointmentDate = sdf.format(calendar.getTimeInMillis());
    }

    public void setAppointmentAddressId(Long appointmentAddressId) {
        mAppointmentAddressId = appointmentAddressId;
    }

}
