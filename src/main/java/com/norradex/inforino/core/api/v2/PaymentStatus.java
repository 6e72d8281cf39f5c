/*
 * Result of a payment request as Gson reads it: a success flag and a response string.
 */
package com.norradex.inforino.core.api.v2;

import com.google.gson.annotations.SerializedName;

public class PaymentStatus {

    /**
     * A primitive boolean, so a reply without "success" reads as false.
     */
    @SerializedName("success")
    private boolean mSuccess;
    @SerializedName("response")
    private String mResponse;

    public boolean isSuccess() {
        return mSuccess;
    }

    public String getResponse() {
        return mResponse;
    }

}
