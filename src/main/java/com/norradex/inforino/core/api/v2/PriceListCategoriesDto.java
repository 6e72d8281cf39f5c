/*
 * Holds the category part of a price list reply as Gson fills it: categories, their photos,
 * product-to-category relations and properties. Each getter returns the deserialized object as is,
 * and any list or map absent from the JSON stays null.
 */
package com.norradex.inforino.core.api.v2;

import com.norradex.inforino.core.database.PriceCategory;
import com.norradex.inforino.core.database.PriceProductToCategory;
import com.norradex.inforino.core.database.PriceProperty;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class PriceListCategoriesDto {
    @SerializedName("categories")
    protected List<PriceCategory> mCategories;
    /**
     * Gson parses the JSON object names into Long keys, and each key maps to a list of images.
     */
    @SerializedName("category_photos")
    protected Map<Long, List<ImageDto>> mCategoryPhotos;
    @SerializedName("relations")
    protected List<PriceProductToCategory> mRelations;
    @SerializedName("properties")
    protected List<PriceProperty> mProperties;

    public List<PriceCategory> getCategories() {
        return mCategories;
    }

    public Map<Long, List<ImageDto>> getCategoryPhotos() {
        return mCategoryPhotos;
    }

    public List<PriceProductToCategory> getRelations() {
        return mRelations;
    }

    public List<PriceProperty> getProperties() {
        return mProperties;
    }
}
