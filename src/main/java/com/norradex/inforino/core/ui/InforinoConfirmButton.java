/*
 * Makes a two-step confirm button: a transparent inner Button first shows the first string of the
 * texts array. The first click swaps in the second string, and only later clicks reach the
 * listener given to setOnClickListener. Touches anywhere on the layout are re-aimed at the inner
 * button's center, so the whole area acts as the button. The background is the style's first or
 * second color, chosen by use_second_color, and white in the layout editor.
 */
package com.norradex.inforino.core.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.api.dto.ApplicationStyle;

import trikita.log.Log;

public class InforinoConfirmButton extends LinearLayout implements View.OnClickListener {

	private static final String TAG = "ConfirmButton";

	private int mBackgroundColor;
	protected Button mButton;
	/**
	 * Index 0 is the initial label and index 1 the confirmation label; without a texts attribute
	 * both are empty strings.
	 */
	private String[] mTexts;

	private boolean mUseSecondColor;
	/**
	 * Once set it stays set, so every later click calls the listener.
	 */
	private boolean mAskedForConfirmation;

	private OnClickListener mOnClickListener;

	public InforinoConfirmButton(Context context) {
		this(context, null);
	}

	public InforinoConfirmButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public InforinoConfirmButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// init
		setClickable(true);
		setGravity(Gravity.CENTER);
		// set style and such
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.InforinoUI);
		mUseSecondColor = typedArray.getBoolean(R.styleable.InforinoUI_use_second_color, false);
		typedArray.recycle();

		// button texts: initial and confirmation
		typedArray = context.obtainStyledAttributes(attrs, R.styleable.InforinoConfirmButton);
		int textsId = typedArray.getResourceId(R.styleable.InforinoConfirmButton_texts, 0);
		// A referenced array needs at least two entries, since onClick reads index 1.
		mTexts = textsId != 0 ? this.getResources().getStringArray(textsId) : new String[] { "", "" };
		typedArray.recycle();

		mBackgroundColor = Color.WHITE;
		if (!isInEditMode()) {
			ApplicationStyle applicationStyle = Core.getInstance().getApplicationStyle();
			if (mUseSecondColor) {
				mBackgroundColor = applicationStyle.getColor1();
			} else {
				mBackgroundColor = applicationStyle.getColor2();
			}
		}

		{ // background
			setBackgroundColor(mBackgroundColor);
		}
		{ // top, content
			LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			mButton = new Button(context);
			mButton.setLayoutParams(layoutParams);
			mButton.setBackgroundColor(Color.TRANSPARENT);
			mButton.setGravity(Gravity.CENTER);
			mButton.setText(mTexts[0]);
			addView(mButton);
		}

		mButton.setOnClickListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.d(TAG, "onTouchEvent");
		// Moves the touch point to the button's center, so a touch outside the button's bounds
		// still lands on it, then lets the button handle the event.
		event.setLocation(mButton.getWidth() / 2, mButton.getHeight() / 2);
		return mButton.onTouchEvent(event);
	}

	/**
	 * Stores the listener instead of registering it on the layout, so it fires only through the
	 * confirmed path in onClick.
	 */
	@Override
	public void setOnClickListener(OnClickListener onClickListener) {
		// overriden
		mOnClickListener = onClickListener;
	}

	@Override
	public void onClick(View view) {
		Log.d(TAG, String.format("onClick(%s)", view.toString()));
		if (view == mButton) {
			if (mAskedForConfirmation) {
				if (mOnClickListener != null) {
					// Passes this layout, not the inner button, as the clicked view.
					mOnClickListener.onClick(this);
				}
			} else {
				mAskedForConfirmation = true;
				mButton.setText(mTexts[1]);
			}
		}
	}
}
