/*
 * Gson target for one suggestion item: its display strings plus the structured parts in data,
 * which is the part the provider reads.
 */
package com.norradex.inforino.core.dadata;

import com.google.gson.annotations.SerializedName;

class DaDataSuggestion {

    @SerializedName("value")
    private String mValue;

    @SerializedName("unrestricted_value")
    private String mUnrestrictedValue;

    @SerializedName("data")
    private DaDataSuggestionData mData;

    public String getValue() {
        return mValue;
    }

    public String getUnrestrictedValue() {
        return mUnrestrictedValue;
    }

    public DaDataSuggestionData getData() {
        return mData;
    }
}
