/*
 * Wrapper that Gson fills from an order reply: the server's response object under "response" and a
 * debug string under "debug".
 */
package com.norradex.inforino.core.api.v2;

import com.norradex.inforino.core.pravzhizn.ServerResponse;
import com.google.gson.annotations.SerializedName;

public class OrderResponse {

    @SerializedName("response")
    public ServerResponse response;

    @SerializedName("debug")
    public String debug;

}
