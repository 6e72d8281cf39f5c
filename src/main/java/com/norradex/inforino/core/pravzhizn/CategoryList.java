/*
 * Gson model holding a category's child sections and the breadcrumb trail leading to it.
 */
package com.norradex.inforino.core.pravzhizn;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoryList {
    @SerializedName("sections")
    public List<Section> sections;
    @SerializedName("breadcrumbs")
    public List<Crumb> crumbs;
}
