/*
 * Delivery address model whose ten text fields map to snake_case JSON keys through Gson, plus a
 * last-used date kept only in memory. toString joins city, street, house and apartment into one
 * line with fixed Cyrillic labels. getHash condenses all ten fields into one string through
 * HashUtil.md5, so two addresses with equal fields give the same hash.
 */
package com.norradex.inforino.core;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class OrderAddress {
    @SerializedName("city")
    private String mCity;
    @SerializedName("subway")
    private String mSubway;

    @SerializedName("street")
    private String mStreet;
    @SerializedName("house")
    private String mHouse;
    @SerializedName("housing")
    private String mHousing;
    @SerializedName("building")
    private String mBuilding;
    @SerializedName("porch")
    private String mPorch;
    @SerializedName("intercom")
    private String mIntercom;
    @SerializedName("apartment")
    private String mApartment;
    @SerializedName("floor")
    private String mFloor;

    /**
     * transient keeps this out of Gson output and input. Gson builds objects through the
     * no-argument constructor when one exists, so a parsed address gets the parse time as its
     * last-used date.
     */
    private transient Date mLastUsedDate;

    public OrderAddress() {
        mLastUsedDate = new Date();
    }

    public Date getLastUsedDate() {
        return mLastUsedDate;
    }

    public void setLastUsedDate(Date lastUsedDate) {
        mLastUsedDate = lastUsedDate;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        mCity = city;
    }

    public String getSubway() {
        return mSubway;
    }

    public void setSubway(String subway) {
        mSubway = subway;
    }

    public String getStreet() {
        return mStreet;
    }

    public void setStreet(String street) {
        mStreet = street;
    }

    public String getHouse() {
        return mHouse;
    }

    public void setHouse(String house) {
        mHouse = house;
    }

    public String getHousing() {
        return mHousing;
    }

    public void setHousing(String housing) {
        mHousing = housing;
    }

    public String getBuilding() {
        return mBuilding;
    }

    public void setBuilding(String building) {
        mBuilding = building;
    }

    public String getPorch() {
        return mPorch;
    }

    public void setPorch(String porch) {
        mPorch = porch;
    }

    public String getIntercom() {
        return mIntercom;
    }

    public void setIntercom(String intercom) {
        mIntercom = intercom;
    }

    public String getApartment() {
        return mApartment;
    }

    public void setApartment(String apartment) {
        mApartment = apartment;
    }

    public String getFloor() {
        return mFloor;
    }

    public void setFloor(String floor) {
        mFloor = floor;
    }

    @Override
    public String toString() {
        // Null fields appear as the text null. Subway, housing, building, porch, intercom and
        // floor are left out.
        return String.format("г. %s, ул. %s, д. %s, кв./оф. %s", mCity, mStreet, mHouse, mApartment);
    }

    public String getHash() {
        // The concatenation has no separators and turns null fields into the text null, so field
        // order matters and an unset field hashes differently from an empty one.
        return HashUtil.md5(
                mCity +
                mSubway +
                mStreet +
                mHouse +
                mHousing +
                mBuilding +
                mPorch +
                mIntercom +
                mApartment +
                mFloor
        );
    }
}
