/*
 * Holds the delivery section of an API response: rules, prices, schedule and timed prices as lists
 * of database entity types that Gson fills from matching JSON keys.
 */
package com.norradex.inforino.core.api.v2;

import com.norradex.inforino.core.database.DeliveryPriceTimed;
import com.norradex.inforino.core.database.DeliveryPrices;
import com.norradex.inforino.core.database.DeliveryRules;
import com.norradex.inforino.core.database.DeliverySchedule;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeliveryDto {
    @SerializedName("rules")
    protected List<DeliveryRules> mRules;

    @SerializedName("prices")
    protected List<DeliveryPrices> mPrices;

    @SerializedName("schedule")
    protected List<DeliverySchedule> mSchedule;

    @SerializedName("timed")
    protected List<DeliveryPriceTimed> mTimed;

    /**
     * The getters return the deserialized lists as they are. A list is null when its JSON key was
     * absent.
     */
    public List<DeliveryRules> getRules() {
        return mRules;
    }

    public List<DeliveryPrices> getPrices() {
        return mPrices;
    }

    public List<DeliverySchedule> getSchedule() {
        return mSchedule;
    }

    public List<DeliveryPriceTimed> getTimed() {
        return mTimed;
    }
}
