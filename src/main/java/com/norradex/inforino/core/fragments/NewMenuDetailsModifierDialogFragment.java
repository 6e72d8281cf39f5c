/*
 * Bottom sheet that steps through an item's modifier links, letting the user pick modifiers with
 * plus/minus counters in a two-column grid, then adds the item with those picks to the Cart. mStep
 * is 1-based and selects link mStep - 1. setStep relabels the sheet and tells the adapter to
 * rebind; the adapter and view holders call currentLink() on each call, so the grid follows the
 * current step. Each counter tap changes that step's list in mModifierCollection, where a modifier
 * may appear several times, and the counter shows how often it occurs. The listener receives true
 * after an add and false whenever the sheet is dismissed.
 */
package com.norradex.inforino.core.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norradex.inforino.core.Cart;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.PurchasableHelper;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.database.MenuItem;
import com.norradex.inforino.core.database.MenuPositionModifierLink;
import com.norradex.inforino.core.ui.RoundPlusMinusControl;
import com.norradex.inforino.core.ui.SquareRoundedCornersImageView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class NewMenuDetailsModifierDialogFragment extends BottomSheetDialogFragment {

    public static final String ARG_MENU_ITEM_ID = "ARG_MENU_ITEM_ID";

    private TextView mTitleText;
    private TextView mDescriptionText;
    private RecyclerView mModifiers;
    /**
     * Picks per step, keyed by step number. A list may hold the same modifier more than once, one
     * entry for each unit on its counter.
     */
    private Map<Integer, List<MenuItem>> mModifierCollection = new HashMap<>();
    private MenuItem mMenuItem;
    private List<MenuPositionModifierLink> mModifierLinks;
    private AppCompatButton mAddToCartButton;
    /**
     * 1-based step counter; currentLink() reads link mStep - 1.
     */
    private int mStep = 1;
    private OnDismissListener mDismissListener;

    public static NewMenuDetailsModifierDialogFragment newInstance(Long menuItemId) {
        NewMenuDetailsModifierDialogFragment fragment =
                new NewMenuDetailsModifierDialogFragment();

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
            mModifierLinks = mMenuItem.getModifiers();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_new_menu_details_modifier_dialog,
                container, false);

        mTitleText = v.findViewById(R.id.modifier_group_title);
        mDescriptionText = v.findViewById(R.id.modifier_group_description);
        mModifiers = v.findViewById(R.id.modifier_group_items);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        mModifiers.setLayoutManager(layoutManager);
        // The adapter keeps no data of its own: items and counts come from currentLink() and
        // mModifierCollection at bind time, which is why setStep only has to notify it.
        mModifiers.setAdapter(new ModifiersAdapter());

        mAddToCartButton = v.findViewById(R.id.btn_add_to_cart);
        mAddToCartButton.setBackgroundDrawable(StyleHelper.getSecondaryColorTintedDrawable(
                R.drawable.button_with_shadow, R.id.button_with_shadow_primary));
        mAddToCartButton.setOnClickListener(view -> addToCart());

        // Called after the view lookups, because setStep writes to the title, description, button
        // and adapter.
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
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                FrameLayout bottomSheet = ((BottomSheetDialog) getDialog())
                        .findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
    }

    /**
     * Makes sure the step's list exists before any bind calls getCount, which reads it without a
     * check. This method reads step, but the adapter reads mStep through currentLink(), so callers
     * set mStep first, as both call sites do. A category title that is blank after trimming hides
     * the title view. With 3 links, the button shows skip on steps 1 and 2 and add-to-cart on step
     * 3.
     */
    private void setStep(int step) {
        if (!mModifierCollection.containsKey(step)) {
            mModifierCollection.put(step, new ArrayList<>());
        }
        MenuPositionModifierLink currentLink = mModifierLinks.get(step - 1);
        boolean canAddToCart = mModifierLinks.size() == step;
        String title = currentLink.getModifierCategory().getTitle().trim();
        mTitleText.setText(title);
        mTitleText.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        mDescriptionText.setVisibility(View.GONE);
        mAddToCartButton.setText(canAddToCart ? R.string.add_to_cart : R.string.skip_step);
        // Rebinding every item makes each holder reread the new link's modifiers and recount from
        // the new step's list.
        mModifiers.getAdapter().notifyDataSetChanged();
        mModifiers.setScrollY(0);
    }

    private MenuPositionModifierLink currentLink() {
        return mModifierLinks.get(mStep - 1);
    }

    private void addToCart() {
        // Before the last link the button moves forward a step. On the last link the whole map
        // goes to the Cart with quantity 1 and the listener gets true.
        boolean isLastStep = mModifierLinks.size() == mStep;
        if (isLastStep) {
            Cart.getInstance().modifyOrder(PurchasableHelper.from(mMenuItem, mModifierCollection), 1);
            if (mDismissListener != null) {
                mDismissListener.onDismiss(true);
            }
        } else {
            setStep(++mStep);
        }
    }

    /**
     * Counts the entries in the current step whose id equals the modifier's id, so matching is by
     * id rather than by object.
     */
    private int getCount(MenuItem modifier) {
        int currentCount = 0;
        for (MenuItem item : mModifierCollection.get(mStep)) {
            if (item.getId().equals(modifier.getId())) {
                currentCount++;
            }
        }
        return currentCount;
    }

    private void addModifier(RoundPlusMinusControl control, MenuItem modifier) {
        // The cap applies to the step's total, not to each modifier: with max 3, picking A twice
        // and B once blocks further plus taps on every card.
        if (mModifierCollection.get(mStep).size() >= currentLink().getMax()) return;
        mModifierCollection.get(mStep).add(modifier);
        control.setAmount(getCount(modifier));
    }

    private void removeModifier(RoundPlusMinusControl control, MenuItem modifier) {
        // On a non-empty list, List.remove drops the first element equal to the modifier, so a
        // count of 2 becomes 1, while a card already at 0 stays at 0.
        if (mModifierCollection.get(mStep).size() == 0) return;
        mModifierCollection.get(mStep).remove(modifier);
        control.setAmount(getCount(modifier));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mDismissListener != null) {
            mDismissListener.onDismiss(false);
        }
    }

    public void setOnDismissListener(OnDismissListener listener) {
        mDismissListener = listener;
    }

    public interface OnDismissListener {
        void onDismiss(boolean add);
    }

    /**
     * Both the item count and the items come from the current link on every call, so after
     * setStep's notify the grid shows the new step.
     */
    private class ModifiersAdapter extends RecyclerView.Adapter<ModifierViewHolder> {

        @Override
        public ModifierViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_modifier,
                    parent, false);
            return new ModifierViewHolder(v, parent.getWidth() / 2);
        }

        @Override
        public void onBindViewHolder(ModifierViewHolder holder, int position) {
            holder.onBindViewHolder(currentLink().getModifiers().get(position));
        }

        @Override
        public int getItemCount() {
            return currentLink().getModifiers().size();
        }

    }

    /**
     * One reused card. Its counter listeners are attached once in the constructor and act on
     * mModifier, which onBindViewHolder reassigns, so a tap applies to the modifier the card
     * currently shows.
     */
    private class ModifierViewHolder extends RecyclerView.ViewHolder {

        private final TextView mTitleText;
        private final SquareRoundedCornersImageView mImageView;
        private final RoundPlusMinusControl mControl;
        private final TextView mWeightText;
        private final TextView mPriceText;
        private MenuItem mModifier;

        public ModifierViewHolder(View itemView, int width) {
            super(itemView);
            mTitleText = itemView.findViewById(R.id.modifier_title);
            mImageView = itemView.findViewById(R.id.modifier_image);
            mControl = itemView.findViewById(R.id.modifier_control);
            mWeightText = itemView.findViewById(R.id.menu_item_weight);
            mPriceText = itemView.findViewById(R.id.menu_item_price);
            mPriceText.setTextColor(Core.getInstance().getApplicationStyle().getMenuColor());
            mControl.setZeroMode(false);
            mControl.setIncreaseClickListener(v -> addModifier(mControl, mModifier));
            mControl.setDecreaseClickListener(v -> removeModifier(mControl, mModifier));
        }

        public void onBindViewHolder(MenuItem modifier) {
            mModifier = modifier;

            mTitleText.setText(modifier.getTitle());

            // A card without an image URL gets the placeholder directly, which also replaces any
            // image left over from the card's previous binding.
            if (!TextUtils.isEmpty(modifier.getImageUrl())) {
                Core.getPicasso().load(modifier.getImageUrl())
                        .placeholder(R.drawable.placeholder_gallery)
                        .error(R.drawable.placeholder_gallery)
                        .into(mImageView);
            } else {
                mImageView.setImageResource(R.drawable.placeholder_gallery);
            }

            mWeightText.setText(modifier.getWeight());
            // The price is shown with two decimals in the default locale and then a currency sign,
            // so 49.5 appears as 49.50 or 49,50 depending on the locale.
            mPriceText.setText(String.format(Locale.getDefault(), "%.2f \u20bd", modifier.getPrice()));

            // Resets the counter from the current step's list, since a recycled card may still
            // show the previous modifier's count.
            mControl.setAmount(getCount(modifier));
        }

    }
}
