/*
 * Draws a radio button as a filled tile: an empty drawable replaces the indicator. Checking swaps
 * the transparent background and normal text color for the style's first color and inverse text
 * color. setChecked and setDefaultTextColor both reapply the pair, so the colors track the checked
 * state.
 */
package com.norradex.inforino.core.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;

import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.api.dto.ApplicationStyle;

public class InforinoFilledRadioButton extends RadioButton {

	private int mDefaultColor;
	private int mCheckedColor;
	private int mDefaultTextColor;
	private int mCheckedTextColor;


	public InforinoFilledRadioButton(Context context) {
		this(context, null);
	}

	public InforinoFilledRadioButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public InforinoFilledRadioButton(Context context, AttributeSet attrs, int style) {
		super(context, attrs, style);

		setClickable(true);

		ApplicationStyle applicationStyle = Core.getInstance().getApplicationStyle();
		mCheckedColor = applicationStyle.getColor1();
		mDefaultTextColor = applicationStyle.getTextColor();
		mCheckedTextColor = applicationStyle.getInversedTextColor();
		mDefaultColor = Color.TRANSPARENT;

		// The superclass constructor can call setChecked before these colors are assigned, so the
		// colors for the current state are applied here.
		setBackgroundColor(isChecked() ? mCheckedColor : mDefaultColor);
		setTextColor(isChecked() ? mCheckedTextColor : mDefaultTextColor);

		// set an empty drawable to hide the radio indicator
		setButtonDrawable(R.drawable.empty_drawable);
		setGravity(Gravity.CENTER);
	}

	/**
	 * Refreshes at once so the new color shows if the button is currently unchecked.
	 */
	public void setDefaultTextColor(int defaultTextColor) {
		mDefaultTextColor = defaultTextColor;
		setTextColor(isChecked() ? mCheckedTextColor : mDefaultTextColor);
	}

	@Override
	public void setChecked(boolean isChecked) {
		// Colors change before super.setChecked, so they are already in place when check-change
		// listeners run.
		setBackgroundColor(isChecked ? mCheckedColor : mDefaultColor);
		setTextColor(isChecked ? mCheckedTextColor : mDefaultTextColor);
		super.setChecked(isChecked);
	}
}
