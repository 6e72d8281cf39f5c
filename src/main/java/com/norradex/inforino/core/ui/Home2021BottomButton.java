/*
 * Draws one drawer button as a black-tinted icon centered above a small all-caps caption, both
 * taken from a DrawerButton. onLayout places both children by hand, and a press on any part of the
 * view sends the button's title, target and argument to the listener given to the constructor.
 */
package com.norradex.inforino.core.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.api.dto.DrawerButton;

public class Home2021BottomButton extends ViewGroup {
	private final DrawerButton mButton;
	private final OnClickListener mListener;
	private final TextView mTextView;
	private final ImageView mImageView;
	
	public interface OnClickListener {
		void onClick(String buttonTitle, String target, String argument);
	}
	
	public Home2021BottomButton(Context context, DrawerButton button, OnClickListener listener) {
		super(context);
		mButton = button;
		mListener = listener;
		
		mImageView = new ImageView(context);
		mImageView.setId(R.id.badge_anchor);
		// SRC_ATOP tinting paints black over the opaque parts of the loaded icon, so every icon
		// shows as a black shape whatever its own colors.
		mImageView.setImageTintList(ColorStateList.valueOf(Color.BLACK));
		mImageView.setImageTintMode(PorterDuff.Mode.SRC_ATOP);
		Core.getPicasso().load(button.getIconUrl()).into(mImageView);
		addView(mImageView);
		
		mTextView = new TextView(context);
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
		mTextView.setAllCaps(true);
		mTextView.setTextColor(Color.BLACK);
		mTextView.setText(button.getTitle());
		mTextView.setGravity(Gravity.CENTER_HORIZONTAL);
		addView(mTextView);
		
		init();
	}
	
	private void init() {
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Children are positioned only when this view's bounds change.
		if (!changed) return;
		
		int size = StyleHelper.getDimension(R.dimen.icon_size);
		int offset = StyleHelper.getDimension(R.dimen.icon_offset);
		// The icon is centered horizontally: with a width of 100 and an icon size of 24, it spans
		// 38 to 62.
		int imageLeft = (getWidth() - size) / 2;
		int imageTop = offset;
		int imageRight = imageLeft + size;
		int imageBottom = size;
		
		mImageView.layout(imageLeft, imageTop, imageRight, imageBottom);
		// The caption takes the full width, from just below the icon to the bottom of the view.
		mTextView.layout(0, imageTop + size, getWidth(), getHeight());
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The listener fires on the press itself, not on release, and returning true stops the
		// children from getting the gesture; all other actions return false.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mListener.onClick(mButton.getTitle(), mButton.getTarget(), mButton.getArgument());
			return true;
		}
		return false;
	}
}
