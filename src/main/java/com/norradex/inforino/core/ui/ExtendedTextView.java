/*
 * Subclasses AppCompatTextView without adding any behaviour; each constructor only passes its
 * arguments to the matching superclass constructor.
 */
package com.norradex.inforino.core.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view of the bonus payment and correspondent screens.
 */
public class ExtendedTextView extends AppCompatTextView {

    public ExtendedTextView(Context context) {
        super(context);
    }

    public ExtendedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtendedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
