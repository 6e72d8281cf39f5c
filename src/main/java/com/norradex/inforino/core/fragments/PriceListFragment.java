/*
 * Shows one level of a price catalog: the subcategories and products of one category, read from
 * the local greenDAO database into a single RecyclerView, with breadcrumbs and a cart-total
 * button. onCreate works out which category to show and falls back to a root category chosen by
 * app id. onResume queries the child categories and then the linked products, and fills the
 * adapter with categories first. Each row is bound by PriceListEntryViewHolder, which loads an
 * image with Picasso and, for products, wires plus and minus buttons that change the shared Cart
 * in package-sized steps. Row and breadcrumb taps become named actions sent to the hosting
 * BaseActivity, and cart changes come back through onTotalChange.
 */
package com.norradex.inforino.core.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priberel.recyclerbindableadapter.library.RecyclerBindableAdapter;
import com.norradex.inforino.core.BaseActivity;
import com.norradex.inforino.core.Cart;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.PriceListEntry;
import com.norradex.inforino.core.PurchasableHelper;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.Utils;
import com.norradex.inforino.core.database.PriceCategory;
import com.norradex.inforino.core.database.PriceCategoryDao;
import com.norradex.inforino.core.database.PriceProduct;
import com.norradex.inforino.core.database.PriceProductDao;
import com.norradex.inforino.core.database.PriceProductToCategory;
import com.norradex.inforino.core.database.PriceProductToCategoryDao;
import com.norradex.inforino.core.ui.BreadCrumbs;
import com.norradex.inforino.core.ui.InforinoButton;
import com.norradex.inforino.core.ui.OverScrollRecyclerView;
import com.squareup.picasso.Callback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

import trikita.log.Log;

/**
 * The hosting activity must be a BaseActivity and also implement View.OnClickListener, because
 * both casts are made without checks and would throw ClassCastException otherwise.
 */
