/*
 * Bottom sheet that walks through an item's modifier links one step at a time, then adds the item
 * with the chosen modifiers to the Cart. mStep is 1-based and reaches mModifierLinks at index
 * mStep - 1. setStep rebuilds the row list for that link, itemSelected records taps into
 * mModifierCollection under the step key, and updateText reprices the button from the base price
 * plus every selection so far. The button moves forward a step until the last link, where it adds
 * to the Cart with quantity 1 and calls the listener with true. A link whose min and max are both
 * 1 gets radio rows; any other link gets checkbox rows capped at its max.
 */
package com.norradex.inforino.core.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.norradex.inforino.core.Cart;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.PurchasableHelper;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.database.MenuItem;
import com.norradex.inforino.core.database.MenuPositionModifierLink;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class NewMenuDetailsModifier2DialogFragment extends BottomSheetDialogFragment {

    public static final String ARG_MENU_ITEM_ID = "ARG_MENU_ITEM_ID";

    /**
     * Selections are kept per step under the 1-based step number. Lists for earlier steps stay in
     * the map, so both the price total and the final Cart entry include every step passed.
     */
    private Map<Integer, List<MenuItem>> mModifierCollection = new HashMap<>();
    private MenuItem mMenuItem;
    private List<MenuPositionModifierLink> mModifierLinks;
    private AppCompatTextView mTitleView;
    private LinearLayout mModifiers;
    /**
     * 1-based step counter: step n shows link n - 1.
     */
    private int mStep = 1;
    private AppCompatButton mAddToCartButton;
    /**
     * Typed with the interface declared in NewMenuDetailsModifierDialogFragment. It is called only
     * from addToCart, with true, so closing the sheet any other way does not reach it.
     */
    private NewMenuDetailsModifierDialogFragment.OnDismissListener mDismissListener;
    /**
     * True when the current step is single-choice. setStep sets it and itemSelected reads it.
     */
    private boolean mRadio;

    @Override
    public int getTheme() {
        return R.style.bottom_sheet_dialog_round_corners;
    }

    public static NewMenuDetailsModifier2DialogFragment newInstance(Long menuItemId) {
        NewMenuDetailsModifier2DialogFragment fragment =
                new NewMenuDetailsModifier2DialogFragment();

        Bundle args = new Bundle();
        args.putLong(ARG_MENU_ITEM_ID, menuItemId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mMenuItem = Core.getInstance().getDaoSession().getMenuItemDao()
                    .load(getArguments().getLong(ARG_MENU_ITEM_ID));
            // setStep indexes these links without a check, so the item must have at least one
            // link.
            mModifierLinks = mMenuItem.getModifiers();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_new_menu_details_modifier2_dialog,
                container, false);

        mTitleView = v.findViewById(R.id.modifier_group_title);
        mModifiers = v.findViewById(R.id.modifier_group_items);

        mAddToCartButton = v.findViewById(R.id.btn_add_to_cart);
        mAddToCartButton.setBackgroundDrawable(StyleHelper.getSecondaryColorTintedDrawable(
                R.drawable.button_with_shadow, R.id.button_with_shadow_primary));
        mAddToCartButton.setOnClickListener(view -> addToCart());

        // The first step is built only here, because setStep writes into mTitleView, mModifiers
        // and the button, which exist only after the lookups above.
        setStep(mStep);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Expand the bottom sheet fully once it has been laid out
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so the expanded state is forced
                // only once and later layout passes do not reset the sheet.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                FrameLayout bottomSheet = ((BottomSheetDialog) getDialog())
                        .findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
    }

    private ImageView getImageView(View v) {
        return v.findViewById(R.id.checkmark);
    }

    private TextView getTitleView(View v) {
        return v.findViewById(R.id.title);
    }

    private TextView getPriceView(View v) {
        return v.findViewById(R.id.price);
    }

    private void itemSelected(View v) {
        ImageView imageView = getImageView(v);
        // The row index matches the index into the link's available modifiers, because setStep
        // adds one row per modifier in the same order.
        int index = mModifiers.indexOfChild(v);
        // Radio mode clears every checkmark, marks the tapped row, and leaves the step's list
        // holding only that modifier.
        if (mRadio) {
            for (int i = 0; i < mModifiers.getChildCount(); i++) {
                getImageView(mModifiers.getChildAt(i)).setSelected(false);
                imageView.setSelected(true);
                mModifierCollection.get(mStep).clear();
                mModifierCollection.get(mStep).add(currentLink().getAvailableModifiers().get(index));
            }
        } else {
            // Checkbox mode refuses a new selection once the step already holds max items. With
            // max 2 and two rows ticked, tapping a third row does nothing, while tapping a ticked
            // row still unticks it.
            if (!imageView.isSelected()
                    && mModifierCollection.get(mStep).size() >= currentLink().getMax()) {
                return;
            }
            imageView.setSelected(!imageView.isSelected());
            MenuItem modifier = currentLink().getAvailableModifiers().get(index);
            if (imageView.isSelected()) {
                mModifierCollection.get(mStep).add(modifier);
            } else {
                mModifierCollection.get(mStep).remove(modifier);
            }
        }

        updateText();
    }

    private void setStep(int step) {
        // The step's list is created only if it is missing, so existing selections for the step
        // are kept. The button is updated before the rows are rebuilt because updateText depends
        // only on mStep and the map.
        mStep = step;
        if (!mModifierCollection.containsKey(mStep)) {
            mModifierCollection.put(mStep, new ArrayList<>());
        }
        MenuPositionModifierLink currentLink = mModifierLinks.get(mStep - 1);
        mTitleView.setText(currentLink.getModifierCategory().getTitle());

        updateText();

        mModifiers.removeAllViews();

        // Exactly one choice required: single-select with radio buttons
        mRadio = currentLink.getMin() == 1 && currentLink.getMax() == 1;
        for (MenuItem modifier : currentLink.getAvailableModifiers()) {
            View v = getLayoutInflater().inflate(R.layout.list_item_modifier_new, mModifiers, false);
            getImageView(v).setImageResource(
                    mRadio ? R.drawable.ic_btn_radio : R.drawable.ic_btn_checkbox
            );
            getTitleView(v).setText(modifier.getTitle());
            getPriceView(v).setText(String.format(Locale.getDefault(), "+ %s",
                    StyleHelper.getFormattedPrice(modifier.getPrice())));
            // INVISIBLE keeps the price view's space in the row for free modifiers.
            getPriceView(v).setVisibility(modifier.getPrice() > 0 ? View.VISIBLE : View.INVISIBLE);
            v.setOnClickListener(this::itemSelected);
            mModifiers.addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // A radio step starts with its first modifier chosen, so the list for a required single
        // choice is not empty when the button is pressed.
        if (mRadio) {
            itemSelected(mModifiers.getChildAt(0));
        }
    }

    /**
     * Sums the base price and every selection across all steps: a base of 300 with 50 chosen at
     * step 1 and 20 at step 2 gives 370. Only the last step shows this total; earlier steps show
     * the skip label.
     */
    private void updateText() {
        float price = mMenuItem.getPrice();
        for (Map.Entry<Integer, List<MenuItem>> modifiers : mModifierCollection.entrySet()) {
            for (MenuItem modifier : modifiers.getValue()) {
                price += modifier.getPrice();
            }
        }

        boolean canAddToCart = mModifierLinks.size() == mStep;
        mAddToCartButton.setText(canAddToCart
                ? String.format(Locale.getDefault(), "%s: %s", getString(R.string.add_to_cart),
                StyleHelper.getFormattedPrice(price))
                : getString(R.string.skip_step));
    }

    private MenuPositionModifierLink currentLink() {
        return mModifierLinks.get(mStep - 1);
    }

    private void addToCart() {
        // Before the last link the button only moves forward a step. On the last link the whole
        // map goes to PurchasableHelper and the Cart gets quantity 1.
        boolean isLastStep = mModifierLinks.size() == mStep;
        if (isLastStep) {
            Cart.getInstance().modifyOrder(PurchasableHelper.from(mMenuItem, mModifierCollection), 1);
            if (mDismissListener != null) {
                mDismissListener.onDismiss(true);
            }
        } else {
            // The pre-increment stores the new step in mStep before setStep assigns it again. For
            // example, step 2 of 3 becomes step 3, whose label then shows the add-to-cart total.
            setStep(++mStep);
        }
    }

    public void setOnDismissListener(NewMenuDetailsModifierDialogFragment.OnDismissListener listener) {
        mDismissListener = listener;
    }

    public interface OnDismissListener {
        void onDismiss(boolean add);
    }
}
