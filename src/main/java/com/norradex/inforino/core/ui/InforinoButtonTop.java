package com.norradex.inforino.core.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.norradex.inforino.core.api.dto.ApplicationStyle;

/**
 * An Inforino button that always has the first color as background
 *
 */
public class InforinoButtonTop extends InforinoButton {
    public InforinoButtonTop(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Always uses colour 1, ignoring core_use_secondary_color. There is no null fallback, so a
     * null style throws.
     */
    @Override
    protected int getBackgroundColor(ApplicationStyle style) {
        return style.getColor1();
    }
}