public class PriceListFragment extends BaseFragment implements
        BreadCrumbs.BreadCrumbsListener,
        Cart.OnTotalChangeListener {

    /**
     * Bundle key for the category to show; a value of 0 means the catalog root.
     */
    public static final String ARG_CATEGORY_ID = "ARG_CATEGORY_ID";

    private static final String TAG = "PriceListFragment";
    /**
     * Category id used to look up linked products; after onCreate a 0 has been replaced by the
     * root id.
     */
    protected long mCategoryId;
    protected PriceListRecyclerAdapter mAdapter;
    protected OverScrollRecyclerView mRecyclerView;
    protected BreadCrumbs mBreadCrumbs;
    protected InforinoButton mCartTotalView;
    /**
     * Loaded only when a positive id was passed; null means the root level, and both the
     * subcategory query and the breadcrumbs depend on it.
     */
    protected PriceCategory mCategory;
    /**
     * When true, onResume returns at once and keeps the list that is already shown.
     */
    protected Boolean mResumed = false;
    private Long mRootCategoryId;

    public PriceListFragment() {
    }

    /**
     * categoryId must be non-null, because putLong unboxes it and a null would throw
     * NullPointerException.
     */
    public static PriceListFragment newInstance(Long categoryId) {
        Bundle args = new Bundle();
        args.putLong(ARG_CATEGORY_ID, categoryId);

        PriceListFragment fragment = new PriceListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCategoryId = getArguments().getLong(ARG_CATEGORY_ID);
        }

        // The root category depends on the app id: app 74798 uses 506 and every other app uses
        // 378.
        mRootCategoryId = (long) 0;
        if (Core.getInstance().getInforinoAppsId() == 74798) {
            mRootCategoryId = (long) 506;
        } else {
            mRootCategoryId = (long) 378;
        }

        // For example, id 0 becomes the root id and leaves mCategory null, while id 12 is loaded
        // from the DAO. A negative id matches neither branch, so it stays as given and mCategory
        // stays null.
        if (mCategoryId > 0) {
            mCategory = Core.getInstance().getDaoSession().getPriceCategoryDao().load(mCategoryId);
        } else if (mCategoryId == 0) {
            mCategoryId = mRootCategoryId;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_price_list, container, false);

        StyleHelper.setBodyBackground(root);

        mBreadCrumbs = (BreadCrumbs) root.findViewById(R.id.price_breadcrumbs);
        mBreadCrumbs.setListener(this);

        mRecyclerView = (OverScrollRecyclerView) root.findViewById(R.id.list_recycler);
        // The extra space of 400 pixels lays out rows just beyond the screen ahead of time, so
        // their images start loading before they scroll into view.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                return 400;
            }
        };
        mRecyclerView.setLayoutManager(layoutManager);

        mAdapter = new PriceListRecyclerAdapter();
        // Stable ids come from each entry's own database id through getItemId in the adapter.
        mAdapter.setHasStableIds(true);
        mRecyclerView.setAdapter(mAdapter);

        mCartTotalView = (InforinoButton) root.findViewById(R.id.product_cart_total);
        // The tag names the action that the activity's click handler receives; the click goes to
        // the activity, not to this fragment.
        mCartTotalView.setTag(R.id.inforino_action_name, "ab_cart_button");
        mCartTotalView.setOnClickListener((View.OnClickListener) getActivity());

        // The cart calls onTotalChange on this fragment when its total changes, so the total
        // button stays current while the list is visible.
        Cart.getInstance().setOnTotalChangeListener(this);

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mResumed) return;

        // Non-deleted subcategories with children, common (address 0) or for the current address
        QueryBuilder<PriceCategory> categoriesQb = Core.getInstance().getDaoSession().getPriceCategoryDao().queryBuilder();
        categoriesQb.
                whereOr(PriceCategoryDao.Properties.AddressId.eq(0L), PriceCategoryDao.Properties.AddressId.eq(Core.getInstance().getAddressId())).
                where(PriceCategoryDao.Properties.Deleted.eq(false), PriceCategoryDao.Properties.ChildrenCount.gt(0));
        // With no loaded category the children of the root are listed; the ChildrenCount filter
        // above leaves out categories that have no children.
        if (mCategory == null) {
            categoriesQb.where(PriceCategoryDao.Properties.ParentId.eq(mRootCategoryId));
        } else {
            categoriesQb.where(PriceCategoryDao.Properties.ParentId.eq(mCategory.getId()));
        }
        categoriesQb.orderAsc(PriceCategoryDao.Properties.ExternalSort, PriceCategoryDao.Properties.Title);
        List<PriceCategory> categories = categoriesQb.list();

        // The links are looked up by mCategoryId rather than mCategory, so at the root level the
        // root id is used.
        List<PriceProductToCategory> linkedProducts =
                Core.getInstance().getDaoSession().getPriceProductToCategoryDao().queryBuilder().
                        where(PriceProductToCategoryDao.Properties.CategoryId.eq(mCategoryId)).
                        list();

        // Product ids are gathered first so the products can be fetched with one IN query.
        List productIds = new ArrayList<>();
        for (PriceProductToCategory relation : linkedProducts) {
            productIds.add(relation.getProductId());
        }
        // Categories are added before products, so subcategories always appear above products.
        mAdapter.clear();
        mAdapter.addAll(categories);
        // The product query runs only when the category has linked products; otherwise the list
        // holds only subcategories.
        if (productIds.size() > 0) {
            // Non-deleted products of this category, common (address 0) or for the current address
            QueryBuilder<PriceProduct> productsQb = Core.getInstance().getDaoSession().getPriceProductDao().queryBuilder();
            productsQb.
                    whereOr(PriceProductDao.Properties.AddressId.eq(0L), PriceProductDao.Properties.AddressId.eq(Core.getInstance().getAddressId())).
                    where(PriceProductDao.Properties.Deleted.eq(false));
            productsQb.where(PriceProductDao.Properties.Id.in(productIds));
            productsQb.orderAsc(PriceProductDao.Properties.ExternalSort, PriceProductDao.Properties.Title);
            List<PriceProduct> products = productsQb.list();
            mAdapter.addAll(products);
        }

        mBreadCrumbs.setRootText("Каталог");
        // The trail is built from the current category up to the root id; a null category shows
        // only the root text.
        mBreadCrumbs.setCurrentItem(mCategory, mRootCategoryId);

        // Refreshes the total button from the cart's current state, since the cart may have
        // changed while this screen was hidden; the quantity is the number of order lines, not
        // units.
        onTotalChange(Cart.getInstance().getOrderList().size(), Cart.getInstance().getTotalPrice());
    }

    /**
     * The position comes from the holder's mPosition set at bind time. Categories open the
     * "pricelist" action and products "pricelist_item", both with the entry id as a string.
     */
    public void onItemClicked(int position) {
        PriceListEntry item = mAdapter.getItem(position);
        BaseActivity activity = (BaseActivity) getActivity();
        if (item instanceof PriceCategory) {
            activity.performAction("pricelist", item.getId().toString());
        } else if (item instanceof PriceProduct) {
            activity.performAction("pricelist_item", item.getId().toString());
        }
    }

    /**
     * A breadcrumb opens its category through the same action as a category row.
     */
    @Override
    public void onBreadCrumbSelected(Long id) {
        ((BaseActivity) getActivity()).performAction("pricelist", id.toString());
    }

    /**
     * A quantity of 0 hides the button. For example, quantity 2 with total 150.5 shows the price
     * formatted by StyleHelper.
     */
    @Override
    public void onTotalChange(int quantity, float totalAmount) {
        if (quantity > 0) {
            mCartTotalView.setText(StyleHelper.getFormattedPrice(totalAmount));
            mCartTotalView.setVisibility(View.VISIBLE);
        } else {
            mCartTotalView.setVisibility(View.GONE);
        }
    }

    /**
     * Categories and products share one row layout, and all per-kind differences are handled in
     * the holder's bindView.
     */
    protected class PriceListRecyclerAdapter extends RecyclerBindableAdapter<PriceListEntry, PriceListEntryViewHolder> {
        @Override
        protected void onBindItemViewHolder(PriceListEntryViewHolder holder, int position, int type) {
            PriceListEntry item = getItem(position);
            holder.bindView(item, position);
        }

        @Override
        protected PriceListEntryViewHolder viewHolder(View v, int type) {
            return new PriceListEntryViewHolder(v);
        }

        @Override
        protected int layoutId(int type) {
            return R.layout.list_item_price;
        }

        @Override
        public long getItemId(int position) {
            return getItem(position).getId();
        }
    }

    /**
     * Because holders are recycled, bindView must set or reset every view that differs between a
     * category row and a product row.
     */
    protected class PriceListEntryViewHolder extends RecyclerView.ViewHolder {
        ImageView mItemImage;
        ImageView mItemImageOverlay;
        ProgressBar mItemImageProgress;
        TextView mArticleText;
        TextView mTitleText;
        TextView mPriceText;
        /**
         * Position from the latest bind, read by the row's click listener.
         */
        int mPosition;
        private final ImageView mMoreImage;
        private final TextView mMoreImageArticle;
        private final LinearLayout mCartGroup;
        private final TextView mCartMinText;
        private final View mCartControl;
        private final TextView mCartControlCount;
        private final ImageButton mCartControlAdd;
        private final ImageButton mCartControlRemove;
        private final View mRootView;

        public PriceListEntryViewHolder(View itemView) {
            super(itemView);
            mRootView = itemView;
            mItemImage = (ImageView) itemView.findViewById(R.id.price_item_image);
            mItemImageOverlay = (ImageView) itemView.findViewById(R.id.price_item_image_overlay);
            mItemImageProgress = (ProgressBar) itemView.findViewById(R.id.price_item_image_progress);
            mArticleText = (TextView) itemView.findViewById(R.id.price_item_article);
            mTitleText = (TextView) itemView.findViewById(R.id.price_item_title);
            mPriceText = (TextView) itemView.findViewById(R.id.price_item_price);
            mMoreImage = (ImageView) itemView.findViewById(R.id.price_item_more_r);
            mMoreImageArticle = (TextView) itemView.findViewById(R.id.price_item_more);

            mCartGroup = (LinearLayout) itemView.findViewById(R.id.cart_control_group);
            mCartMinText = (TextView) itemView.findViewById(R.id.cart_min);
            // Style colors are applied once when the holder is created, not on each bind.
            mCartMinText.setTextColor(Core.getInstance().getApplicationStyle().getColor1());

            mCartControl = itemView.findViewById(R.id.cart_quantity);
            mCartControl.setBackgroundColor(Core.getInstance().getApplicationStyle().getColor2());
            mCartControlCount = (TextView) itemView.findViewById(R.id.cart_count);
            mCartControlAdd = (ImageButton) itemView.findViewById(R.id.cart_plus);
            mCartControlRemove = (ImageButton) itemView.findViewById(R.id.card_minus);

            // The listener reads mPosition when clicked, so it always uses the position from the
            // latest bind.
            itemView.findViewById(R.id.price_item_clickable).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClicked(mPosition);
                }
            });
        }

        public void bindView(PriceListEntry item, int position) {
            // The same pixel size is used to pick the image URL and to resize the loaded image.
            int size = getResources().getDimensionPixelSize(R.dimen.image_size_list);
            String imageUrl = Utils.getImageRecursive(item, size);
            Log.d(TAG, String.format("Bind(%d, %s, %s)", item.getId(), item.getTitle(), imageUrl));
            // When there is a URL, the spinner stays visible until Picasso reports success or
            // error. With no URL the placeholder drawable is loaded and the spinner is hidden at
            // once.
            if (!TextUtils.isEmpty(imageUrl)) {
                mItemImageProgress.setVisibility(View.VISIBLE);
                Core.getPicasso().
                        load(imageUrl).
                        resize(size, size).
                        centerCrop().
                        placeholder(R.drawable.placeholder_gallery).
                        error(R.drawable.placeholder_gallery).
                    into(mItemImage, new Callback() {
                        @Override
                        public void onSuccess() {
                            mItemImageProgress.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Exception e) {
                            mItemImageProgress.setVisibility(View.GONE);
                        }
                    });
            } else {
                Core.getPicasso().
                load(R.drawable.placeholder_gallery).
                    into(mItemImage);
                mItemImageProgress.setVisibility(View.GONE);
            }

            // Categories set only the title here; the else branch below hides the product-only
            // views.
            if (item instanceof PriceCategory) {
                PriceCategory category = (PriceCategory) item;
                mTitleText.setText(category.getTitle());
            }

            if (item instanceof PriceProduct) {
                PriceProduct product = (PriceProduct) item;
                mTitleText.setText(item.getTitle());

                    mArticleText.setText(String.format("Арт: %s", product.getArticle()));
                    mArticleText.setVisibility(View.VISIBLE);
                    mPriceText.setText(StyleHelper.getFormattedPrice(product.getPrice()));
                    mPriceText.setVisibility(View.VISIBLE);
                    mPriceText.setTextColor(Core.getInstance().getApplicationStyle().getColor2());
                    // The overlay is chosen by an exact match on the overlay text; an empty
                    // overlay clears the image.
                    if (!TextUtils.isEmpty(product.getOverlay())) {
                        if (product.getOverlay().equals("Только в Москве")) {
                            mItemImageOverlay.setImageResource(R.drawable.overlay_only_in_moscow);
                        } else if (product.getOverlay().equals("Только в Сочи")) {
                            mItemImageOverlay.setImageResource(R.drawable.overlay_only_in_sochi);
                        }
                    } else {
                        mItemImageOverlay.setImageResource(0);
                    }

                    mCartGroup.setVisibility(View.VISIBLE);

                    mMoreImage.setVisibility(View.GONE);
                    mMoreImageArticle.setVisibility(View.VISIBLE);

                    // Highlight for rows that are in the cart: the style's second color at alpha
                    // 42 of 255, roughly 16% opacity.
                    int color = Color.argb(42,
                            Color.red(Core.getInstance().getApplicationStyle().getColor2()),
                            Color.green(Core.getInstance().getApplicationStyle().getColor2()),
                            Color.blue(Core.getInstance().getApplicationStyle().getColor2()));

                    // A null or non-positive package amount counts as 1. For example, an amount of
                    // 6 makes each plus add 6 and each minus remove 6, and shows the minimum
                    // label.
                    int packageAmount = (product.getPackageAmount() != null && product.getPackageAmount() > 0) ?
                            product.getPackageAmount().intValue() : 1;

                    // The row is tinted only while the cart holds this product, and it is reset to
                    // transparent otherwise so a recycled row does not keep an old highlight.
                    if (Cart.getInstance().contains(PurchasableHelper.from(product))) {
                        mRootView.setBackgroundColor(color);
                    } else {
                        mRootView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    }

                    // Final copies are captured by the click listeners, which are replaced on
                    // every bind so a recycled row never acts on its previous product.
                    final int finalIncrement = packageAmount;
                    final PurchasableHelper helper = PurchasableHelper.from(product);

                    mCartMinText.setText(String.format("min. %d шт", packageAmount));
                    mCartMinText.setVisibility((packageAmount > 1) ? View.VISIBLE : View.GONE);
                    // The count shown comes from the cart, not from the product, so it matches
                    // earlier changes.
                    mCartControlCount.setText("" + Cart.getInstance().getCount(helper));

                    mCartControlAdd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // After the cart changes, the count and the highlight are updated in
                            // place without rebinding the row.
                            Cart.getInstance().modifyOrder(helper, finalIncrement);
                            mCartControlCount.setText("" + Cart.getInstance().getCount(helper));
                            mRootView.setBackgroundColor((Cart.getInstance().contains(helper)) ? color : getResources().getColor(android.R.color.transparent));
                        }
                    });

                    mCartControlRemove.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Removes one package amount; what happens when the count would drop
                            // below zero is decided by Cart.
                            Cart.getInstance().modifyOrder(helper, -finalIncrement);
                            mCartControlCount.setText("" + Cart.getInstance().getCount(helper));
                            mRootView.setBackgroundColor((Cart.getInstance().contains(helper)) ? color : getResources().getColor(android.R.color.transparent));
                        }
                    });
            } else {
                // Category rows hide the article, price, overlay and cart controls and show the
                // arrow image instead.
                mArticleText.setVisibility(View.GONE);
                mPriceText.setVisibility(View.GONE);
                mItemImageOverlay.setImageResource(0);

                mCartGroup.setVisibility(View.GONE);

                mMoreImage.setVisibility(View.VISIBLE);
                mMoreImageArticle.setVisibility(View.GONE);
            }

            // Stored last, so the click listener uses the position from this bind.
            mPosition = position;
        }
    }
}
