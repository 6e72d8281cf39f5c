/*
 * Builds a compound add-to-cart control: a centered label between minus and plus image buttons,
 * all colored from the application style. setPurchasable derives the step size from the item's
 * package amount and loads the current cart count. Each click asks Cart to change the order and
 * passes the returned count to setCount, which alone decides the label text, the icon and whether
 * the side buttons show. setPurchasable must be called before any click, because onClick hands
 * mPurchasable to Cart. In single-item mode the control toggles between zero and one unit.
 */
package com.norradex.inforino.core.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norradex.inforino.core.AppType;
import com.norradex.inforino.core.Cart;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.PurchasableHelper;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.api.dto.ApplicationStyle;

public class InforinoCartButton extends RelativeLayout implements View.OnClickListener {

	protected long mMenuItemId;
	/**
	 * Last count shown; onClick starts from this value rather than re-reading the cart, so it is
	 * only as current as the last setCount.
	 */
	protected int mCount;
	/**
	 * Units added or removed per plus or minus click: 1 unless the item's package amount is above
	 * 1, e.g. an amount of 6 gives steps of 6.
	 */
	private int mIncrement;
	private ScrollView mScrollView;
	private View mTargetView;

	private PurchasableHelper mPurchasable;

	/**
	 * True for the BeautyShop app type or for one specific app id; the control then acts as a
	 * one-unit in-or-out toggle.
	 */
	private boolean mSingleItemMode;

	/**
	 * Cart icon shown to the left of the label whenever the count is zero or below.
	 */
	protected int mCartResId = R.drawable.cart_alpha;

	protected ImageButton mRemove, mAdd;
	protected TextView mTextView;

	public InforinoCartButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * Subclasses can choose another style color here; it is not called in the layout editor, where
	 * the background stays white.
	 */
	protected int getBackgroundColor(ApplicationStyle applicationStyle) {
		return applicationStyle.getColor2();
	}

