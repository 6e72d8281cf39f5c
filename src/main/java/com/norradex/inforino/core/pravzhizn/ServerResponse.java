/*
 * Gson model for a server reply carrying a success flag, an error code and message, an
 * OrderSummary, and an external payment name with its string parameters. The success flag is
 * primitive, so a missing key reads as false.
 */
package com.norradex.inforino.core.pravzhizn;

import com.norradex.inforino.core.api.v2.OrderSummary;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class ServerResponse {

    @SerializedName("success")
    public
    boolean success;

    @SerializedName("error")
    public
    Integer errorCode;

    @SerializedName("message")
    public
    String message;

    @SerializedName("data")
    public
    OrderSummary data;

    @SerializedName("external_payment")
    public
    String mExternalPaymentSystem;

    @SerializedName("external_payment_params")
    public
    Map<String, String> mExternalPaymentParams;
}
