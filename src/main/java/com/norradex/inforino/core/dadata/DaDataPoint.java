package com.norradex.inforino.core.dadata;

import com.google.gson.annotations.SerializedName;

/** A point on the map: body of DaData's geolocate request ({"lat":..,"lon":..}) and result of geocoding. */
public class DaDataPoint {

    @SerializedName("lat")
    private final double mLatitude;

    @SerializedName("lon")
    private final double mLongitude;

    public DaDataPoint(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }
}
