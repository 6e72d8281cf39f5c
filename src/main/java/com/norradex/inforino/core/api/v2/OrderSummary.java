/*
 * Price summary read from JSON: order price, delivery price and discount percent. All three are
 * boxed Floats that stay null when their key is absent.
 */
package com.norradex.inforino.core.api.v2;

import com.google.gson.annotations.SerializedName;

public class OrderSummary {

    @SerializedName("order_price")
    public Float totalPrice;

    @SerializedName("delivery_price")
    public Float delivery;

    @SerializedName("discount_percent")
    public Float discount;

}
