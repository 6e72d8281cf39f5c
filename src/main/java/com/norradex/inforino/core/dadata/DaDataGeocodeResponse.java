/*
 * Gson target for one cleaned-address result. Only the coordinates are read, and any that are
 * absent from the JSON stay 0.0.
 */
package com.norradex.inforino.core.dadata;

import com.google.gson.annotations.SerializedName;

class DaDataGeocodeResponse {

    @SerializedName("geo_lat")
    private double mLatitude;

    @SerializedName("geo_lon")
    private double mLongitude;

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }
}
