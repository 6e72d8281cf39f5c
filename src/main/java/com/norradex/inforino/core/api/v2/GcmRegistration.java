/*
 * Request body for registering a push token with its OS string and an address id, written by Gson
 * under the given keys.
 */
package com.norradex.inforino.core.api.v2;

import com.google.gson.annotations.SerializedName;

public class GcmRegistration {

    @SerializedName("token")
    public String Token;
    @SerializedName("os")
    public String OS;
    /**
     * Starts at 0, so the "address" key is sent as 0 instead of being dropped when no address is
     * set.
     */
    @SerializedName("address")
    public Long AddressId = 0L;

}
