/*
 * Holds a menu response from JSON with category, type and item lists under "menu_categories",
 * "menu_types" and "menu". The getters return the lists unchanged, and since no defaults are set,
 * a key missing from the JSON leaves its list null.
 */
package com.norradex.inforino.core.api.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MenuDto {

    private static final String TAG = MenuDto.class.getSimpleName();

    @SerializedName("menu_categories")
    private List<MenuCategoryDto> mMenuCategories;

    @SerializedName("menu_types")
    private List<MenuTypeDto> mMenuTypes;

    @SerializedName("menu")
    private List<MenuItemDto> mMenu;

    public List<MenuCategoryDto> getMenuCategories() {
        return mMenuCategories;
    }

    public List<MenuTypeDto> getMenuTypes() {
        return mMenuTypes;
    }

    public List<MenuItemDto> getMenu() {
        return mMenu;
    }
}
