/*
 * Combines the fields of the categories and products replies into one Gson target. It uses the
 * same JSON names as PriceListCategoriesDto and PriceListProductsDto for categories, products,
 * product properties, both photo maps, relations and properties. The getters hand back the
 * deserialized objects directly, so every caller shares the same lists and maps. Any key absent
 * from the reply leaves its field null.
 */
package com.norradex.inforino.core.api.v2;

import com.norradex.inforino.core.database.PriceCategory;
import com.norradex.inforino.core.database.PriceProduct;
import com.norradex.inforino.core.database.PriceProductProperty;
import com.norradex.inforino.core.database.PriceProductToCategory;
import com.norradex.inforino.core.database.PriceProperty;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class PriceListUpdateDto {
    @SerializedName("categories")
    protected List<PriceCategory> mCategories;
    @SerializedName("products")
    protected List<PriceProduct> mProducts;
    @SerializedName("product_properties")
    protected List<PriceProductProperty> mProductProperties;
    /**
     * Both photo maps take Long keys parsed from JSON object names, each with a list of ImageDto.
     */
    @SerializedName("category_photos")
    protected Map<Long, List<ImageDto>> mCategoryPhotos;
    @SerializedName("product_photos")
    protected Map<Long, List<ImageDto>> mProductPhotos;
    @SerializedName("relations")
    protected List<PriceProductToCategory> mRelations;
    @SerializedName("properties")
    protected List<PriceProperty> mProperties;

    public List<PriceCategory> getCategories() {
        return mCategories;
    }

    public List<PriceProduct> getProducts() {
        return mProducts;
    }

    public Map<Long, List<ImageDto>> getCategoryPhotos() {
        return mCategoryPhotos;
    }

    public Map<Long, List<ImageDto>> getProductPhotos() {
        return mProductPhotos;
    }

    public List<PriceProductToCategory> getRelations() {
        return mRelations;
    }

    public List<PriceProperty> getProperties() {
        return mProperties;
    }

    public List<PriceProductProperty> getProductProperties() {
        return mProductProperties;
    }
}
