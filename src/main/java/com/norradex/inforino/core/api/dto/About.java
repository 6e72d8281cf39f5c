package com.norradex.inforino.core.api.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** Company description of the legacy GetAbout method: text and photo URLs. */
public class About {
    @SerializedName("description")
    private String mDescription;

    @SerializedName("photos")
    private List<String> mPhotoUrls;

    public String getDescription() {
        return mDescription;
    }

    public List<String> getPhotoUrls() {
        return mPhotoUrls;
    }
}
