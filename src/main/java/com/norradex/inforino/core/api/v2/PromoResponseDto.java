/*
 * Reads the server's answer to a promo code check. Missing booleans default to false, while a
 * missing discount leaves the Float null, so callers must check for null before unboxing.
 */
package com.norradex.inforino.core.api.v2;

import com.google.gson.annotations.SerializedName;

public class PromoResponseDto {
    @SerializedName("is_valid")
    private boolean mIsValid;
    @SerializedName("discount")
    private Float mDiscount;
    @SerializedName("has_orders")
    private boolean mHasOrders;
    @SerializedName("phone")
    private String mPhone;

    public boolean isValid() {
        return mIsValid;
    }

    public Float getDiscount() {
        return mDiscount;
    }

    public boolean hasOrders() {
        return mHasOrders;
    }

    public String getPhone() {
        return mPhone;
    }
}
