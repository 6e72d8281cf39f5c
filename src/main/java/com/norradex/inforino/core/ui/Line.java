/*
 * Thin divider view whose background is the color from android:background or, when that is absent
 * or 0, the application style's first or second color as chosen by use_second_color.
 */
package com.norradex.inforino.core.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.api.dto.ApplicationStyle;

public class Line extends View {

    private static final String TAG = Line.class.getSimpleName();

    private static final int COLOR_DEFAULT = 0;
    private boolean mUseSecondColor;

    public Line(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    private void init(final Context context, final AttributeSet attrs) {
        int backgroundColor = COLOR_DEFAULT;

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.InforinoUI);
            mUseSecondColor = a.getBoolean(R.styleable.InforinoUI_use_second_color, false);
            a.recycle();

            // A color of exactly 0 (fully transparent) cannot be told apart from no attribute, so
            // it is replaced by the style color below.
            a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.background });
            backgroundColor = a.getColor(0, COLOR_DEFAULT);
            a.recycle();
        }

        // In the layout editor the style is not consulted, so the preview keeps the XML color or
        // 0.
        if (!isInEditMode()) {
            ApplicationStyle applicationStyle = Core.getInstance().getApplicationStyle();
            if (backgroundColor == COLOR_DEFAULT) {
                if (!mUseSecondColor) {
                    backgroundColor = applicationStyle.getColor1();
                } else {
                    backgroundColor = applicationStyle.getColor2();
                }
            }
        }

        setBackgroundColor(backgroundColor);
    }

    public void setUseSecondColor(boolean useSecondColor) {
        // Only stores the flag; the background chosen in init is not recomputed.
        mUseSecondColor = useSecondColor;
    }
}
