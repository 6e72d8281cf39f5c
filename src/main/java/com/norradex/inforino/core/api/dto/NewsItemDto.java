/*
 * Extends NewsItem with the list of photo strings carried by the JSON key "photos", which
 * getPhotos returns.
 */
package com.norradex.inforino.core.api.dto;

import com.norradex.inforino.core.database.NewsItem;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewsItemDto extends NewsItem {

    @SerializedName("photos")
    protected List<String> mPhotos;

    public List<String> getPhotos() {
        return mPhotos;
    }
}
