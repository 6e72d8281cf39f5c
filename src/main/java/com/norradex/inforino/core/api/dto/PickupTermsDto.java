/*
 * Carries pickup and preorder terms parsed by Gson: serving times, discount flag and values, card
 * payment and prepayment options, and two terms texts. The texts are trimmed on every read.
 * hasPickup and hasPreorder count an offer as present only when its trimmed text is non-empty.
 */
package com.norradex.inforino.core.api.dto;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class PickupTermsDto {
    @SerializedName("pickup_operation_time")
    private int mDinnerServingTime;

    @SerializedName("pickup_coffee_operation_time")
    private int mCoffeServingTime;

    /**
     * One flag from "pickup_discount", while the two discount values below are separate floats;
     * nothing here links the flag to either value.
     */
    @SerializedName("pickup_discount")
    private boolean mHasDiscount;

    @SerializedName("pickup_discount_value")
    private float mDiscountPickup;

    @SerializedName("preorder_discount_value")
    private float mDiscountPreorder;

    @SerializedName("pickup_cardpay_avail")
    private boolean mCardPaymentAvailable;

    @SerializedName("pickup_prepayment")
    private boolean mHasPrepayment;

    /**
     * The prepayment amount is an int, unlike the float discount values.
     */
    @SerializedName("pickup_prepayment_value")
    private int mPrepaymentValue;

    @SerializedName("pickup_text")
    private String mPickupTerms;

    @SerializedName("preorder_text")
    private String mPreOrderTerms;

    @SerializedName("pickup_delivery_auto")
    private boolean mHasDeliveryToAuto;



    public int getDinnerServingTime() {
        return mDinnerServingTime;
    }

    public int getCoffeServingTime() {
        return mCoffeServingTime;
    }

    public boolean hasDiscount() {
        return mHasDiscount;
    }

    public float getDiscountPickup() {
        return mDiscountPickup;
    }

    public float getDiscountPreorder() {
        return mDiscountPreorder;
    }

    public boolean isCardPaymentAvailable() {
        return mCardPaymentAvailable;
    }

    public boolean hasPrepayment() {
        return mHasPrepayment;
    }

    public int getPrepaymentValue() {
        return mPrepaymentValue;
    }

    /**
     * Trims on each call, not at parse time, so the stored string keeps any surrounding
     * whitespace.
     */
    public String getPickupTerms() {
        return mPickupTerms.trim();
    }

    public String getPreOrderTerms() {
        return mPreOrderTerms.trim();
    }

    /**
     * Text made only of spaces counts as no pickup: "  " trims to "" and TextUtils.isEmpty returns
     * true.
     */
    public boolean hasPickup() {
        return !TextUtils.isEmpty(getPickupTerms());
    }

    /**
     * Same rule as hasPickup, applied to the preorder text.
     */
    public boolean hasPreorder() {
        return !TextUtils.isEmpty(getPreOrderTerms());
    }

    public boolean hasDeliveryToAuto() {
        return mHasDeliveryToAuto;
    }
}
