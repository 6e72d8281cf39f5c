/*
 * Lists the subcategories of one category followed by its products, fetched through a Retrofit
 * service built by createService, with products loaded PAGE_SIZE at a time as the user scrolls to
 * the end. onCreate reads the category id and title and creates the service and adapter once per
 * instance; onCreateView loads data only while the adapter is empty, so a recreated view reuses
 * what was loaded. loadData fetches the sections and breadcrumbs and at the same time starts the
 * first product page; loadPage keeps mPage, mLastPage and mLoading, which the scroll listener
 * reads to request later pages. Section and breadcrumb taps open "price_api", product taps
 * "price_api_item", and product rows change the shared Cart while the fragment, as its listener,
 * shows the cart total.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.norradex.inforino.core.BaseActivity;
import com.norradex.inforino.core.Cart;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.PriceListEntry;
import com.norradex.inforino.core.PurchasableHelper;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.api.ApiResponse;
import com.norradex.inforino.core.pravzhizn.Api;
import com.norradex.inforino.core.pravzhizn.CategoryList;
import com.norradex.inforino.core.pravzhizn.CategoryProducts;
import com.norradex.inforino.core.pravzhizn.Item;
import com.norradex.inforino.core.pravzhizn.Section;
import com.norradex.inforino.core.ui.BreadCrumbs;
import com.norradex.inforino.core.ui.InforinoButton;
import com.norradex.inforino.core.ui.OverScrollRecyclerView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Callback;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import trikita.log.Log;

/**
 * Live price list (price list type 2): the subcategories and products of one category, read page by page
 * from the company's live price list API (pravzhizn.Api). Subcategories open in this fragment again
 * ("price_api"), products in PriceListApiProductFragment ("price_api_item").
 */
