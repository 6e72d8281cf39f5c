/*
 * Shows one menu item loaded by id from the DAO session: its image, weight, price and description,
 * plus an add-to-cart button. newInstance puts the id in the argument bundle, and onCreate loads
 * the item before onCreateView and onResume read it. An item with no modifier links goes straight
 * into the Cart with quantity 1, and the screen then pops back. An item with links opens
 * NewMenuDetailsModifier2DialogFragment, both on a button press and on each onResume, and the
 * screen pops back once that dialog reports acceptance.
 */
package com.norradex.inforino.core.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.norradex.inforino.core.Cart;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.PhotoPreviewDialog;
import com.norradex.inforino.core.PurchasableHelper;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.database.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class NewMenuDetailsFragment extends BaseFragment {

    public static final String ARG_MENU_ITEM_ID = "ARG_MENU_ITEM_ID";

    private ImageView mImageView;

    private MenuItem mMenuItem;
    private TextView mWeightText;
    private TextView mPriceText;
    private TextView mDescriptionText;
    private AppCompatButton mAddToCartButton;
    private List<MenuItem> mModifiers = new ArrayList<>();

    public static NewMenuDetailsFragment newInstance(Long param1) {

        NewMenuDetailsFragment fragment = new NewMenuDetailsFragment();
        Bundle args = new Bundle();
        // putLong takes a primitive, so a null param1 is unboxed and throws here.
        args.putLong(ARG_MENU_ITEM_ID, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only newInstance sets arguments, and mMenuItem is read without a null check in
        // onCreateView and onResume, so this fragment has to be created through newInstance.
        if (getArguments() != null) {
            mMenuItem = Core.getInstance().getDaoSession().getMenuItemDao()
                    .load(getArguments().getLong(ARG_MENU_ITEM_ID));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_menu_details, container, false);
        StyleHelper.setBodyBackground(view);
        getBaseActivity().setTitle(mMenuItem.getTitle());

        mImageView = view.findViewById(R.id.menu_item_image);
        // With no image URL, the Picasso load, the preview click and the more-photos button are
        // all skipped, and the layout's defaults stay in place.
        if (!TextUtils.isEmpty(mMenuItem.getImageUrl())) {
            // A target height of 0 makes Picasso keep the aspect ratio, so a 1000x500 image on a
            // 1080-pixel-wide display loads as 1080x540.
            Core.getPicasso().load(mMenuItem.getImageUrl())
                    .resize(StyleHelper.getDisplayWidth(), 0)
                    .placeholder(R.drawable.placeholder_wide)
                    .error(R.drawable.placeholder_wide)
                    .into(mImageView);
            mImageView.setOnClickListener(PhotoPreviewDialog.GetListener(this,
                    mMenuItem.getImages(), 0, mMenuItem.getDescr()));
            // The extra-photos button shows only when the item has more than one image: 3 images
            // show it, 1 hides it.
            view.findViewById(R.id.btn_more_photos)
                    .setVisibility(mMenuItem.getImages().size() > 1 ? View.VISIBLE : View.GONE);
        }

        mWeightText = view.findViewById(R.id.menu_item_weight);
        mWeightText.setText(mMenuItem.getWeight());

        mPriceText = view.findViewById(R.id.menu_item_price);
        mPriceText.setTextColor(Core.getInstance().getApplicationStyle().getMenuColor());
        mPriceText.setText(StyleHelper.getFormattedPrice(mMenuItem.getPrice()));

        mDescriptionText = view.findViewById(R.id.menu_item_description);
        mDescriptionText.setText(mMenuItem.getDescr());

        mAddToCartButton = view.findViewById(R.id.btn_add_to_cart);
        mAddToCartButton.setBackgroundDrawable(StyleHelper.getSecondaryColorTintedDrawable(
                R.drawable.button_with_shadow, R.id.button_with_shadow_primary));
        mAddToCartButton.setOnClickListener(v -> addToCart());

        return view;
    }

    /**
     * The item is added directly only when it has no modifier links. Otherwise the modifier dialog
     * does the Cart update itself.
     */
    private void addToCart() {
        if (mMenuItem.getModifiers().size() == 0) {
            Cart.getInstance().modifyOrder(PurchasableHelper.from(mMenuItem), 1);
            getBaseActivity().onBackPressed();
        } else {
            showModifierDialog();
        }
    }

    /**
     * The dialog is looked up by tag first, so that repeated calls, such as one from every
     * onResume, do not stack a second sheet. The listener is set on a found dialog as well as on a
     * new one, because a dialog that the child fragment manager restores does not carry this
     * lambda. A true result pops this screen; false does nothing.
     */
    private void showModifierDialog() {
        NewMenuDetailsModifier2DialogFragment dialog = (NewMenuDetailsModifier2DialogFragment)
                getChildFragmentManager().findFragmentByTag("modifier_dialog");
        boolean alreadyShown = dialog != null;
        if (!alreadyShown) {
            dialog = NewMenuDetailsModifier2DialogFragment.newInstance(mMenuItem.getId());
        }
        dialog.setOnDismissListener(accept -> {
            if (accept) {
                getBaseActivity().onBackPressed();
            }
        });
        if (!alreadyShown) {
            dialog.show(getChildFragmentManager(), "modifier_dialog");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMenuItem.getModifiers().size() > 0) {
            showModifierDialog();
        }
    }

}
