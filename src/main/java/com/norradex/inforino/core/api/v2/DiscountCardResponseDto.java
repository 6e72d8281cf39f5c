/*
 * Holds the server's answer about a discount card: its validity, number, purchase sum, personal
 * discount, title, discount programs and a confirmation hash. All values are read-only, filled by
 * Gson.
 */
package com.norradex.inforino.core.api.v2;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DiscountCardResponseDto {
    @SerializedName("valid")
    private boolean mValid;

    @SerializedName("number")
    private String mNumber;

    /**
     * Boxed Float fields stay null when the JSON omits them, so callers must check for null before
     * unboxing.
     */
    @SerializedName("sum")
    private Float mPurchasesSum;

    @SerializedName("personal_discount")
    private Float mPersonalDiscount;

    @SerializedName("discount_title")
    private String mDiscountTitle;

    @SerializedName("discounts")
    private List<DiscountProgramDto> mDiscountPrograms;

    @SerializedName("confirmation_hash")
    private String mConfirmationHash;

    public boolean isValid() {
        return mValid;
    }

    public String getNumber() {
        return mNumber;
    }

    public Float getPurchasesSum() {
        return mPurchasesSum;
    }

    public Float getPersonalDiscount() {
        return mPersonalDiscount;
    }

    public String getDiscountTitle() {
        return mDiscountTitle;
    }

    public List<DiscountProgramDto> getDiscountPrograms() {
        return mDiscountPrograms;
    }

    public String getConfirmationHash() {
        return mConfirmationHash;
    }

}
