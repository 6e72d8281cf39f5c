/*
 * Builds button backgrounds from color strings. generateShape makes a rounded, stroked two-color
 * gradient, and generateSelectorFromDrawables wraps a pressed and a normal drawable in a state
 * list. buildSelectorShapeFromColors chains the two, giving both shapes the same stroke width and
 * corner radius so the states differ only in their colors.
 */
package com.norradex.inforino.core.ui;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public class ShapeBuilder {

    public static Drawable generateSelectorFromDrawables(Drawable pressed, Drawable normal) {
        StateListDrawable result = new StateListDrawable();

        // A state list shows the first entry whose state set matches. This entry requires the view
        // to be not focused, not pressed and not selected, so the normal drawable appears only
        // when none of those states is set. Any one of them falls through to the pressed entries
        // below.
        result.addState(
                new int[]{
                        -android.R.attr.state_focused,
                        -android.R.attr.state_pressed,
                        -android.R.attr.state_selected
                },
                normal);

        result.addState(new int[]{android.R.attr.state_pressed},
                pressed);
        result.addState(new int[]{android.R.attr.state_focused},
                pressed);
        result.addState(new int[]{android.R.attr.state_selected},
                pressed);
        return result;
    }

    public static Drawable generateShape(String side1, String side2, String strokeColor, int strokeSize, float cornerRadius) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so a bad
        // color fails here before any drawable is built.
        int sideColor1 = Color.parseColor(side1);
        int sideColor2 = Color.parseColor(side2);
        int strokeColorInt = Color.parseColor(strokeColor);
        // BOTTOM_TOP places side1 at the bottom edge and blends it into side2 at the top.
        GradientDrawable.Orientation orientation = GradientDrawable.Orientation.BOTTOM_TOP;
        GradientDrawable drawable =  new GradientDrawable(orientation,
                new int[] {sideColor1,sideColor2});
        drawable.setStroke(strokeSize, strokeColorInt);
        drawable.setCornerRadius(cornerRadius);
        return drawable;
    }

    public static Drawable buildSelectorShapeFromColors(String normalStrokeColor, String normalSideColor1, String normalSideColor2,
                                                    String pressedStrokeColor, String pressedSideColor1, String pressedSideColor2,
                                                    int strokeSize, float cornerRadius) {

        Drawable pressedDrawable = generateShape(pressedSideColor1, pressedSideColor2, pressedStrokeColor, strokeSize, cornerRadius);
        Drawable normalDrawable = generateShape(normalSideColor1, normalSideColor2, normalStrokeColor, strokeSize, cornerRadius);
        return generateSelectorFromDrawables(pressedDrawable, normalDrawable);
    }
}
