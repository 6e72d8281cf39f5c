/*
 * Assembles the URL-encoded body for a delivery checkout. Setters store the contact, address,
 * payment and comment values, and toString combines them with the current contents of the shared
 * Cart instance. Cart lines come first as order_cart[id]=count pairs, then every non-null PostData
 * field, all joined with "&". Because toString reads Cart when it is called, it reflects whatever
 * the cart holds at that moment.
 */
package com.norradex.inforino.core.api.dto;

import android.text.TextUtils;

import com.norradex.inforino.core.Cart;
import com.norradex.inforino.core.PurchasableHelper;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class CheckoutDto {

    @PostData("cid")
    private String mCid;

    @PostData("user_data[phone]")
    private String mPhone;

    @PostData("user_data[name]")
    private String mName;

    @PostData("user_data[email]")
    private String mEmail;

    @PostData("user_data[town]")
    private String mCity;

    @PostData("user_data[metro]")
    private String mSubway;

    @PostData("user_data[street]")
    private String mStreet;

    @PostData("user_data[building]")
    private String mHouse;

    @PostData("user_data[korpus]")
    private String mHousing;

    @PostData("user_data[stroenie]")
    private String mBuilding;

    @PostData("user_data[podezd]")
    private String mPorch;

    @PostData("user_data[domofon]")
    private String mIntercom;

    @PostData("user_data[officenum]")
    private String mApartment;

    @PostData("user_data[stage]")
    private String mFloor;

    @PostData("user_data[add_addr]")
    private String mSaveAddress;

    /**
     * The empty-string default keeps "user_data[payform]" in the body when setPayform is never
     * called; a null here would drop the key.
     */
    @PostData("user_data[payform]")
    private String mPayform = "";

    @PostData("user_data[comments]")
    private String mComments;

    @PostData("user_data[need_unload]")
    private String mUnloadNeeded;

    @PostData("user_data[persons_num]")
    private String mPersons;

    @PostData("user_data[undefined]")
    private String mUndefined;

    /**
     * The defaults of 0 for the address and 1 for the type keep both keys in every body unless a
     * setter passes null.
     */
    @PostData("company_address")
    private Long mAddressId = 0L;

    @PostData("type")
    private Integer mType = 1;

    @Override
    public String toString() {
        List<String> components = new ArrayList<>();
        for (PurchasableHelper h : Cart.getInstance().getOrderList()) {
            // The type is overwritten for each cart line, so the value sent is the type of the
            // last item in getOrderList. With an empty cart it keeps its previous value, which is
            // 1 on a fresh object. Calling toString therefore changes this object's state.
            mType = h.getType();
            // For example, an item with id 12 and count 3 gives "order_cart[12]=3"; these pairs
            // are not passed through URLEncoder.
            components.add(String.format("order_cart[%d]=%d", h.getId(), Cart.getInstance().getCount(h)));
        }
        for (Field f : CheckoutDto.class.getDeclaredFields()) {
            if (f.getAnnotation(PostData.class) != null) {
                try {
                    f.setAccessible(true);
                    // A null field throws inside the try, is caught, and is omitted; other values
                    // are UTF-8 encoded, so spaces become "+".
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

    public void setCity(String city) {
        mCity = city;
    }

    public void setSubway(String subway) {
        mSubway = subway;
    }

    public void setStreet(String street) {
        mStreet = street;
    }

    public void setHouse(String house) {
        mHouse = house;
    }

    public void setHousing(String housing) {
        mHousing = housing;
    }

    public void setBuilding(String building) {
        mBuilding = building;
    }

    public void setPorch(String porch) {
        mPorch = porch;
    }

    public void setIntercom(String intercom) {
        mIntercom = intercom;
    }

    public void setApartment(String apartment) { mApartment = apartment; }

    public void setFloor(String floor) {
        mFloor = floor;
    }

    /**
     * Booleans in this body are sent as the strings "1" or "0"; this one fills
     * "user_data[add_addr]".
     */
    public void setSaveAddress(boolean saveAddress) {
        mSaveAddress = saveAddress ? "1" : "0";
    }

    public void setPayform(String payform) {
        mPayform = payform;
    }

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

    public void setUnloadNeeded(boolean unloadNeeded) {
        mUnloadNeeded = unloadNeeded ? "1" : "0";
    }
}
