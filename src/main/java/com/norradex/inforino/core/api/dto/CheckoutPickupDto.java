/*
 * Builds the URL-encoded body for an order that is collected rather than delivered, with the modes
 * Pickup, Preorder and TC. Cart lines from Cart are listed first and the non-null PostData fields
 * follow, all joined with "&".
 */
package com.norradex.inforino.core.api.dto;

import android.text.TextUtils;

import com.norradex.inforino.core.Cart;
import com.norradex.inforino.core.PurchasableHelper;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class CheckoutPickupDto {

    @PostData("cid")
    private String mCid;

    @PostData("user_data[phone]")
    private String mPhone;

    @PostData("user_data[name]")
    private String mName;

    @PostData("user_data[email]")
    private String mEmail;

    @PostData("user_data[car_plate]")
    private String mCarPlate;

    @PostData("user_data[persons_num]")
    private String mPersons;

    @PostData("user_data[comments]")
    private String mComments;

    @PostData("user_data[undefined]")
    private String mUndefined;

    @PostData("user_data[tc]")
    private String mTC;

    @PostData("user_data[date]")
    private String mDate;

    @PostData("user_data[target]")
    private String mTarget;

    @PostData("company_address")
    private Long mAddressId = 0L;

    @PostData("type")
    private Integer mItemType = 1;

    /**
     * Stays null until setType is called, and a null field is left out, so "order_type" appears
     * only after a mode is chosen.
     */
    @PostData("order_type")
    private String mType;

    public enum Type {
        Pickup, Preorder, TC
    }

    /**
     * Maps each enum constant to the lowercase word sent under "order_type"; a null argument
     * throws NullPointerException from the switch.
     */
    public void setType(Type type) {
        switch (type) {
            case Pickup:
                mType = "pickup";
                break;
            case Preorder:
                mType = "preorder";
                break;
            case TC:
                mType = "tc";
                break;
        }
    }

    /**
     * The arrival time is stored unchanged under "user_data[date]", and the auto number below goes
     * to "user_data[car_plate]".
     */
    public void setArrivalTime(String arrivalTime) {
        mDate = arrivalTime;
    }

    public void setAutoNumber(String autoNumber) {
        mCarPlate = autoNumber;
    }

    @Override
    public String toString() {
        List<String> components = new ArrayList<>();
        for (PurchasableHelper h : Cart.getInstance().getOrderList()) {
            // The item type is overwritten for each cart line, so the last item's type is sent,
            // and calling toString mutates this object.
            mItemType = h.getType();
            // An item with id 7 and count 1 yields "order_cart[7]=1", which is not URL-encoded.
            components.add(String.format("order_cart[%d]=%d", h.getId(), Cart.getInstance().getCount(h)));
        }
        for (Field f : CheckoutPickupDto.class.getDeclaredFields()) {
            if (f.getAnnotation(PostData.class) != null) {
                try {
                    f.setAccessible(true);
                    // A null field throws here, is caught, and is skipped; other values are UTF-8
                    // encoded.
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

    public void setComments(String comments) {
        mComments = comments;
    }

    public void setTermsAccepted(boolean termsAccepted) {
        mUndefined = termsAccepted ? "1" : "0";
    }

    public void setPersons(String persons) {
        mPersons = persons;
    }

    public void setAddressId(Long addressId) {
        mAddressId = addressId;
    }

    public void setTC(String tc) { mTC = tc; }

    public void setTarget(String target) { mTarget = target; }

}
