/*
 * Read-only image reference that Gson fills from "id" and "url"; it has no setters.
 */
package com.norradex.inforino.core.api.v2;

import com.google.gson.annotations.SerializedName;

public class ImageDto {

    @SerializedName("id")
    private Long mId;
    @SerializedName("url")
    private String mUrl;

    public Long getId() {
        return mId;
    }

    public String getUrl() {
        return mUrl;
    }

}
