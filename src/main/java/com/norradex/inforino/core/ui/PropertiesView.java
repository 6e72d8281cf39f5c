/*
 * Rebuilds its whole content on each setProperties call: one horizontal row per property, with a
 * bold title and a plain value that share the style's text colour.
 */
package com.norradex.inforino.core.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.pravzhizn.Property;

import java.util.List;

/**
 * Table of product properties: one row per property, its title on the left and its value on the right.
 */
public class PropertiesView extends LinearLayout {

    public PropertiesView(Context context) {
        this(context, null);
    }

    public PropertiesView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PropertiesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
    }

    public void setProperties(List<Property> properties) {
        // Old rows are dropped first; an empty list leaves the view with no rows.
        removeAllViews();

        int padding = getResources().getDimensionPixelSize(R.dimen.standard_padding_quarter);
        int textColor = Core.getInstance().getApplicationStyle().getTextColor();

        for (Property property : properties) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(HORIZONTAL);
            row.setPadding(0, padding, 0, padding);

            TextView titleView = new TextView(getContext());
            titleView.setTypeface(titleView.getTypeface(), Typeface.BOLD);
            titleView.setTextColor(textColor);
            titleView.setPadding(0, 0, padding, 0);
            titleView.setText(property.title);
            // Title and value both have width 0 and weight 1, so each takes half the row; in a 300
            // px row each gets 150 px and wraps its text within it.
            row.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

            TextView valueView = new TextView(getContext());
            valueView.setTextColor(textColor);
            valueView.setText(property.value);
            row.addView(valueView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
