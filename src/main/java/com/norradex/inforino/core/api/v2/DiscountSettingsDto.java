/*
 * Wraps Gson-parsed discount-card settings together with the list of card tiers returned in the
 * same response.
 */
package com.norradex.inforino.core.api.v2;

import com.norradex.inforino.core.database.DiscountCardTier;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DiscountSettingsDto {
    @Expose
    @SerializedName("settings")
    private DiscountCardSettings mSettings;

    @Expose
    @SerializedName("tiers")
    private List<DiscountCardTier> mTiers;

    public DiscountCardSettings getSettings() {
        return mSettings;
    }

    public List<DiscountCardTier> getTiers() {
        return mTiers;
    }
}
