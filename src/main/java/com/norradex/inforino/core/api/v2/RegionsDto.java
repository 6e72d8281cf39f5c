/*
 * Holds delivery regions and a map of region weight lists from the API. The @Expose marks matter
 * only to a Gson built to exclude unmarked fields, and with such a Gson both fields are still
 * read.
 */
package com.norradex.inforino.core.api.v2;

import com.norradex.inforino.core.database.DeliveryRegion;
import com.norradex.inforino.core.database.DeliveryRegionWeight;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class RegionsDto {
    @SerializedName("regions")
    @Expose
    private List<DeliveryRegion> mRegions;

    /**
     * Gson parses the keys from JSON object names into Long.
     */
    @SerializedName("weights")
    @Expose
    private Map<Long, List<DeliveryRegionWeight>> mWeights;

    public List<DeliveryRegion> getRegions() {
        return mRegions;
    }

    public Map<Long, List<DeliveryRegionWeight>> getWeights() {
        return mWeights;
    }
}
