/*
 * Carries the version numbers for the products and categories parts of the price list. The boxed
 * Integer fields stay null when the reply omits them.
 */
package com.norradex.inforino.core.api.v2;

import com.google.gson.annotations.SerializedName;

public class PriceListDataVersionsDto {
    @SerializedName("version_products")
    private Integer mVersionProducts;
    @SerializedName("version_categories")
    private Integer mVersionCategories;

    public Integer getVersionCategories() {
        return mVersionCategories;
    }

    public Integer getVersionProducts() {
        return mVersionProducts;
    }
}
