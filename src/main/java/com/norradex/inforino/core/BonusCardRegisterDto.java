/*
 * Registration payload for a bonus card, pairing a free-form string map under "extension" with
 * user details under "user".
 */
package com.norradex.inforino.core;

import com.norradex.inforino.core.api.v2.OrderUserDto;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class BonusCardRegisterDto {

    @SerializedName("extension")
    @Expose
    public Map<String, String> Extension;

    @SerializedName("user")
    @Expose
    public OrderUserDto User;
}
