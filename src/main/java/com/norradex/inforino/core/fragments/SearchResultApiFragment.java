/*
 * Runs one search against two sources at once and shows the results in a single list: live
 * catalogue products and server menu dishes. updateResults cancels any calls still running, clears
 * the list, and sends both requests when the terms have at least two characters. Each response is
 * added to the shared adapter list, which is re-sorted by title every time, so the final order
 * does not depend on which response arrives first. Tapping a product opens its card. Tapping a
 * dish first stores its menu positions and then opens the dish. A hidden-toolbar flag set from
 * outside is applied in onResume.
 */
package com.norradex.inforino.core.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norradex.inforino.core.BaseActivity;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.PurchasableHelper;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.SearchResultInterface;
import com.norradex.inforino.core.Searchable;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.api.ApiResponse;
import com.norradex.inforino.core.api.v2.MenuPositionsDto;
import com.norradex.inforino.core.database.DatabaseHelper;
import com.norradex.inforino.core.database.MenuItem;
import com.norradex.inforino.core.pravzhizn.Api;
import com.norradex.inforino.core.pravzhizn.CategoryProducts;
import com.norradex.inforino.core.pravzhizn.Item;
import com.norradex.inforino.core.ui.Line;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Search results when the price list is the live API (price list type 2): products from the live
 * catalogue search (pravzhizn api/catalog/search/) and dishes from the server menu search (menu/v8/search).
 */
public class SearchResultApiFragment extends BaseFragment implements SearchResultInterface {

    private static final String TAG = "SearchResultApiFragment";
    private static final String ARG_SEARCH_TERMS = "ARG_SEARCH_TERMS";
    /**
     * Only page 1 of the catalogue search is requested, so at most this many products appear.
     */
    private static final int PAGE_SIZE = 50;

    private String mTerms;
    private View mRootView;
    private RecyclerView mListView;
    private TextView mEmptyView;
    private SearchAdapter mAdapter;
    private Api mService;
    /**
     * Kept so that a new search can cancel both calls before its own results arrive.
     */
    private Call<ApiResponse> mCatalogQuery;
    private Call<ApiResponse<MenuItem[]>> mMenuQuery;
    /**
     * Set through setToolbarHidden and applied on the next onResume.
     */
    private boolean mToolbarHidden;

