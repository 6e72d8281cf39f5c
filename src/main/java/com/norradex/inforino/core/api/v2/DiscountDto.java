/*
 * Holds a client's discount state as Gson reads it: first-order, regular and special discount
 * values, special-discount rules, a maximum, terms, and first, previous and last order dates with
 * an order count. Every field is read-only and may be null when its key is absent.
 */
package com.norradex.inforino.core.api.v2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class DiscountDto
{
    @Expose
    @SerializedName("discount_first")
    private Integer mDiscountFirst;

    @Expose
    @SerializedName("discount")
    private Integer mDiscount;

    @Expose
    @SerializedName("discount_special")
    private Integer mDiscountSpecial;

    @Expose
    @SerializedName("discount_special_type")
    private Integer mDiscountSpecialType;

    @Expose
    @SerializedName("discount_special_days")
    private Integer mDiscountSpecialDays;

    @Expose
    @SerializedName("discount_special_repeat")
    private Boolean mDiscountSpecialRepeat;

    /**
     * The maximum is a Float, while the other discount values are Integers.
     */
    @Expose
    @SerializedName("discount_max")
    private Float mDiscountMax;

    @Expose
    @SerializedName("discount_terms")
    private String mDiscountTerms;

    /**
     * Gson converts these dates from JSON, so their accepted text format depends on the Gson
     * instance used to parse.
     */
    @Expose
    @SerializedName("order_first")
    private Date mOrderFirst;

    @Expose
    @SerializedName("order_previous")
    private Date mOrderPrevious;

    @Expose
    @SerializedName("order_last")
    private Date mOrderLast;

    @Expose
    @SerializedName("order_count")
    private Integer mOrderCount;

    public Integer getDiscountFirst() {
        return mDiscountFirst;
    }

    public Integer getDiscount() {
        return mDiscount;
    }

    public Integer getDiscountSpecial() {
        return mDiscountSpecial;
    }

    public Integer getDiscountSpecialType() {
        return mDiscountSpecialType;
    }

    public Integer getDiscountSpecialDays() {
        return mDiscountSpecialDays;
    }

    /**
     * Returns a boxed Boolean. Using a null result directly in a condition throws
     * NullPointerException on unboxing.
     */
    public Boolean isDiscountSpecialRepeat() {
        return mDiscountSpecialRepeat;
    }

    public String getDiscountTerms() {
        return mDiscountTerms;
    }

    public Date getOrderFirst() {
        return mOrderFirst;
    }

    public Date getOrderPrevious() {
        return mOrderPrevious;
    }

    public Date getOrderLast() {
        return mOrderLast;
    }

    public Integer getOrderCount() {
        return mOrderCount;
    }

    public Float getDiscountMax() {
        return mDiscountMax;
    }
}
