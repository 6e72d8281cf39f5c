/*
 * RecyclerView that turns off the over-scroll edge effect on every constructor path, because the
 * one- and two-argument constructors delegate to the three-argument one.
 */
package com.norradex.inforino.core.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class OverScrollRecyclerView extends RecyclerView {

    private static final String TAG = "OverScrollableRV";

    public OverScrollRecyclerView(Context context) {
        this(context, null);
    }

    public OverScrollRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OverScrollRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setOverScrollMode(OVER_SCROLL_NEVER);
    }
}
