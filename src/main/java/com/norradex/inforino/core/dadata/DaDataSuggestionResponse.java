/*
 * Gson target for the top-level suggestions reply. The list is null when the key is missing, which
 * reverseGeocode checks for.
 */
package com.norradex.inforino.core.dadata;

import com.google.gson.annotations.SerializedName;

import java.util.List;

class DaDataSuggestionResponse {

    @SerializedName("suggestions")
    private List<DaDataSuggestion> mSuggestions;

    public List<DaDataSuggestion> getSuggestions() {
        return mSuggestions;
    }
}
