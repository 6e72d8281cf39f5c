/*
 * Extends MenuDto with the full menu data: categories, types, category parameters and their
 * values, per-position parameter values, and item variants. Gson fills each list from its JSON
 * key, and the getters return the lists as parsed, or null when a key is absent.
 */
package com.norradex.inforino.core.api.v2;

import com.norradex.inforino.core.database.MenuCategory;
import com.norradex.inforino.core.database.MenuCategoryParam;
import com.norradex.inforino.core.database.MenuCategoryParamValue;
import com.norradex.inforino.core.database.MenuItemVariant;
import com.norradex.inforino.core.database.MenuPositionParamValue;
import com.norradex.inforino.core.database.MenuType;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson also fills fields declared in the MenuDto superclass, so one JSON object covers both
 * classes.
 */
public class FullMenuDto extends MenuDto {
    @SerializedName("categories")
    protected List<MenuCategory> mCategories;

    @SerializedName("types")
    protected List<MenuType> mTypes;

    @SerializedName("params")
    protected List<MenuCategoryParam> mParams;

    @SerializedName("values")
    protected List<MenuCategoryParamValue> mValues;

    @SerializedName("position_values")
    protected List<MenuPositionParamValue> mPositionValues;

    @SerializedName("variants")
    protected List<MenuItemVariant> mVariants;


    public List<MenuCategory> getCategories() {
        return mCategories;
    }

    public List<MenuType> getTypes() {
        return mTypes;
    }

    /**
     * The getter names differ from the JSON keys: "params" is read by getCategoryParams, and
     * "values" by getCategoryParamValues.
     */
    public List<MenuCategoryParam> getCategoryParams() {
        return mParams;
    }

    public List<MenuCategoryParamValue> getCategoryParamValues() {
        return mValues;
    }

    public List<MenuPositionParamValue> getPositionValues() {
        return mPositionValues;
    }

    public List<MenuItemVariant> getVariants() {
        return mVariants;
    }
}
