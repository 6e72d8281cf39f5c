/*
 * Shows a radio button whose compound drawables are tinted with the style's first color, with text
 * that changes from the style text color to that same color when checked.
 */
package com.norradex.inforino.core.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.norradex.inforino.core.Core;

public class InforinoRadioButton extends RadioButton {

	private int mDefaultTextColor;
	private int mCheckedTextColor;

	public InforinoRadioButton(Context context) {
		this(context, null);
	}

	public InforinoRadioButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public InforinoRadioButton(Context context, AttributeSet attrs, int style) {
		super(context, attrs, style);

		setClickable(true);

		// Only drawables present at construction, such as those from XML, get the tint; drawables
		// set later keep their own colors.
		for (Drawable drawable : getCompoundDrawables()) {
			if (drawable != null) {
				drawable.setColorFilter(getTintingColor(), PorterDuff.Mode.MULTIPLY);
			}
		}

		mDefaultTextColor = Core.getInstance().getApplicationStyle().getTextColor();
		mCheckedTextColor = getTintingColor();

		setTextColor(mDefaultTextColor);
	}

	/**
	 * Subclasses can change the accent; it is called from the constructor, before subclass fields
	 * are initialized.
	 */
	protected int getTintingColor() {
		return Core.getInstance().getApplicationStyle().getColor1();
	}

	@Override
	public void setChecked(boolean isChecked) {
		setTextColor(isChecked ? mCheckedTextColor : mDefaultTextColor);
		super.setChecked(isChecked);
	}
}
