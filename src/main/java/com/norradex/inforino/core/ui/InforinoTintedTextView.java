/*
 * Text view that tints its text and any compound drawables set at inflation with the application
 * style's first color. The color is read once, in the constructor.
 */
package com.norradex.inforino.core.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norradex.inforino.core.Core;

public class InforinoTintedTextView extends TextView {
    public InforinoTintedTextView(final Context context) {
        this(context, null);
    }

    public InforinoTintedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InforinoTintedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        Drawable[] compoundDrawables = getCompoundDrawables();
        for (Drawable drawable : compoundDrawables) {
            if (drawable != null) {
                // MULTIPLY scales each pixel channel by the tint, so white areas take the tint
                // color and dark areas stay dark; null entries are sides with no drawable.
                drawable.setColorFilter(getTintingColor(), PorterDuff.Mode.MULTIPLY);
            }
        }

        setTextColor(getTintingColor());
    }

    protected int getTintingColor() {
        return Core.getInstance().getApplicationStyle().getColor1();
    }
}
