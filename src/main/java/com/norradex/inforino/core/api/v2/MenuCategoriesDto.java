/*
 * Gson target for the menu category payload. Categories, menu types, category params and param
 * values arrive as four separate lists under "categories", "types", "params" and "values". The
 * getters return the lists as read, null if a key is missing. Nothing here links values to params
 * or params to categories.
 */
package com.norradex.inforino.core.api.v2;

import com.norradex.inforino.core.database.MenuCategory;
import com.norradex.inforino.core.database.MenuCategoryParam;
import com.norradex.inforino.core.database.MenuCategoryParamValue;
import com.norradex.inforino.core.database.MenuType;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MenuCategoriesDto {

    @SerializedName("categories")
    private List<MenuCategory> mCategoryList;
    @SerializedName("types")
    private List<MenuType> mMenuTypes;
    @SerializedName("params")
    protected List<MenuCategoryParam> mParams;
    @SerializedName("values")
    protected List<MenuCategoryParamValue> mValues;

    public List<MenuCategory> getCategoryList() {
        return mCategoryList;
    }

    public List<MenuType> getMenuTypes() {
        return mMenuTypes;
    }

    /**
     * The getter names differ from the fields: this returns mParams, and getCategoryParamValues
     * returns mValues.
     */
    public List<MenuCategoryParam> getCategoryParams() {
        return mParams;
    }

    public List<MenuCategoryParamValue> getCategoryParamValues() {
        return mValues;
    }

}
