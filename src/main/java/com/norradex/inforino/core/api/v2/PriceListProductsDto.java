/*
 * Holds the product part of a price list reply: products, their property values and their photos.
 * Gson fills the fields and the getters return them unchanged. Fields missing from the JSON remain
 * null.
 */
package com.norradex.inforino.core.api.v2;

import com.norradex.inforino.core.database.PriceProduct;
import com.norradex.inforino.core.database.PriceProductProperty;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class PriceListProductsDto {
    @SerializedName("products")
    protected List<PriceProduct> mProducts;
    @SerializedName("product_properties")
    protected List<PriceProductProperty> mProductProperties;
    /**
     * Gson converts the names in this JSON object into Long keys.
     */
    @SerializedName("product_photos")
    protected Map<Long, List<ImageDto>> mProductPhotos;

    public List<PriceProduct> getProducts() {
        return mProducts;
    }

    public Map<Long, List<ImageDto>> getProductPhotos() {
        return mProductPhotos;
    }

    public List<PriceProductProperty> getProductProperties() {
        return mProductProperties;
    }
}
