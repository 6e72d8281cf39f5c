/*
 * Carries a single string read from the JSON key "debug".
 */
package com.norradex.inforino.core.api.dto;

import com.google.gson.annotations.SerializedName;

public class DebugDto {

    @SerializedName("debug")
    public String Debug;

}
