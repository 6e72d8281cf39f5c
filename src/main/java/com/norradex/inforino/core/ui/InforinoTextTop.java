/*
 * Shows a single-line, end-ellipsized label in white text with a colored background and an
 * optional leading image. The background defaults to the style's first color, and the
 * background_color attribute overrides it. Text and image can come from the InforinoUI and
 * InforinoButton attributes.
 */
package com.norradex.inforino.core.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.api.dto.ApplicationStyle;

public class InforinoTextTop extends TextView {

	private boolean mUseSecondColor;

	public InforinoTextTop(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * Subclasses pick another style color here; in the layout editor this is not called and white
	 * is used.
	 */
	protected int getBackgroundColor(ApplicationStyle applicationStyle) {
		return applicationStyle.getColor1();
	}

	protected void init(Context context, AttributeSet attrs) {
		setWillNotDraw(false);

		int backgroundColor = Color.WHITE;
		if (!isInEditMode()) {
			backgroundColor = getBackgroundColor(Core.getInstance().getApplicationStyle());
		}
		Drawable drawable = null;
		// Null or empty text from attributes leaves the TextView's own text in place.
		CharSequence text = "";

		if (attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.InforinoUI);
			mUseSecondColor = typedArray.getBoolean(R.styleable.InforinoUI_use_second_color, false);

			text = typedArray.getText(R.styleable.InforinoUI_text);
			typedArray.recycle();

			typedArray = context.obtainStyledAttributes(attrs, R.styleable.InforinoButton);

			drawable = typedArray.getDrawable(R.styleable.InforinoButton_image);
			// An explicit background_color wins, with the style color passed in as the default.
			backgroundColor = typedArray.getColor(R.styleable.InforinoButton_background_color, backgroundColor);
			typedArray.recycle();
		}

		setBackgroundColor(backgroundColor);
		setMaxLines(1);
		setEllipsize(TextUtils.TruncateAt.END);
		setHorizontallyScrolling(true);
		setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.standard_padding_halve));
		setBackgroundColor(backgroundColor);

		if (!TextUtils.isEmpty(text)) {
			setText(text);
		}

		// Forcing white after the superclass has applied any textColor attribute means text colors
		// set in XML are overridden.
		setTextColor(Color.WHITE);

		if (drawable != null) {
			setImage(drawable);
		}
	}

	/**
	 * Places the image at the left, sized to its intrinsic bounds.
	 */
	public void setImage(Drawable drawable) {
		setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
	}

	public void setImage(int drawable) {
		setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
	}
}
