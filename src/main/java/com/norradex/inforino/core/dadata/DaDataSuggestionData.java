/*
 * Gson target for the structured parts of a suggestion: city, street, house and block values, each
 * with a separate type field, plus coordinates. The provider joins a type and a value with a
 * space, so street_type "st" and street "Main" become "st Main". Coordinates absent from the JSON
 * stay 0.0.
 */
package com.norradex.inforino.core.dadata;

import com.google.gson.annotations.SerializedName;

class DaDataSuggestionData {

    @SerializedName("city")
    private String mCity;
    @SerializedName("city_type")
    private String mCityType;

    @SerializedName("street")
    private String mStreet;
    @SerializedName("street_type")
    private String mStreetType;

    @SerializedName("house")
    private String mHouse;
    @SerializedName("house_type")
    private String mHouseType;

    @SerializedName("block")
    private String mBlock;
    @SerializedName("block_type")
    private String mBlockType;

    @SerializedName("geo_lat")
    private double mLatitude;
    @SerializedName("geo_lon")
    private double mLongitude;

    public String getCity() {
        return mCity;
    }

    public String getCityType() {
        return mCityType;
    }

    public String getStreet() {
        return mStreet;
    }

    public String getStreetType() {
        return mStreetType;
    }

    public String getHouse() {
        return mHouse;
    }

    public String getHouseType() {
        return mHouseType;
    }

    public String getBlock() {
        return mBlock;
    }

    public String getBlockType() {
        return mBlockType;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }
}
