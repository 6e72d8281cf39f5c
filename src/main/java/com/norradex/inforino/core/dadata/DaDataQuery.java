/*
 * JSON body for a suggestion request, serialized by Gson: the typed query, optional region filters
 * and the from/to granularity bounds.
 */
package com.norradex.inforino.core.dadata;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class DaDataQuery {

    @SerializedName("query")
    private final String mQuery;

    @SerializedName("locations")
    private List<Map<String, String>> mLocations;

    @SerializedName("from_bound")
    private Map<String, String> mFromBound;

    @SerializedName("to_bound")
    private Map<String, String> mToBound;

    public DaDataQuery(String query) {
        mQuery = query;
    }

    public String getQuery() {
        return mQuery;
    }

    /**
     * Replaces any earlier list. Each region becomes its own {"region": name} object, so two names
     * give two objects.
     */
    public void setLocations(String... regions) {
        mLocations = new ArrayList<>();
        for (String region : regions) {
            mLocations.add(Collections.singletonMap("region", region));
        }
    }

    /**
     * Only the lower bound varies, while the upper is always "house". So "street" asks for street
     * through house level, and "house" asks for house level only.
     */
    public void setBounds(String bounds) {
        mFromBound = Collections.singletonMap("value", bounds);
        mToBound = Collections.singletonMap("value", "house");
    }
}
