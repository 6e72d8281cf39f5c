/*
 * Variant of InforinoButtonTop, which always takes the style's first color as background, with its
 * image always placed to the right of the text. The setup order and the image overrides are the
 * same as in InforinoButtonIconRight.
 */
package com.norradex.inforino.core.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.norradex.inforino.core.R;

/**
 * Version of {@link InforinoButtonTop} with the icon on the right instead of on the left
 *
 */
public class InforinoButtonTopIconRight extends InforinoButtonTop {
    public InforinoButtonTopIconRight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs from the base constructor; the base init's setImage call for an XML image already
     * reaches the overrides below.
     */
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        // Applied after super.init, so this gap replaces the one set from the drawable position.
        mTextView.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.standard_padding_halve));
    }

    public void setImage(Drawable drawable) {
        // Always places the image on the right; mImagePosition and the stored image fields are
        // left untouched.
        mTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }

    public void setImage(int resId) {
        mTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
    }
}
