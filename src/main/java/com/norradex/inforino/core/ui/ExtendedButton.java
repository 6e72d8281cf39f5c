/*
 * Button whose background is tinted with the application style's getColor1() value and whose text
 * is white, whichever of its three constructors creates it.
 */
package com.norradex.inforino.core.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.norradex.inforino.core.Core;

/**
 * Button filled with the application's primary colour, with white text (as InforinoButton).
 */
public class ExtendedButton extends AppCompatButton {

    public ExtendedButton(Context context) {
        super(context);
        init();
    }

    public ExtendedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExtendedButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The layout editor preview skips the styling and keeps the defaults, since it reads from
        // Core.getInstance().
        if (!isInEditMode()) {
            setSupportBackgroundTintList(ColorStateList.valueOf(Core.getInstance().getApplicationStyle().getColor1()));
            setTextColor(Color.WHITE);
        }
    }
}