public class PriceListApiFragment extends BaseFragment implements
        BreadCrumbs.BreadCrumbsListener,
        Cart.OnTotalChangeListener {

    private static final String TAG = "PriceListApiFragment";
    /**
     * Bundle keys read in onCreate; without arguments the category id stays 0 and the title null.
     */
    public static final String ARG_CATEGORY_ID = "ARG_CATEGORY_ID";
    public static final String ARG_TITLE = "ARG_TITLE";
    /**
     * Page length; a page shorter than this marks the last one.
     */
    protected static final int PAGE_SIZE = 20;

    protected long mCategoryId;
    private String mTitle;
    protected Api mService;
    /**
     * Pixel size sent to the server for both image dimensions and also used to resize images in
     * the rows.
     */
    protected int mImageSize;
    protected PriceListApiAdapter mAdapter;
    protected BreadCrumbs mBreadCrumbs;
    protected InforinoButton mCartTotalView;
    /**
     * Number of the last product page loaded successfully; 0 before any.
     */
    private int mPage;
    /**
     * Stops scroll loading once a short page or an error response arrives.
     */
    private boolean mLastPage;
    /**
     * True while a product page request is in flight, so scrolling cannot start a second one.
     */
    private boolean mLoading;
    /**
     * Kept so that a view recreated later can restore the breadcrumbs without another request.
     */
    private CategoryList mCategoryList;

    public static PriceListApiFragment newInstance(long categoryId) {
        return newInstance(categoryId, null);
    }

    /**
     * The title may be null; onResume sets the activity title only when it is non-empty.
     */
    public static PriceListApiFragment newInstance(long categoryId, String title) {
        Bundle args = new Bundle();
        args.putLong(ARG_CATEGORY_ID, categoryId);
        args.putString(ARG_TITLE, title);

        PriceListApiFragment fragment = new PriceListApiFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /** Retrofit service of the live price list of this application (same hosts as OrderHistoryFragment). */
    static Api createService() {
        // The default base URL embeds the apps id; two particular apps ids replace it with fixed
        // base URLs.
        String url = String.format(Locale.getDefault(), "http://api.company.example/company/%d/pricelist_live/v1/",
                Core.getInstance().getInforinoAppsId());
        if (Core.getInstance().getInforinoAppsId() == 74475)
            url = "https://shop-one.example/shop/";
        if (Core.getInstance().getInforinoAppsId() == 74629)
            url = "http://shop-two.example/";
        // Uses the shared HTTP client of Core and a Gson converter for the responses.
        Retrofit retrofit = new Retrofit.Builder()
                .client(Core.getInstance().getHttpClient())
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        return retrofit.create(Api.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCategoryId = getArguments().getLong(ARG_CATEGORY_ID);
            mTitle = getArguments().getString(ARG_TITLE);
        }
        // Service and adapter are made here rather than in onCreateView, so items already loaded
        // survive the view being destroyed and recreated.
        mService = createService();
        mImageSize = getResources().getDimensionPixelSize(R.dimen.image_size_list);
        mAdapter = new PriceListApiAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_price_list, container, false);
        StyleHelper.setBodyBackground(root);

        mBreadCrumbs = (BreadCrumbs) root.findViewById(R.id.price_breadcrumbs);
        mBreadCrumbs.setListener(this);
        mBreadCrumbs.setRootText(getRootText());
        // Crumbs start empty and are replaced by the cached list when a category list has already
        // arrived.
        mBreadCrumbs.setCrumbs(new ArrayList<>());
        if (mCategoryList != null && mCategoryList.crumbs != null) {
            mBreadCrumbs.setCrumbs(mCategoryList.crumbs);
        }

        OverScrollRecyclerView recyclerView = (OverScrollRecyclerView) root.findViewById(R.id.list_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(mAdapter);
        // Only a downward scroll (dy > 0) that can no longer scroll further loads more, and only
        // when no request is running and the last page is not yet known; after a full first page
        // of 20 items, reaching the bottom asks for page 2.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                // Next page of products when the end of the list is reached
                if (dy > 0 && !view.canScrollVertically(1) && !mLoading && !mLastPage) {
                    loadPage(mPage + 1);
                }
            }
        });

        mCartTotalView = (InforinoButton) root.findViewById(R.id.product_cart_total);
        mCartTotalView.setTag(R.id.inforino_action_name, "ab_cart_button");
        // The cast requires the host activity to be a click listener; the tag names the action it
        // should run for this button.
        mCartTotalView.setOnClickListener((View.OnClickListener) getActivity());

        Cart.getInstance().setOnTotalChangeListener(this);

        // Loading only when the adapter is empty and idle avoids repeating requests when the view
        // is recreated.
        if (mAdapter.getItemCount() == 0 && !mLoading) {
            loadData();
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!TextUtils.isEmpty(mTitle)) {
            getBaseActivity().setTitle(mTitle);
        }
        Cart.getInstance().setOnTotalChangeListener(this);
        // Rebinding refreshes cart counts and row tints that may have changed on another screen.
        mAdapter.notifyDataSetChanged();
        // Pushes the current cart state at once so the total button is right before the cart next
        // changes.
        onTotalChange(Cart.getInstance().getOrderList().size(), Cart.getInstance().getTotalPrice());
    }

    protected String getRootText() {
        return "Каталог";
    }

    /** Subcategories of the category, then the first page of its products. */
    protected void loadData() {
        // The category list is requested for the current address, while the product call passes
        // null in that position.
        mService.getCategoryList(Core.getInstance().getAddressId(), mCategoryId, mImageSize, mImageSize)
                .enqueue(new retrofit2.Callback<ApiResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                        // An unsuccessful category response is dropped silently, unlike a failed
                        // product page.
                        if (response.code() == 200 && response.body() != null && response.body().isSucceeded()) {
                            CategoryList list = response.body().getPayload(CategoryList.class);
                            mCategoryList = list;
                            if (list.sections != null) {
                                mAdapter.setSections(list.sections);
                            }
                            // mBreadCrumbs is null when the view does not exist yet; onCreateView
                            // then restores crumbs from mCategoryList.
                            if (list.crumbs != null && mBreadCrumbs != null) {
                                mBreadCrumbs.setCrumbs(list.crumbs);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse> call, Throwable t) {
                        FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                        FirebaseCrashlytics.getInstance().recordException(t);
                    }
                });
        // The first product page starts without waiting for the category list; either may arrive
        // first because the adapter always places sections before products.
        loadPage(1);
    }

    protected Call<ApiResponse> getProductsCall(int page) {
        return mService.getProducts(null, mCategoryId, page, PAGE_SIZE, mImageSize, mImageSize);
    }

    protected void loadPage(final int page) {
        Log.d(TAG, String.format(Locale.getDefault(), "loadPage(%d)", page));
        // Set before enqueueing so the scroll listener cannot request the same page twice.
        mLoading = true;
        getProductsCall(page).enqueue(new retrofit2.Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                mLoading = false;
                if (response.code() == 200 && response.body() != null && response.body().isSucceeded()) {
                    CategoryProducts products = response.body().getPayload(CategoryProducts.class);
                    List<Item> items = products.products != null ? products.products : new ArrayList<Item>();
                    // mPage advances only on success, so a failed page is requested again by the
                    // next scroll.
                    mPage = page;
                    // A full page of 20 leaves more to load and a page of 19 ends paging; when the
                    // total is an exact multiple of 20, one more request returns an empty page,
                    // which then ends it.
                    mLastPage = items.size() < PAGE_SIZE;
                    mAdapter.addProducts(items);
                } else {
                    // A non-200 or unsuccessful response ends paging for good and shows an error.
                    mLastPage = true;
                    showError();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                // A network failure leaves mLastPage unchanged, so a later scroll retries the same
                // page.
                mLoading = false;
                FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                FirebaseCrashlytics.getInstance().recordException(t);
                showError();
            }
        });
    }

    private void showError() {
        // The response can arrive after the fragment is detached; the dialog is then skipped.
        if (getContext() == null) {
            return;
        }
        new MaterialDialog.Builder(getContext())
                .title(R.string.error)
                .content(R.string.error_internet)
                .positiveText(R.string.ok)
                .show();
    }

    public void onItemClicked(PriceListEntry item) {
        BaseActivity activity = getBaseActivity();
        // A section opens another instance of this list with its id and title; a product passes
        // the entry itself to the product screen.
        if (item instanceof Section) {
            activity.performAction("price_api", item.getId().toString(), ((Section) item).title);
        } else if (item instanceof Item) {
            activity.performAction("price_api_item", item);
        }
    }

    @Override
    public void onBreadCrumbSelected(Long id) {
        // A breadcrumb opens its category without a title, so the activity title is not changed by
        // onResume.
        getBaseActivity().performAction("price_api", id.toString());
    }

    @Override
    public void onTotalChange(int quantity, float totalAmount) {
        // The cart can notify before the view is created or after it is destroyed.
        if (mCartTotalView == null) {
            return;
        }
        // The total button appears only while the cart holds at least one order line.
        if (quantity > 0) {
            mCartTotalView.setText(StyleHelper.getFormattedPrice(totalAmount));
            mCartTotalView.setVisibility(View.VISIBLE);
        } else {
            mCartTotalView.setVisibility(View.GONE);
        }
    }

    /** Subcategories first, then the products loaded so far. */
    protected class PriceListApiAdapter extends RecyclerView.Adapter<PriceListApiViewHolder> {
        private final List<Section> mSections = new ArrayList<>();
        private final List<Item> mProducts = new ArrayList<>();

        /**
         * Replaces earlier sections, so a repeated category load does not duplicate them.
         */
        public void setSections(List<Section> sections) {
            mSections.clear();
            mSections.addAll(sections);
            notifyDataSetChanged();
        }

        /**
         * Appends, so each new page extends the products already loaded.
         */
        public void addProducts(List<Item> products) {
            mProducts.addAll(products);
            notifyDataSetChanged();
        }

        public PriceListEntry getItem(int position) {
            // Positions below the section count map to sections and the rest to products: with 3
            // sections, position 5 is product index 2.
            return position < mSections.size() ? mSections.get(position) : mProducts.get(position - mSections.size());
        }

        @NonNull
        @Override
        public PriceListApiViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PriceListApiViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_price, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull PriceListApiViewHolder holder, int position) {
            holder.bindView(getItem(position));
        }

        @Override
        public int getItemCount() {
            return mSections.size() + mProducts.size();
        }
    }

    protected class PriceListApiViewHolder extends RecyclerView.ViewHolder {
        private final View mRootView;
        private final ImageView mItemImage;
        private final ImageView mItemImageOverlay;
        private final ProgressBar mItemImageProgress;
        private final TextView mArticleText;
        private final TextView mTitleText;
        private final TextView mPriceText;
        private final ImageView mMoreImage;
        private final TextView mMoreImageArticle;
        private final LinearLayout mCartGroup;
        private final TextView mCartMinText;
        private final TextView mCartControlCount;
        private final ImageButton mCartControlAdd;
        private final ImageButton mCartControlRemove;
        /**
         * Set on every bind; the click listener reads it, so a recycled holder always reports the
         * entry it currently shows.
         */
        private PriceListEntry mItem;

        public PriceListApiViewHolder(View itemView) {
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
            mCartMinText.setTextColor(Core.getInstance().getApplicationStyle().getColor1());
            itemView.findViewById(R.id.cart_quantity).setBackgroundColor(Core.getInstance().getApplicationStyle().getColor2());
            mCartControlCount = (TextView) itemView.findViewById(R.id.cart_count);
            mCartControlAdd = (ImageButton) itemView.findViewById(R.id.cart_plus);
            mCartControlRemove = (ImageButton) itemView.findViewById(R.id.card_minus);

            itemView.findViewById(R.id.price_item_clickable).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClicked(mItem);
                }
            });
        }

        public void bindView(PriceListEntry entry) {
            mItem = entry;
            // The cast assumes every entry is either a Section or an Item.
            String imageUrl = entry instanceof Section ? ((Section) entry).image : ((Item) entry).image;
            if (!TextUtils.isEmpty(imageUrl)) {
                // The progress bar is hidden on either load outcome.
                mItemImageProgress.setVisibility(View.VISIBLE);
                Core.getPicasso()
                        .load(imageUrl)
                        .resize(mImageSize, mImageSize)
                        .centerCrop()
                        .placeholder(R.drawable.placeholder_gallery)
                        .error(R.drawable.placeholder_gallery)
                        .into(mItemImage, new Callback() {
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
                mItemImage.setImageResource(R.drawable.placeholder_gallery);
                mItemImageProgress.setVisibility(View.GONE);
            }

            mTitleText.setText(entry.getTitle());

            if (entry instanceof Item) {
                Item product = (Item) entry;

                mArticleText.setText(String.format("Арт: %s", product.getArticle()));
                // The article row is hidden when the product has no article.
                mArticleText.setVisibility(TextUtils.isEmpty(product.getArticle()) ? View.GONE : View.VISIBLE);
                mPriceText.setText(StyleHelper.getFormattedPrice(product.getPrice()));
                mPriceText.setVisibility(View.VISIBLE);
                mPriceText.setTextColor(Core.getInstance().getApplicationStyle().getColor2());
                // Resource 0 clears the overlay for products that are not new.
                mItemImageOverlay.setImageResource(product.getIsNew() ? R.drawable.overlay_new : 0);

                // Cart controls appear only when the application has a cart.
                mCartGroup.setVisibility(Core.getInstance().hasCart() ? View.VISIBLE : View.GONE);
                mMoreImage.setVisibility(View.GONE);
                mMoreImageArticle.setVisibility(View.VISIBLE);

                // Row tint for products already in the cart: color2 with alpha 42 of 255, about
                // 16% opacity.
                final int color = Color.argb(42,
                        Color.red(Core.getInstance().getApplicationStyle().getColor2()),
                        Color.green(Core.getInstance().getApplicationStyle().getColor2()),
                        Color.blue(Core.getInstance().getApplicationStyle().getColor2()));
                // The increment is the step of both cart buttons and the displayed minimum: with
                // 6, each tap adds or removes 6 and the row shows "min. 6 шт".
                final int increment = product.getIncrementAmount().intValue();
                final PurchasableHelper helper = PurchasableHelper.from(product);

                mRootView.setBackgroundColor(Cart.getInstance().contains(helper) ? color : Color.TRANSPARENT);
                mCartMinText.setText(String.format(Locale.getDefault(), "min. %d шт", increment));
                mCartMinText.setVisibility(increment > 1 ? View.VISIBLE : View.GONE);
                mCartControlCount.setText(String.valueOf(Cart.getInstance().getCount(helper)));

                // Listeners are replaced on every bind so they capture the product now bound, not
                // one from a recycled row.
                mCartControlAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Cart.getInstance().modifyOrder(helper, increment);
                        mCartControlCount.setText(String.valueOf(Cart.getInstance().getCount(helper)));
                        mRootView.setBackgroundColor(Cart.getInstance().contains(helper) ? color : Color.TRANSPARENT);
                    }
                });
                mCartControlRemove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Cart.getInstance().modifyOrder(helper, -increment);
                        mCartControlCount.setText(String.valueOf(Cart.getInstance().getCount(helper)));
                        mRootView.setBackgroundColor(Cart.getInstance().contains(helper) ? color : Color.TRANSPARENT);
                    }
                });
            } else {
                // Section rows reset every product-specific view, because holders are reused
                // between sections and products.
                mArticleText.setVisibility(View.GONE);
                mPriceText.setVisibility(View.GONE);
                mItemImageOverlay.setImageResource(0);
                mCartGroup.setVisibility(View.GONE);
                mMoreImage.setVisibility(View.VISIBLE);
                mMoreImageArticle.setVisibility(View.GONE);
                mRootView.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }
}
