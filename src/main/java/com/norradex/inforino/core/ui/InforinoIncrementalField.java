/*
 * Builds a stepper with minus and plus image buttons around a centered value label, tinted with
 * one of the style colors. Without a delegate the buttons add or subtract the increment, wrapping
 * between minimum and maximum. With a ValueChangeDelegate set, the delegate computes every new
 * value and the label text instead. Every change ends in updateValue, which renders through the
 * delegate, a plurals resource, or plain digits. Taps elsewhere on the field go to an optional
 * picker listener.
 */
package com.norradex.inforino.core.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.api.dto.ApplicationStyle;

public class InforinoIncrementalField extends LinearLayout implements View.OnClickListener {

	private ImageButton mDecreaseButton, mIncreaseButton;
	private TextView mValueView;
	private int mTextFormat;
	private int mTintingColor;
	private boolean mUseSecondColor;
	private int mValue;
	private int mIncrement;
	private int mMinumum;
	private int mMaximum;

	/**
	 * Notified when the field body, rather than either button, is tapped.
	 */
	public interface OnShowPickerClickListener {
		void onShowPickerClick(InforinoIncrementalField incrementalField);
	}

	/**
	 * When set, it takes over both stepping and formatting; increase and decrease must return a
	 * non-null Integer because the result is unboxed into an int.
	 */
	public interface ValueChangeDelegate {
		String getFormattedValue(InforinoIncrementalField incrementalField);
		Integer increase(InforinoIncrementalField incrementalField);
		Integer decrease(InforinoIncrementalField incrementalField);
	}

	private ValueChangeDelegate mValueChangeDelegate;
	private OnShowPickerClickListener mOnShowPickerClickListener;

	/**
	 * Re-entrancy guard: if getFormattedValue calls back into updateValue, for example through
	 * setValue, the nested call returns at once instead of recursing.
	 */
	private boolean mUpdating = false;

	public InforinoIncrementalField(Context context) {
		this(context, null);
	}

	public InforinoIncrementalField(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public InforinoIncrementalField(Context context, AttributeSet attrs, int style) {
		super(context, attrs, style);

		// set style and such
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.InforinoUI);
		mUseSecondColor = typedArray.getBoolean(R.styleable.InforinoUI_use_second_color, false);
		typedArray.recycle();

		// read field attributes
		typedArray = context.obtainStyledAttributes(attrs, R.styleable.InforinoIncrementalField);
		// Unset attributes leave the range unbounded, the increment at 1 and the start value at 0.
		mIncrement = typedArray.getInteger(R.styleable.InforinoIncrementalField_increment, 1);
		mMinumum = typedArray.getInteger(R.styleable.InforinoIncrementalField_minimum, Integer.MIN_VALUE);
		mMaximum = typedArray.getInteger(R.styleable.InforinoIncrementalField_maximum, Integer.MAX_VALUE);
		// A plurals resource id; 0 means the bare number is shown.
		mTextFormat = typedArray.getResourceId(R.styleable.InforinoIncrementalField_text_format, 0);
        mValue = typedArray.getInteger(R.styleable.InforinoIncrementalField_value, 0);
		typedArray.recycle();

		mTintingColor = Color.WHITE;
		if (!isInEditMode()) {
			ApplicationStyle applicationStyle = Core.getInstance().getApplicationStyle();
			if (mUseSecondColor) {
				mTintingColor = applicationStyle.getColor1();
			} else {
				mTintingColor = applicationStyle.getColor2();
			}
		}

		// init
		setGravity(Gravity.CENTER_VERTICAL);

		{ // decrease button
			mDecreaseButton = new ImageButton(context);
			LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			mDecreaseButton.setLayoutParams(layoutParams);
			mDecreaseButton.setBackgroundColor(Color.TRANSPARENT);
			Drawable drawable = StyleHelper.getDrawable(R.drawable.ic_minus);
			drawable.setColorFilter(mTintingColor, PorterDuff.Mode.MULTIPLY);
			mDecreaseButton.setImageDrawable(drawable);
			addView(mDecreaseButton);
		}
		{ // value view
			mValueView = new TextView(context);
			LayoutParams layoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
			mValueView.setLayoutParams(layoutParams);
			mValueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, StyleHelper.getDimension(R.dimen.header_text_size));
			mValueView.setTextColor(mTintingColor);
			mValueView.setGravity(Gravity.CENTER);
			addView(mValueView);
		}
		{ // increase button
			mIncreaseButton = new ImageButton(context);
			mIncreaseButton.setBackgroundColor(Color.TRANSPARENT);
			LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			mIncreaseButton.setLayoutParams(layoutParams);
			Drawable drawable = StyleHelper.getDrawable(R.drawable.ic_plus);
			drawable.setColorFilter(mTintingColor, PorterDuff.Mode.MULTIPLY);
			mIncreaseButton.setImageDrawable(drawable);
			addView(mIncreaseButton);
		}

		setOnClickListener(this);
		mDecreaseButton.setOnClickListener(this);
		mIncreaseButton.setOnClickListener(this);

		updateValue();
	}

	public void setValueChangeDelegate(ValueChangeDelegate valueChangeDelegate) {
		mValueChangeDelegate = valueChangeDelegate;
	}

	public void increase() {
		if (mValueChangeDelegate != null) {
			mValue = mValueChangeDelegate.increase(this);
		} else {
			mValue += mIncrement;
			if (mValue > mMaximum) {
				// Wraps past the maximum by subtracting the span plus one step, e.g. min 1, max
				// 10, increment 1: 10 becomes 11, then 11 - (10 - 1 + 1) = 1.
				mValue -= mMaximum - mMinumum + mIncrement;
			}
		}
		updateValue();
	}

	public void decrease() {
		if (mValueChangeDelegate != null) {
			mValue = mValueChangeDelegate.decrease(this);
		} else {
			mValue -= mIncrement;
			if (mValue < mMinumum) {
				// Wraps below the minimum the same way, e.g. min 1, max 10, increment 1: 1 becomes
				// 0, then 0 + (10 - 1 + 1) = 10.
				mValue += mMaximum - mMinumum + mIncrement;
			}
		}
		updateValue();
	}

	public void updateValue() {
		if (mUpdating) {
			return;
		}
		mUpdating = true;
		if (mValueChangeDelegate != null) {
			mValueView.setText(mValueChangeDelegate.getFormattedValue(this));
		} else if (mTextFormat != 0) {
			// The value picks the plural form and also fills the format's argument.
			mValueView.setText(getContext().getResources().getQuantityString(mTextFormat, mValue, mValue));
		} else {
			mValueView.setText(Integer.toString(mValue));
		}
		mUpdating = false;
	}

	public Integer getValue() {
		return mValue;
	}

	/**
	 * Shows the value as given with no range check; wrapping applies only on the next step.
	 */
	public void setValue(Integer value) {
		mValue = value;
		updateValue();
	}

	public void setOnShowPickerClickListener(OnShowPickerClickListener onShowPickerClickListener) {
		mOnShowPickerClickListener = onShowPickerClickListener;
	}

	@Override
	public void onClick(View view) {
		if (view == mDecreaseButton) {
			decrease();
		} else if (view == mIncreaseButton) {
			increase();
		} else if (mOnShowPickerClickListener != null) {
			mOnShowPickerClickListener.onShowPickerClick(this);
		}
	}

}
