/*
 * Gson target for the menu positions payload. Positions, their param values, modifier links, the
 * positions used as modifiers, and item variants each arrive as their own list. Modifier positions
 * share the MenuItem type with ordinary positions but come under a separate key, so the two lists
 * are read apart.
 */
package com.norradex.inforino.core.api.v2;

import com.norradex.inforino.core.database.MenuItem;
import com.norradex.inforino.core.database.MenuItemVariant;
import com.norradex.inforino.core.database.MenuPositionModifierLink;
import com.norradex.inforino.core.database.MenuPositionParamValue;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MenuPositionsDto {

    @SerializedName("positions")
    private List<MenuItem> mPositionList;
    @SerializedName("position_values")
    private List<MenuPositionParamValue> mPositionValues;
    /**
     * The links are kept apart from the modifier positions in mModifiers, and joining the two is
     * left to the caller.
     */
    @SerializedName("position_modifiers")
    private List<MenuPositionModifierLink> mLinks;
    @SerializedName("position_modifiers_positions")
    private List<MenuItem> mModifiers;
    @SerializedName("variants")
    private List<MenuItemVariant> mVariants;

    public List<MenuItem> getPositionList() {
        return mPositionList;
    }

    public List<MenuPositionParamValue> getPositionValues() {
        return mPositionValues;
    }

    public List<MenuPositionModifierLink> getLinks() {
        return mLinks;
    }

    /**
     * Returns the "position_modifiers_positions" list of MenuItem entries, not the links.
     */
    public List<MenuItem> getModifiers() {
        return mModifiers;
    }

    public List<MenuItemVariant> getVariants() {
        return mVariants;
    }

}
