/*
 * Builds a minus button, an amount text and a plus button in code, then keeps the amount, minimum,
 * step and two display flags as fields. Every setter stores its value and calls refresh, which
 * rewrites the amount text and the visibility of all three children. A click either goes to a
 * custom listener, or changes the amount locally or through the Cart, then notifies the Listener.
 * setPurchasable sets the step and takes the current amount from the Cart.
 */
package com.norradex.inforino.core.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norradex.inforino.core.Cart;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.PurchasableHelper;
import com.norradex.inforino.core.R;

/**
 * Amount control: a round "-" button, the amount and a round "+" button, in the menu colour.
 * - By default "+" / "-" change the amount by one (never below the minimum) and tell the listener
 *   (calculatePrice, then updateView).
 * - With a purchasable (cart rows) "+" / "-" change its count in the Cart by its package amount.
 * - An increase / decrease click listener replaces the default action of its button.
 * - Zero mode (default on): at amount 0 only the "+" button is shown.
 * - Hidden controls: only the amount is shown.
 */
public class RoundPlusMinusControl extends LinearLayout implements View.OnClickListener {

    /**
     * Called only after a default +/- action has changed the amount; custom click listeners and
     * blocked decreases never reach it.
     */
    public interface Listener {
        void calculatePrice();

        void updateView();

        void hideControls();
    }

    private final ImageButton mDecreaseButton;
    private final TextView mAmountView;
    private final ImageButton mIncreaseButton;
    private int mAmount;
    private int mMinimum;
    /**
     * Step of each click: 1, or the purchasable's package amount when that is greater than 1.
     */
    private int mIncrement = 1;
    private boolean mZeroMode = true;
    private boolean mControlsHidden;
    private PurchasableHelper mPurchasable;
    private Listener mListener;
    private OnClickListener mIncreaseClickListener;
    private OnClickListener mDecreaseClickListener;

    public RoundPlusMinusControl(Context context) {
        this(context, null);
    }

    public RoundPlusMinusControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundPlusMinusControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Fixed colours for the layout editor preview, where the application style is not read.
        int color = Color.DKGRAY;
        int textColor = Color.BLACK;
        if (!isInEditMode()) {
            color = Core.getInstance().getApplicationStyle().getMenuColor();
            textColor = Core.getInstance().getApplicationStyle().getTextColor();
        }
        int buttonSize = getResources().getDimensionPixelSize(R.dimen.touch_area);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        mDecreaseButton = createButton(context, R.drawable.ic_minus, color);
        addView(mDecreaseButton, new LayoutParams(buttonSize, buttonSize));

        mAmountView = new TextView(context);
        mAmountView.setGravity(Gravity.CENTER);
        mAmountView.setMinWidth(buttonSize);
        mAmountView.setTextColor(textColor);
        // getDimension already returns pixels, hence the pixel unit.
        mAmountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textSize_normal));
        addView(mAmountView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mIncreaseButton = createButton(context, R.drawable.ic_plus, color);
        addView(mIncreaseButton, new LayoutParams(buttonSize, buttonSize));

        mDecreaseButton.setOnClickListener(this);
        mIncreaseButton.setOnClickListener(this);

        // Applies the initial visibility before any setter runs.
        refresh();
    }

    private ImageButton createButton(Context context, int iconRes, int color) {
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(color);

        // mutate keeps the white filter from changing other users of the same icon drawable.
        Drawable icon = ContextCompat.getDrawable(context, iconRes).mutate();
        icon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

        int padding = getResources().getDimensionPixelSize(R.dimen.standard_padding_halve);
        ImageButton button = new ImageButton(context);
        button.setBackground(background);
        button.setImageDrawable(icon);
        button.setScaleType(ImageButton.ScaleType.FIT_CENTER);
        button.setPadding(padding, padding, padding, padding);
        return button;
    }

    public int getAmount() {
        return mAmount;
    }

    /**
     * Neither the minimum nor the Listener is involved here; only the display is refreshed.
     */
    public void setAmount(int amount) {
        mAmount = amount;
        refresh();
    }

    /**
     * The amount can not be decreased below the minimum; a smaller current amount is raised to it.
     */
    public void setMinimum(int minimum) {
        mMinimum = minimum;
        if (mAmount < mMinimum) {
            mAmount = mMinimum;
        }
        refresh();
    }

    public void setZeroMode(boolean zeroMode) {
        mZeroMode = zeroMode;
        refresh();
    }

    public void setControlsHidden(boolean controlsHidden) {
        mControlsHidden = controlsHidden;
        refresh();
    }

    /**
     * Binds the control to a cart position: shows its count in the cart and changes it there.
     */
    public void setPurchasable(PurchasableHelper purchasable) {
        mPurchasable = purchasable;
        // A package amount of 6 makes each click add or remove 6; a null amount or one of 1 or
        // less gives a step of 1.
        mIncrement = purchasable.getPackageAmount() != null && purchasable.getPackageAmount() > 1
                ? purchasable.getPackageAmount().intValue() : 1;
        // The shown amount starts from the count already in the Cart.
        setAmount(Cart.getInstance().getCount(purchasable));
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void setIncreaseClickListener(OnClickListener listener) {
        mIncreaseClickListener = listener;
    }

    public void setDecreaseClickListener(OnClickListener listener) {
        mDecreaseClickListener = listener;
    }

    @Override
    public void onClick(View view) {
        if (view == mIncreaseButton) {
            // A custom listener replaces the default action entirely, and the return also skips
            // the Listener calls below.
            if (mIncreaseClickListener != null) {
                mIncreaseClickListener.onClick(view);
                return;
            }
            if (mPurchasable != null) {
                // The amount shown is whatever count the Cart returns after the change.
                setAmount(Cart.getInstance().modifyOrder(mPurchasable, mIncrement));
            } else {
                setAmount(mAmount + mIncrement);
            }
        } else if (view == mDecreaseButton) {
            if (mDecreaseClickListener != null) {
                mDecreaseClickListener.onClick(view);
                return;
            }
            // The step is tested before anything changes: with minimum 0, step 6 and amount 4, 4 -
            // 6 = -2 is below 0, so the click does nothing and the Listener is not called.
            if (mAmount - mIncrement < mMinimum) {
                return;
            }
            if (mPurchasable != null) {
                setAmount(Cart.getInstance().modifyOrder(mPurchasable, -mIncrement));
            } else {
                setAmount(mAmount - mIncrement);
            }
        }

        if (mListener != null) {
            mListener.calculatePrice();
            mListener.updateView();
            // hideControls runs only when a click has brought the amount to 0 in zero mode.
            if (mZeroMode && mAmount == 0) {
                mListener.hideControls();
            }
        }
    }

    private void refresh() {
        mAmountView.setText(String.valueOf(mAmount));
        // Zero mode at amount 0 leaves only the plus button visible.
        boolean collapsed = mZeroMode && mAmount == 0;
        mDecreaseButton.setVisibility(mControlsHidden || collapsed ? GONE : VISIBLE);
        // With controls hidden only the amount is shown, even at 0; collapsed without hiding shows
        // only plus; otherwise all three are visible.
        mAmountView.setVisibility(collapsed && !mControlsHidden ? GONE : VISIBLE);
        mIncreaseButton.setVisibility(mControlsHidden ? GONE : VISIBLE);
    }
}
