/*
 * Shows the full details of one menu item: its image, labels, diet markers, price, nutrition,
 * description and an add-to-cart button, plus a running cart total. When the style has separate
 * providers, it also shows the provider's card and a strip of featured categories. onCreate loads
 * the MenuItem and its Address synchronously by id. onCreateView fills the views and registers a
 * Cart total listener, and onResume registers the same listener again and refreshes the total and
 * the button. The total group is visible only while the cart holds something.
 */
package com.norradex.inforino.core.fragments;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.norradex.inforino.core.BaseActivity;
import com.norradex.inforino.core.Cart;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.PhotoPreviewDialog;
import com.norradex.inforino.core.PurchasableHelper;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.database.Address;
import com.norradex.inforino.core.database.MenuCategory;
import com.norradex.inforino.core.database.MenuCategoryDao;
import com.norradex.inforino.core.database.MenuItem;
import com.norradex.inforino.core.ui.FeaturedProducts;
import com.norradex.inforino.core.ui.InforinoCartButton;

import trikita.log.Log;

public class MenuDetailsFragment extends BaseFragment {

    private static final String ARG_MENU_ITEM_ID = "ARG_MENU_ITEM_ID";

    /**
     * Stays 0 if the fragment has no arguments.
     */
    private long mMenuItemId;
    /**
     * Held in a field so onResume can give the same listener instance to the Cart again.
     */
    private Cart.OnTotalChangeListener mCartOnChangeListener;
    private MenuItem mMenuItem;
    private Address mAddress;

    private ScrollView mScrollView;
    private InforinoCartButton mAddToCartButton;
    private View mTotalView;
    private TextView mTotalInCartView;
    private FeaturedProducts mProductsView;

