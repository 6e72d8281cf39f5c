/*
 * Menu payload read by Gson: a list of menu positions plus two maps, portions and prices, each
 * keyed by a Long and holding a list.
 */
package com.norradex.inforino.core.api.v2;

import com.norradex.inforino.core.database.MenuItem;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class MenuDto {

    @SerializedName("positions")
    protected List<MenuItem> mPositions;
    /**
     * Portions and prices are separate maps; nothing checks that they share keys or that their
     * lists have matching lengths.
     */
    @SerializedName("portions")
    protected Map<Long, List<Integer>> mPortions;
    @SerializedName("prices")
    protected Map<Long, List<Float>> mPrices;

    public List<MenuItem> getPositions() {
        return mPositions;
    }

    public Map<Long, List<Integer>> getPortions() {
        return mPortions;
    }

    public Map<Long, List<Float>> getPrices() {
        return mPrices;
    }

}
