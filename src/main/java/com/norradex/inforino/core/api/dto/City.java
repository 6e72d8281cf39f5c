/*
 * Holds a city entry read from JSON with its app id, title and image URL, and exposes the app id
 * both as the DatabaseEntity id and as the city id.
 */
package com.norradex.inforino.core.api.dto;

import com.norradex.inforino.core.DatabaseEntity;
import com.google.gson.annotations.SerializedName;

public class City implements DatabaseEntity {

    @SerializedName("app_id")
    private int mAppId;

    @SerializedName("title")
    private String mTitle;

    @SerializedName("image_url")
    private String mImageUrl;

    @Override
    public Long getId() {
        // Widens the int and boxes it, so an app_id of 42 gives 42L.
        return (long) mAppId;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    public int getCityId() {
        return mAppId;
    }
}
