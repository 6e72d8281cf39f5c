/*
 * Gson model for a product view: the item, its properties keyed by string, and extra photo
 * addresses.
 */
package com.norradex.inforino.core.pravzhizn;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class Detail {
    @SerializedName("ELEMENT")
    public Item element;
    @SerializedName("PROPERTIES")
    public Map<String, Property> properties;
    @SerializedName("MORE_PHOTO")
    public List<String> photos;
}
