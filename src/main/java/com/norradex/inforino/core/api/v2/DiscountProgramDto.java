/*
 * Describes one discount program from the card response: an id, a type code, a title, a value, a
 * description and an active flag.
 */
package com.norradex.inforino.core.api.v2;

import com.norradex.inforino.core.ui.DiscountProgramView;
import com.google.gson.annotations.SerializedName;

public class DiscountProgramDto {

    @SerializedName("discount_id")
    public int DiscountId;

    @SerializedName("discount_type")
    private String DiscountType;

    @SerializedName("discount_title")
    public String DiscountTitle;

    @SerializedName("discount_value")
    public String DiscountValue;

    @SerializedName("discount_description")
    public String DiscountDescription;

    @SerializedName("discount_active")
    public boolean DiscountActive;

    /**
     * Maps the type code to a view type. Only "%" gives Percent. "$", like any other code, reaches
     * FixedSum, because the default label sits above the "$" case and falls through to it.
     */
    public DiscountProgramView.Type getType() {
        switch (DiscountType) {
            case "%":
                return DiscountProgramView.Type.Percent;
            default:
            case "$":
                return DiscountProgramView.Type.FixedSum;
        }
    }
}
