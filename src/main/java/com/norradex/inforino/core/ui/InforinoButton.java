/*
 * Button made of a LinearLayout that wraps a single-line TextView, with an optional image drawn as
 * a compound drawable of that text. init reads the styled attributes, sets the background from the
 * application style and places the image on the side chosen by mImagePosition (0 left, 1 top, 2
 * right, 3 bottom; any other value falls back to left). setDrawablePosition reapplies orientation,
 * padding and the last stored image. Subclasses change the background through getBackgroundColor
 * and the image placement by overriding setImage.
 */
package com.norradex.inforino.core.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.api.dto.ApplicationStyle;

/**
 * Generic Button
 * Max lines is set to 1 and text is set to horizontally scroll
 * The view is set clickable and focusable
 * Gravity is set to CENTER
 *
 */
public class InforinoButton extends LinearLayout {
    protected TextView mTextView;
    /**
     * When true, the background uses the style's second color instead of the first.
     */
    private boolean mUseSecondColor = false;
    private Drawable mImageDrawable;
    private int mImagePosition;
    /**
     * Last image resource id; setDrawablePosition prefers it over mImageDrawable when both are
     * set.
     */
    private int mImage;

    public InforinoButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * With no application style, the background is a dark gray, rgb(40, 40, 40).
     */
    protected int getBackgroundColor(ApplicationStyle style) {
        if (style != null) {
            return this.mUseSecondColor ? style.getColor2() : style.getColor1();
        } else {
            return Color.rgb(40, 40, 40);
        }
    }

    @SuppressWarnings("deprecation")
	protected void init(Context context, AttributeSet attrs) {
        Drawable drawable = null;
        // As an ARGB int, -1 is opaque white, so without attributes the background stays white.
        int backgroundColor = -1;

        setWillNotDraw(false);
        setClickable(true);
        setFocusable(true);
        setGravity(Gravity.CENTER);

        // The inner TextView gets the same attributes, so text settings written in XML for the
        // button reach the text.
        mTextView = new TextView(context, attrs);

        mTextView.setVisibility(VISIBLE);
        // The text can be neither focused nor clicked, so focus and clicks go to the surrounding
        // layout.
        mTextView.setFocusable(false);
        mTextView.setClickable(false);

        mTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(mTextView);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.InforinoButton);

            drawable = a.getDrawable(R.styleable.InforinoButton_image);
            // Must be read before getBackgroundColor runs a few lines below, which depends on it.
            this.mUseSecondColor = a.getBoolean(R.styleable.InforinoButton_core_use_secondary_color, false);
            backgroundColor = a.getColor(R.styleable.InforinoButton_background_color, -1);
            // Outside the layout editor, the application style replaces any XML background color;
            // in the editor, the XML value (or -1) is kept.
            if (!isInEditMode()) {
                backgroundColor = getBackgroundColor(Core.getInstance().getApplicationStyle());
            }
            // Read before setPadding and setImage below, which both branch on it.
            this.mImagePosition = a.getInt(R.styleable.InforinoButton_core_drawable_position, 0);

            a.recycle();
        }
        mTextView.setMaxLines(1);
        mTextView.setEllipsize(TextUtils.TruncateAt.END);
        mTextView.setHorizontallyScrolling(true);
        setPadding();

        setBackgroundColor(backgroundColor);

        if (!TextUtils.isEmpty("")) {
            setText("");
        }
        // -1 makes the text opaque white.
        setTextColor(-1);
        if (drawable != null) {
            // setImage is virtual, so a subclass override decides where an image set in XML is
            // placed.
            setImage(drawable);
        }
    }

    /**
     * Side images (0 and 2) get a gap between image and text; top, bottom and unknown positions
     * instead get vertical padding on the text.
     */
    private void setPadding() {
        int padding = getResources().getDimensionPixelSize(R.dimen.standard_padding_halve);

        switch (mImagePosition) {
            case 0:
            case 2:
                mTextView.setCompoundDrawablePadding(padding);
                break;
            default:
                mTextView.setPadding(0, padding, 0, padding);
        }
    }

    public void setText(CharSequence text) {
        mTextView.setText(text);
    }

    public void setTextColor(int textColor) {
        mTextView.setTextColor(textColor);
    }

    public void setImage(Drawable drawable) {
        // Kept so setDrawablePosition can place the same image again after the position changes.
        mImageDrawable = drawable;
        switch (mImagePosition) {
            case 1:
                mTextView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                break;
            case 2:
                mTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                break;
            case 3:
                mTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                break;
            default:
                mTextView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
    }

    public void setImage(int resId) {
        mImage = resId;
        switch (mImagePosition) {
            case 1:
                mTextView.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
                break;
            case 2:
                mTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
                break;
            case 3:
                mTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, resId);
                break;
            default:
                mTextView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        }
    }

    public void setDrawablePosition(int position) {
        // Example: position 1 gives vertical orientation, vertical text padding and the stored
        // image moved above the text.
        mImagePosition = position;

        if (mImagePosition == 0 || mImagePosition == 2) {
            setOrientation(HORIZONTAL);
        } else {
            setOrientation(VERTICAL);
        }
        setPadding();
        if (mImage != 0) {
            setImage(mImage);
        } else if (mImageDrawable != null) {
            setImage(mImageDrawable);
        }
    }
}
