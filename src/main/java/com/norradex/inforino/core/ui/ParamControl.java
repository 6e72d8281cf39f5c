/*
 * Contract for a view that edits one menu category parameter: configure receives the parent
 * layout, the parameter and its value lists, the listener reports edits, and getPositionValue
 * returns the current value.
 */
package com.norradex.inforino.core.ui;

import android.widget.LinearLayout;

import com.norradex.inforino.core.database.MenuCategoryParam;
import com.norradex.inforino.core.database.MenuCategoryParamValue;
import com.norradex.inforino.core.database.MenuPositionParamValue;

import java.util.List;

public interface ParamControl {
    void configure(LinearLayout parent, MenuCategoryParam param, List<MenuCategoryParamValue> foreignValues, List<MenuPositionParamValue> values);

    void setOnParamChangeListener(ParamControlListener listener);

    MenuPositionParamValue getPositionValue();

    public interface ParamControlListener {
        void onValueChange();
    }
}