    public static SearchResultApiFragment newInstance(String terms) {
        Bundle args = new Bundle();
        args.putString(ARG_SEARCH_TERMS, terms);

        SearchResultApiFragment fragment = new SearchResultApiFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // updateResults calls terms.length(), so mTerms must be set before onCreateView runs.
            mTerms = getArguments().getString(ARG_SEARCH_TERMS, "");
        }
        // The adapter outlives the view, and onCreateView clears it again through updateResults.
        mAdapter = new SearchAdapter();
        mService = PriceListApiFragment.createService();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_search, container, false);
        StyleHelper.setBodyBackground(mRootView);
        mEmptyView = mRootView.findViewById(R.id.empty_view);

        mListView = mRootView.findViewById(R.id.simple_recycler);
        mListView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        mListView.setAdapter(mAdapter);

        // The first search runs each time the view is created.
        updateResults(mTerms);

        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The toolbar is hidden, the status bar is made translucent, and the container's top
        // margin is set to 0 so the content starts at the top of the window.
        if (mToolbarHidden) {
            Window window = getBaseActivity().getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            mRootView.requestFitSystemWindows();

            mToolbar.setVisibility(View.GONE);
            ((FrameLayout.LayoutParams) mContainer.getLayoutParams()).topMargin = 0;
        }
    }

    @Override
    public void updateResults(String terms) {
        mTerms = terms;
        // Cancelling keeps results for the old terms from being added to the new list.
        if (mCatalogQuery != null) {
            mCatalogQuery.cancel();
        }
        if (mMenuQuery != null) {
            mMenuQuery.cancel();
        }
        // Clearing the list first means short terms leave an empty list with the empty view
        // showing.
        mAdapter.setObjects(new ArrayList<>());

        // For example, "a" stops here with no requests, while "ab" searches both sources.
        if (terms.length() < 2) {
            return;
        }

        int imageSize = getResources().getDimensionPixelSize(R.dimen.image_size_list);
        mCatalogQuery = mService.search(terms, 1, PAGE_SIZE, imageSize, imageSize, null);
        mCatalogQuery.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // Results count only with HTTP 200, a body, and a succeeded flag; other responses
                // add nothing.
                if (response.code() != 200 || response.body() == null || !response.body().isSucceeded()) {
                    return;
                }
                CategoryProducts products = response.body().getPayload(CategoryProducts.class);
                if (products.products != null) {
                    mAdapter.addObjects(products.products);
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                // Cancellations come from new searches and are not reported as errors.
                if (!call.isCanceled()) {
                    FirebaseCrashlytics.getInstance().recordException(t);
                }
            }
        });

        // The menu search checks only that the body is present, not the HTTP code.
        mMenuQuery = Core.getInstance().getApiService().searchMenu(Core.getInstance().getInforinoAppsId(), 8, terms);
        mMenuQuery.enqueue(new Callback<ApiResponse<MenuItem[]>>() {
            @Override
            public void onResponse(Call<ApiResponse<MenuItem[]>> call, Response<ApiResponse<MenuItem[]>> response) {
                if (response.body() == null) {
                    return;
                }
                MenuItem[] items = response.body().getPayload(MenuItem[].class);
                if (items != null) {
                    // These dishes are merged with any products already shown and sorted together
                    // with them.
                    mAdapter.addObjects(Arrays.asList(items));
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<MenuItem[]>> call, Throwable t) {
            }
        });
    }

    @Override
    public boolean hasResults() {
        // The count can grow while responses are still arriving.
        return mAdapter.getItemCount() > 0;
    }

    @Override
    public void setToolbarHidden(boolean hidden) {
        mToolbarHidden = hidden;
    }

    private class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.SearchViewHolder> {

        /**
         * setObjects keeps the passed list itself, and addObjects later adds to that same list.
         */
        private List<Searchable> mObjects = new ArrayList<>();

        public void setObjects(List<Searchable> objects) {
            mObjects = objects;
            updateVisibility();
            notifyDataSetChanged();
        }

        public void addObjects(List<? extends Searchable> objects) {
            mObjects.addAll(objects);
            // String.valueOf makes a null title sort as "null". compareTo compares UTF-16 code
            // units, so case matters: "Apple" sorts before "apple".
            Collections.sort(mObjects, (o1, o2) -> String.valueOf(o1.getTitle()).compareTo(String.valueOf(o2.getTitle())));
            updateVisibility();
            notifyDataSetChanged();
        }

        private void updateVisibility() {
            // Before the view exists, mListView is null and only the data changes. mEmptyView is
            // set before mListView, so it is non-null whenever mListView is.
            if (mListView != null) {
                mListView.setVisibility(mObjects.size() == 0 ? View.GONE : View.VISIBLE);
                mEmptyView.setVisibility(mObjects.size() == 0 ? View.VISIBLE : View.GONE);
            }
        }

        @NonNull
        @Override
        public SearchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new SearchViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_price, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull SearchViewHolder holder, int position) {
            final Searchable item = mObjects.get(position);

            // Rows are reused for both kinds of result, so every field either branch changes is
            // reset in both branches.
            holder.imageLayout.setVisibility(View.VISIBLE);
            holder.price.setTextColor(Core.getInstance().getApplicationStyle().getColor2());
            holder.line.setVisibility(View.GONE);
            holder.title.setText(item.getTitle());

            if (item instanceof Item) {
                Item product = (Item) item;

                // Picasso rejects an empty path but accepts null, which shows the placeholder.
                // This is why an empty image becomes null.
                Core.getPicasso().load(TextUtils.isEmpty(product.image) ? null : product.image)
                        .placeholder(R.drawable.placeholder_gallery)
                        .error(R.drawable.placeholder_gallery)
                        .into(holder.image);
                holder.overlay.setImageResource(product.getIsNew() ? R.drawable.overlay_new : 0);

                holder.article.setVisibility(TextUtils.isEmpty(product.getArticle()) ? View.GONE : View.VISIBLE);
                holder.article.setText(product.getArticle());

                holder.price.setVisibility(View.VISIBLE);
                holder.price.setText(StyleHelper.getFormattedPrice(product.getPrice()));
            } else {
                // Any result that is not an Item is treated as a MenuItem, the only other type
                // this fragment adds.
                MenuItem dish = (MenuItem) item;
                String image = dish.getImageUrl();
                if (TextUtils.isEmpty(image)) {
                    // When the dish has no image URL, the image comes from its purchasable
                    // wrapper.
                    image = PurchasableHelper.from(dish).getImage();
                }
                Core.getPicasso().load(TextUtils.isEmpty(image) ? null : image)
                        .placeholder(R.drawable.placeholder_gallery)
                        .error(R.drawable.placeholder_gallery)
                        .into(holder.image);
                holder.overlay.setImageResource(0);
                holder.article.setVisibility(View.GONE);
                holder.price.setVisibility(View.GONE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // requireActivity throws if the fragment is no longer attached when the row is
                    // tapped.
                    BaseActivity activity = (BaseActivity) SearchResultApiFragment.this.requireActivity();
                    if (item instanceof Item) {
                        activity.performAction("price_api_item", item);
                    } else {
                        // Dishes open only after their menu positions are fetched and stored. The
                        // "menu_detail" action runs in the storage callback.
                        Core.getInstance().getApiService()
                                .getMenuPositions(Core.getInstance().getInforinoAppsId(), 8, item.getId().toString())
                                .enqueue(new Callback<ApiResponse<MenuPositionsDto>>() {
                                    @Override
                                    public void onResponse(Call<ApiResponse<MenuPositionsDto>> call, Response<ApiResponse<MenuPositionsDto>> response) {
                                        // A missing body leaves the tap without any effect.
                                        if (response.body() == null) {
                                            return;
                                        }
                                        MenuPositionsDto menuPositions = response.body().getPayload(MenuPositionsDto.class);

                                        DatabaseHelper.updateMenuPositions(menuPositions, i -> activity.performAction("menu_detail", item.getId().toString()));
                                    }

                                    @Override
                                    public void onFailure(Call<ApiResponse<MenuPositionsDto>> call, Throwable t) {
                                        FirebaseCrashlytics.getInstance().recordException(t);
                                    }
                                });
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mObjects.size();
        }

        /**
         * Caches the row's views once so that binding does not look them up again.
         */
        public class SearchViewHolder extends RecyclerView.ViewHolder {
            ImageView image;
            TextView article;
            TextView price;
            ImageView overlay;
            TextView title;
            Line line;
            View imageLayout;

            public SearchViewHolder(View itemView) {
                super(itemView);

                image = itemView.findViewById(R.id.price_item_image);
                article = itemView.findViewById(R.id.price_item_article);
                price = itemView.findViewById(R.id.price_item_price);
                overlay = itemView.findViewById(R.id.price_item_image_overlay);
                title = itemView.findViewById(R.id.price_item_title);
                line = itemView.findViewById(R.id.separator);
                imageLayout = itemView.findViewById(R.id.image_layout);
            }
        }
    }
}
