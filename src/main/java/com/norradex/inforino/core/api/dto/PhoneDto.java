/*
 * Wraps a single phone number string under the JSON key "phone".
 */
package com.norradex.inforino.core.api.dto;

import com.google.gson.annotations.SerializedName;

public class PhoneDto {
    @SerializedName("phone")
    public String Phone;
}