	protected void init(Context context, AttributeSet attrs) {
		setWillNotDraw(false);
		setClickable(true);
		setFocusable(true);
		setGravity(Gravity.CENTER);

		int backgroundColor = Color.WHITE;
		if (!isInEditMode()) {
			backgroundColor = getBackgroundColor(Core.getInstance().getApplicationStyle());
		}

		mSingleItemMode = Core.getInstance().getApplicationStyle().getApplicationType() == AppType.BeautyShop || (Core.getInstance().getInforinoAppsId()==74629);

		// Both side buttons are this wide and span the full height, giving each edge a fixed tap
		// target.
		int touchArea = getResources().getDimensionPixelSize(R.dimen.touch_area);

		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		// The label is built with this view's XML attributes, so text styling declared in the
		// layout applies to it.
		mTextView = new TextView(context, attrs);
		// The label neither focuses nor consumes clicks, so taps on it fall through to this
		// layout, which treats them as an add.
		mTextView.setFocusable(false);
		mTextView.setClickable(false);
		mTextView.setLayoutParams(textParams);
		mTextView.setGravity(Gravity.CENTER);
		mTextView.setBackgroundColor(backgroundColor);
		mTextView.setTextColor(Color.WHITE);
		mTextView.setMaxLines(1);
		mTextView.setEllipsize(TextUtils.TruncateAt.END);
		mTextView.setHorizontallyScrolling(true);
		mTextView.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.standard_padding_halve));
		mTextView.setCompoundDrawablesWithIntrinsicBounds(mCartResId, 0, 0, 0);
		addView(mTextView);

		{
			RelativeLayout.LayoutParams layoutParams = new LayoutParams(touchArea, LayoutParams.MATCH_PARENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			mRemove = new ImageButton(context);
			mRemove.setBackgroundColor(backgroundColor);
			mRemove.setImageResource(R.drawable.ic_minus);
			mRemove.setLayoutParams(layoutParams);
			addView(mRemove);
		}
		{
			RelativeLayout.LayoutParams layoutParams = new LayoutParams(touchArea, LayoutParams.MATCH_PARENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			mAdd = new ImageButton(context);
			mAdd.setBackgroundColor(backgroundColor);
			mAdd.setImageResource(R.drawable.ic_plus);
			mAdd.setLayoutParams(layoutParams);
			addView(mAdd);
		}
		setBackgroundColor(backgroundColor);

		// Starts in the empty state with the side buttons hidden until setPurchasable loads a real
		// count.
		setCount(0);

		mRemove.setOnClickListener(this);
		mAdd.setOnClickListener(this);
		setOnClickListener(this);
	}

	/**
	 * Positive counts show either an in-cart label with a remove icon in single-item mode, or the
	 * count in the add-to-cart format with both side buttons. Zero or below shows the add prompt,
	 * using the minimum format when the step exceeds 1, e.g. a step of 6 fills the min format with
	 * 6.
	 */
	public void setCount(int count) {
		mCount = count;
		if (count > 0) {
			if (mSingleItemMode) {
				mTextView.setText(getResources().getString(R.string.in_cart));
				mTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_btn_remove, 0, 0, 0);
			} else {
				mTextView.setText(getResources().getString(R.string.add_to_cart_format, count));
				mTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				mRemove.setVisibility(View.VISIBLE);
				mAdd.setVisibility(View.VISIBLE);
			}
		} else {
			if (mIncrement > 1) {
				mTextView.setText(getResources().getString(R.string.add_to_cart_min_format, mIncrement));
			} else {
				mTextView.setText(R.string.add_to_cart);
			}
			mTextView.setCompoundDrawablesWithIntrinsicBounds(mCartResId, 0, 0, 0);
			mRemove.setVisibility(View.GONE);
			mAdd.setVisibility(View.GONE);
		}
	}

	public void setPurchasable(PurchasableHelper purchasable) {
		mPurchasable = purchasable;
		mIncrement = 1;
		// A missing package amount, or one of at most 1, keeps the step at 1.
		if (mPurchasable.getPackageAmount() != null && mPurchasable.getPackageAmount() > 1) {
			mIncrement = mPurchasable.getPackageAmount().intValue();
		}
		// Syncs the label with whatever the cart already holds for this item.
		setCount(Cart.getInstance().getCount(mPurchasable));
	}

	@Override
	public void onClick(View view) {
		// Applies one click to the cart and shows the count Cart returns, so the display follows
		// the cart rather than local arithmetic.
		int count = mCount;

		if (!mSingleItemMode) {
			if (view == mAdd || view == this) {

				// For one specific app id, the first add of an item in any of three listed menu
				// categories adds 2 instead of the step, e.g. the count goes from 0 to 2.
				if (Core.getInstance().getInforinoAppsId() == 74833 && mPurchasable.getMenuItem() != null && count == 0) {

					if (mPurchasable.getMenuItem().getMenuCategoryId() == 8858 || mPurchasable.getMenuItem().getMenuCategoryId() == 8885 || mPurchasable.getMenuItem().getMenuCategoryId() == 8890) {
						count = Cart.getInstance().modifyOrder(mPurchasable, 2);
					} else {
						count = Cart.getInstance().modifyOrder(mPurchasable, mIncrement);
					}
				} else {
					count = Cart.getInstance().modifyOrder(mPurchasable, mIncrement);
				}

			} else if (view == mRemove) {

				// Mirrors the add rule: at a count of exactly 2 in those categories, minus removes
				// 2, taking the item back to 0.
				if (Core.getInstance().getInforinoAppsId() == 74833 && mPurchasable.getMenuItem() != null && count == 2) {

					if (mPurchasable.getMenuItem().getMenuCategoryId() == 8858 || mPurchasable.getMenuItem().getMenuCategoryId() == 8885 || mPurchasable.getMenuItem().getMenuCategoryId() == 8890) {
						count = Cart.getInstance().modifyOrder(mPurchasable, -2);
					} else {
						count = Cart.getInstance().modifyOrder(mPurchasable, -mIncrement);
					}
				} else {
					count = Cart.getInstance().modifyOrder(mPurchasable, -mIncrement);
				}
			}
		} else {

			// Single-item mode ignores which child was tapped: a count of zero adds one unit, and
			// any other count removes one.
			if (count == 0) {
				count = Cart.getInstance().modifyOrder(mPurchasable, 1);
			} else {
				count = Cart.getInstance().modifyOrder(mPurchasable, -1);
			}
		}
		setCount(count);
	}

}
