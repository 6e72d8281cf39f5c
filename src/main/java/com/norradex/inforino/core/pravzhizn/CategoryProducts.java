/*
 * Gson model holding a list of products together with their category's breadcrumb trail.
 */
package com.norradex.inforino.core.pravzhizn;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoryProducts {
    @SerializedName("products")
    public List<Item> products;
    @SerializedName("breadcrumbs")
    public List<Crumb> breadcrumbs;
}
