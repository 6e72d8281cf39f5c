/*
 * Carries a phone number, confirmation code and confirmation hash, serialized by Gson under
 * snake_case keys when attaching a discount card.
 */
package com.norradex.inforino.core.api.v2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DiscountCardAttachDto {
    @Expose
    @SerializedName("phone")
    public String Phone;
    @Expose
    @SerializedName("confirmation_code")
    public String Code;
    @Expose
    @SerializedName("confirmation_hash")
    public String Hash;
}