    /**
     * menuItemId must not be null, because putLong takes a primitive and unboxing null throws.
     */
    public static MenuDetailsFragment newInstance(Long menuItemId) {
        Bundle args = new Bundle();
        args.putLong(ARG_MENU_ITEM_ID, menuItemId);
        MenuDetailsFragment fragment = new MenuDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mMenuItemId = getArguments().getLong(ARG_MENU_ITEM_ID);
        }
        // onCreateView dereferences both mMenuItem and mAddress, so the item id must match a
        // stored MenuItem whose address also exists.
        mMenuItem = Core.getInstance().getDaoSession().getMenuItemDao().load(mMenuItemId);
        mAddress = Core.getInstance().getDaoSession().getAddressDao().load(mMenuItem.getAddressId());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu_details, container, false);
        StyleHelper.setBodyBackground(view);

        // The provider card and featured_group are shown only for separate-providers styles; the
        // FeaturedProducts view inside them is set up further down under the same check.
        if (Core.getInstance().getApplicationStyle().hasSeparateProviders()) {
            View group = view.findViewById(R.id.address_group);
            group.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BaseActivity)getActivity()).performAction("farmer", mAddress.getId().toString());
                }
            });
            group.setVisibility(View.VISIBLE);
            ImageView image = (ImageView) group.findViewById(R.id.list_item_image);;
            TextView title = (TextView) group.findViewById(R.id.list_item_title);
            int imageSize = getResources().getDimensionPixelSize(R.dimen.image_size_list);
            // The provider photo is resized to a square of the list image size and centre-cropped
            // to fill it.
            Core.getPicasso()
                    .load(mAddress.getPhoto())
                    .resize(imageSize, imageSize)
                    .centerCrop()
                    .placeholder(R.drawable.placeholder_gallery)
                    .error(R.drawable.placeholder_gallery)
                    .into(image);
            title.setText(mAddress.getTitle());
            view.findViewById(R.id.featured_group).setVisibility(View.VISIBLE);
        }

        TextView title = (TextView) view.findViewById(R.id.dialog_dish_title);
        title.setText(mMenuItem.getTitle());

        ImageView image = (ImageView) view.findViewById(R.id.dialog_dish_image);
        // With no image URL, the image keeps its layout default and gets no preview click
        // listener.
        if (!TextUtils.isEmpty(mMenuItem.getImageUrl())) {
            Core.getPicasso()
                    .load(mMenuItem.getImageUrl())
                    .placeholder(R.drawable.placeholder_wide)
                    .error(R.drawable.placeholder_wide)
                    .into(image);
            image.setOnClickListener(PhotoPreviewDialog.GetListener(this, mMenuItem.getImageUrl()));
        }

        ImageView overlay = (ImageView) view.findViewById(R.id.dialog_dish_overlay);
        // The overlay is set only for new items; otherwise it keeps the image from the layout.
        if (mMenuItem.getIsNew() == true) {
            overlay.setImageResource(R.drawable.overlay_new);
        }

        AppCompatTextView promoText = (AppCompatTextView) view.findViewById(R.id.promo_container);
        // Tints the label background with the style's second colour; SRC_ATOP draws the tint over
        // the background's existing shape.
        promoText.setBackgroundTintList(ColorStateList.valueOf(Core.getInstance().getApplicationStyle().getColor2()));
        promoText.setBackgroundTintMode(PorterDuff.Mode.SRC_ATOP);
        // Only one label is shown, in priority order offer, then new, then hit; an item that is
        // both an offer and new shows the offer label.
        if (mMenuItem.getIsOffer()) {
            promoText.setText("АКЦИЯ");
        } else if (mMenuItem.getIsNew()) {
            promoText.setText("NEW");
        } else if (mMenuItem.getIsHit()) {
            promoText.setText("ХИТ");
        } else {
            promoText.setText(null);
        }
        // Hidden whenever no label was set, since the null text reads as empty.
        promoText.setVisibility(TextUtils.isEmpty(promoText.getText()) ? View.GONE : View.VISIBLE);

        ViewGroup markersContainer = view.findViewById(R.id.markers_container);
        View bl = view.findViewById(R.id.corner_bottom_left);
        View tr = view.findViewById(R.id.corner_top_right);
        View superHot = view.findViewById(R.id.super_hot);
        View hot = view.findViewById(R.id.hot);
        View vegan = view.findViewById(R.id.vegan);
        superHot.setVisibility(mMenuItem.getIsSuperHot() ? View.VISIBLE : View.GONE);
        hot.setVisibility(mMenuItem.getIsHot() ? View.VISIBLE : View.GONE);
        vegan.setVisibility(mMenuItem.getIsVegan() ? View.VISIBLE : View.GONE);

        // The corners and marker container appear if any one marker is visible; for example, a
        // vegan-only item shows all three, along with just the vegan marker.
        boolean showCorners = superHot.getVisibility() == View.VISIBLE
                || hot.getVisibility() == View.VISIBLE
                || vegan.getVisibility() == View.VISIBLE;
        bl.setVisibility(showCorners ? View.VISIBLE : View.GONE);
        tr.setVisibility(showCorners ? View.VISIBLE : View.GONE);
        markersContainer.setVisibility(showCorners ? View.VISIBLE : View.GONE);

        TextView price = (TextView) view.findViewById(R.id.dialog_dish_price);
        // With no price, the price view is removed instead of showing an empty text.
        if (mMenuItem.getPrice() != null) {
            price.setText(StyleHelper.getFormattedPrice(mMenuItem.getPrice()));
        } else {
            price.setVisibility(View.GONE);
        }

        TextView calories = (TextView) view.findViewById(R.id.dialog_dish_calories);
        if (!TextUtils.isEmpty(mMenuItem.getKcal())) {
            // The stored string gets a unit appended, so a kcal value of 250 shows as "250 kcal";
            // weight and portion below use " g" and " ml" the same way.
            calories.setText(String.format("%s kcal", mMenuItem.getKcal()));
        } else {
            calories.setVisibility(View.GONE);
        }

        TextView weight = view.findViewById(R.id.dialog_dish_weight);
        if (!TextUtils.isEmpty(mMenuItem.getWeight())) {
            weight.setText(String.format("%s g", mMenuItem.getWeight()));
        } else {
            weight.setVisibility(View.GONE);
        }

        TextView volume = view.findViewById(R.id.dialog_dish_volume);
        if (!TextUtils.isEmpty(mMenuItem.getPortion())) {
            volume.setText(String.format("%s ml", mMenuItem.getPortion()));
        } else {
            volume.setVisibility(View.GONE);
        }

        TextView description = (TextView) view.findViewById(R.id.dialog_dish_description);
        if (!TextUtils.isEmpty(mMenuItem.getDescr())) {
            description.setText(mMenuItem.getDescr());
        } else {
            description.setVisibility(View.GONE);
        }

        mScrollView = view.findViewById(R.id.scrollview);
        mAddToCartButton = (InforinoCartButton) view.findViewById(R.id.dialog_dish_order);
        // The button is hidden when there is no cart, but it still receives its purchasable on the
        // next line.
        if (!Core.getInstance().hasCart()) {
            mAddToCartButton.setVisibility(View.GONE);
        }
        mAddToCartButton.setPurchasable(PurchasableHelper.from(mMenuItem));

        mTotalView = view.findViewById(R.id.total_group);
        mTotalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity)getActivity()).performAction("ab_cart_button");
            }
        });
        mTotalInCartView = (TextView) view.findViewById(R.id.dialog_dish_total);

        // Always refreshes the total text, even when the count drops to 0 and the group is hidden.
        // Visibility follows count here, while the initial setup and onResume use total > 0.
        mCartOnChangeListener = new Cart.OnTotalChangeListener() {
            @Override
            public void onTotalChange(int count, float total) {
                Log.d("DialogDish -> onTotalChange");
                mTotalInCartView.setText(StyleHelper.getFormattedPrice(total));
                if (count > 0) {
                    mTotalView.setVisibility(View.VISIBLE);
                    // mProductsView is assigned only in the separate-providers branch below, so
                    // for other styles it is null and no scroll happens.
                    if (mProductsView != null) {
                        // Posted to the main looper so the scroll runs after this callback
                        // returns, using mProductsView's bottom at that later time.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                mScrollView.smoothScrollTo(0, mProductsView.getBottom());
                            }
                        });
                    }
                } else {
                    mTotalView.setVisibility(View.GONE);
                }
            }
        };
        // Registers the listener and shows the current cart total immediately, using the same rule
        // as onResume.
        Cart.getInstance().setOnTotalChangeListener(mCartOnChangeListener);
        float total = Cart.getInstance().getTotalPrice();
        if (total > 0) {
            mTotalInCartView.setText(StyleHelper.getFormattedPrice(total));
            mTotalView.setVisibility(View.VISIBLE);
        } else {
            mTotalView.setVisibility(View.GONE);
        }

        if (Core.getInstance().getApplicationStyle().hasSeparateProviders()) {
            mProductsView = (FeaturedProducts) view.findViewById(R.id.farmer_featured);
            mProductsView.setVisibility(View.VISIBLE);
            mProductsView.setTitle(getString(R.string.additional_buy));
            mProductsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BaseActivity) getActivity())
                            .performAction("service_menu", null, mAddress.getId());
                }
            });
            mProductsView.setOnItemClickListener(new FeaturedProducts.OnItemClickListener() {
                @Override
                public void onItemClicked(MenuCategory menuCategory) {
                    ((BaseActivity) getActivity())
                            .performAction("service_menu", String.format("%d,-2", menuCategory.getId()), mAddress.getId());
                }
            });
            // Shows up to 10 non-deleted categories, with no sort order given and no filtering by
            // this provider's address.
            mProductsView.setItems(Core.getInstance().getDaoSession().getMenuCategoryDao().queryBuilder().where(MenuCategoryDao.Properties.Deleted.eq(false)).limit(10).list());
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The listener and total are restored on every resume, and the purchasable is rebuilt from
        // mMenuItem, so the button and total reflect the cart as it stands now.
        Cart.getInstance().setOnTotalChangeListener(mCartOnChangeListener);
        float total = Cart.getInstance().getTotalPrice();
        if (total > 0) {
            mTotalInCartView.setText(StyleHelper.getFormattedPrice(total));
            mTotalView.setVisibility(View.VISIBLE);
        } else {
            mTotalView.setVisibility(View.GONE);
        }
        mAddToCartButton.setPurchasable(PurchasableHelper.from(mMenuItem));
    }

}
