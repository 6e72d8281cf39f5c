package com.norradex.inforino.core;

import com.google.gson.annotations.SerializedName;

/** Payload of the poi/geocode endpoint: an address with its coordinates. */
public class GeoAddress {
    @SerializedName("name")
    public String Name;

    @SerializedName("city")
    public String City;

    @SerializedName("street")
    public String Street;

    @SerializedName("house")
    public String House;

    @SerializedName("latitude")
    public double Latitude;

    @SerializedName("longitude")
    public double Longitude;
}
