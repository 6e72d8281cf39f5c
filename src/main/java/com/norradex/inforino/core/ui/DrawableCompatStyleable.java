/*
 * Lets a view read its drawable-related attributes from XML attributes.
 */
package com.norradex.inforino.core.ui;

import android.content.Context;
import android.util.AttributeSet;

public interface DrawableCompatStyleable {
    void initDrawableCompatAttrs(Context context, AttributeSet attrs);
}
