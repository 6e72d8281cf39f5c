/*
 * Searches several local greenDAO tables and a remote menu search for the entered terms, and shows
 * every match in one alphabetised list. onCreate reads the terms and picks which menu address to
 * search. onCreateView builds the list and runs the first search through updateResults.
 * updateResults gathers local matches and passes them to the adapter's setObjects, then starts an
 * API call whose menu items are added to that same list by addObjects. Tapping a row asks the
 * hosting BaseActivity to open a screen chosen by the row's type; remote menu items first fetch
 * and store their menu positions.
 */
package com.norradex.inforino.core.fragments;

import android.app.Dialog;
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
import com.norradex.inforino.core.Cart;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.PhotoEntry;
import com.norradex.inforino.core.PriceListEntry;
import com.norradex.inforino.core.PurchasableHelper;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.SearchResultInterface;
import com.norradex.inforino.core.Searchable;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.Utils;
import com.norradex.inforino.core.api.ApiResponse;
import com.norradex.inforino.core.api.v2.MenuPositionsDto;
import com.norradex.inforino.core.database.DatabaseHelper;
import com.norradex.inforino.core.database.MenuCategory;
import com.norradex.inforino.core.database.MenuCategoryDao;
import com.norradex.inforino.core.database.MenuItem;
import com.norradex.inforino.core.database.MenuType;
import com.norradex.inforino.core.database.MenuTypeDao;
import com.norradex.inforino.core.database.PriceCategory;
import com.norradex.inforino.core.database.PriceCategoryDao;
import com.norradex.inforino.core.database.PriceProduct;
import com.norradex.inforino.core.database.PriceProductDao;
import com.norradex.inforino.core.database.SuruzBranch;
import com.norradex.inforino.core.database.SuruzGroup;
import com.norradex.inforino.core.database.SuruzGroupDao;
import com.norradex.inforino.core.database.SuruzSubGroup;
import com.norradex.inforino.core.database.SuruzSubGroupDao;
import com.norradex.inforino.core.database.SuruzTeacher;
import com.norradex.inforino.core.database.SuruzTeacherDao;
import com.norradex.inforino.core.ui.Line;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Host can push new terms through updateResults and ask whether anything was found through
 * hasResults, without rebuilding the fragment.
 */
public class SearchResultFragment extends BaseFragment implements SearchResultInterface {

    /**
     * Bundle key that carries the search text from newInstance to onCreate.
     */
    private static final String ARG_SEARCH_TERMS = "ARG_SEARCH_TERMS";
    /**
     * Text from the arguments; it stays null if the fragment was created without arguments.
     */
    private String mTerms;
    private View mRootView;
    private Cart.OnTotalChangeListener mCartOnChangeListener;
    private RecyclerView mListView;
    private TextView mEmptyView;
    private Dialog mDishDialog;
    private SearchAdapter mAdapter;
    /**
     * Last remote search call still in flight, kept so that a newer search can cancel it.
     */
    private Call<ApiResponse<MenuItem[]>> mSearchQuery;
    /**
     * Address used to filter MenuType rows: the current address if it has usable menu types,
     * otherwise 0.
     */
    private long mEffectiveMenuAddress;
    /**
     * Set by setToolbarHidden and read only in onResume, so it must be set before the fragment
     * resumes to take effect.
     */
    private boolean mToolbarHidden;

    /**
     * Factory that stores the terms in the argument Bundle, so they can be read back in onCreate
     * when the fragment is recreated.
     */
    public static SearchResultFragment newInstance (String terms) {
        Bundle args = new Bundle();
        args.putString(ARG_SEARCH_TERMS, terms);

        SearchResultFragment fragment = new SearchResultFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments mTerms keeps its earlier value; updateResults then needs a non-null
        // string before it can run.
        if(getArguments() != null) {
            mTerms = getArguments().getString(ARG_SEARCH_TERMS, "");
        }

        // Adapter is created here, before any view exists, so onCreateView and updateResults
        // always find one to fill.
        mAdapter = new SearchAdapter(new ArrayList<>());
        mEffectiveMenuAddress = Core.getInstance().getAddressId();
        // limit(1) with count() only tests whether any row exists: a non-deleted menu type with
        // more than zero positions at the current address. If there is none, menu types are
        // searched under address 0 instead. For example, if address 42 has no such types, a later
        // search only lists types stored with address 0.
        if (Core.getInstance().getDaoSession().getMenuTypeDao().queryBuilder()
                .where(
                        MenuTypeDao.Properties.AddressId.eq(mEffectiveMenuAddress),
                        MenuTypeDao.Properties.Deleted.eq(false),
                        MenuTypeDao.Properties.Positions.gt(0)
                )
                .limit(1)
                .count() == 0) {
            mEffectiveMenuAddress = 0L;
        }
    }


    /**
     * Inflates the layout, attaches the adapter with a vertical layout manager, and runs the first
     * search at once. The search must come after the list and empty views are found, because
     * updateResults and setObjects change their visibility.
     */
    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mRootView = inflater.inflate(R.layout.fragment_search, container, false);
        StyleHelper.setBodyBackground(mRootView);
        mEmptyView = mRootView.findViewById(R.id.empty_view);

        mListView = mRootView.findViewById(R.id.simple_recycler);
        mListView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        mListView.setAdapter(mAdapter);

        updateResults(mTerms);

        return mRootView;
    }

    /**
     * When the toolbar is hidden, the status bar is made translucent, the root view is asked to
     * refit system window insets, and the toolbar and container's top margin are cleared. This
     * lets the content fill the space the toolbar would take.
     */
    @Override
    public void onResume() {
        super.onResume();

        if(this.mToolbarHidden) {
            Window window = getBaseActivity().getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            mRootView.requestFitSystemWindows();

            mToolbar.setVisibility(View.GONE);
            ((FrameLayout.LayoutParams) mContainer.getLayoutParams()).topMargin = 0;
        }
    }

    /**
     * Runs one search. Each local table gets its own filter, built from the same term list, and
     * every match is added to one result list. The list goes to the adapter, and then the remote
     * search appends menu items to it later. Precondition: terms must not be null.
     */
    @Override
    public void updateResults(String terms) {
        List<Searchable> results = new ArrayList<>();

        // Input shorter than two characters clears the list, shows the empty view and skips both
        // local and remote searches. For example, "a" shows no results at all.
        if(terms.length() < 2) {
            mAdapter.setObjects(results);
            mListView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
            return;
        }

        // Terms are split on single spaces, so runs of spaces give empty pieces that the loops
        // below skip. For example, "red  tea" becomes "red", "", "tea".
        String[] termsarr = terms.split(" ");

        WhereCondition condition = null;
        List<WhereCondition> conditions = new ArrayList<>();
        // The first non-empty term becomes the base condition and the rest go into the extra list.
        // Every term is uppercased and wrapped as %TERM% by the format string, where %% gives a
        // literal percent sign. So "tea" becomes the LIKE pattern "%TEA%".
        for(String term : termsarr) {
            if(TextUtils.isEmpty(term)) {
                continue;
            }

            if(condition == null) {
                condition = PriceCategoryDao.Properties.Searchable.like(String.format("%%%s%%", term.toUpperCase()));
            } else {
                conditions.add(PriceCategoryDao.Properties.Searchable.like(String.format("%%%s%%", term.toUpperCase())));
            }
        }

        // A null condition means every piece was empty, for example input made only of spaces. The
        // table is then skipped instead of being queried with no text filter.
        if(condition != null) {
            // whereOr allows rows for the current address or for address 0, and the chained where
            // adds a not-deleted filter with AND.
            QueryBuilder<PriceCategory> builder = Core.getInstance().getDaoSession().getPriceCategoryDao().queryBuilder()
                    .whereOr(
                            PriceCategoryDao.Properties.AddressId.eq(Core.getInstance().getAddressId()),
                            PriceCategoryDao.Properties.AddressId.eq(0)
                    )
                    .where(PriceCategoryDao.Properties.Deleted.eq(false));

            // greenDAO's where with more arguments joins all conditions with AND, so a row must
            // contain every term. "red tea" matches "RED GREEN TEA" but not "RED WINE".
            if(conditions.size() > 0) {
                builder.where(condition, conditions.toArray(new WhereCondition[conditions.size()]));
            } else {
                builder.where(condition);
            }

            results.addAll(builder.list());
        }


        // The same build-and-query steps repeat for price products, with the same address and
        // deleted filters as price categories.
        condition = null;
        conditions = new ArrayList<>();
        for(String term : termsarr) {
            if(TextUtils.isEmpty(term)) {
                continue;
            }

            if(condition == null) {
                condition = PriceProductDao.Properties.Searchable.like(String.format("%%%s%%", term.toUpperCase()));
            } else {
                conditions.add(PriceProductDao.Properties.Searchable.like(String.format("%%%s%%", term.toUpperCase())));
            }
        }

        if(condition != null) {
            QueryBuilder<PriceProduct> builder = Core.getInstance().getDaoSession().getPriceProductDao().queryBuilder()
                    .whereOr(
                            PriceProductDao.Properties.AddressId.eq(Core.getInstance().getAddressId()),
                            PriceProductDao.Properties.AddressId.eq(0)
                    )
                    .where(PriceProductDao.Properties.Deleted.eq(false));

            if(conditions.size() > 0) {
                builder.where(condition, conditions.toArray(new WhereCondition[conditions.size()]));
            } else {
                builder.where(condition);
            }

            results.addAll(builder.list());
        }


        // Menu categories are not filtered by address. They must have a category type other than
        // 10, must not be deleted, and must have more than zero positions.
        condition = null;
        conditions = new ArrayList<>();
        for(String term : termsarr) {
            if(TextUtils.isEmpty(term)) {
                continue;
            }

            if(condition == null) {
                condition = MenuCategoryDao.Properties.Searchable.like(String.format("%%%s%%", term.toUpperCase()));
            } else {
                conditions.add(MenuCategoryDao.Properties.Searchable.like(String.format("%%%s%%", term.toUpperCase())));
            }
        }

        if(condition != null) {
            QueryBuilder<MenuCategory> builder = Core.getInstance().getDaoSession().getMenuCategoryDao().queryBuilder()
                    .where(MenuCategoryDao.Properties.CategoryType.notEq(10))
                    .where(MenuCategoryDao.Properties.Deleted.eq(false))
                    .where(MenuCategoryDao.Properties.Positions.gt(0));

            if(conditions.size() > 0) {
                builder.where(condition, conditions.toArray(new WhereCondition[conditions.size()]));
            } else {
                builder.where(condition);
            }

            results.addAll(builder.list());
        }


        condition = null;
        conditions = new ArrayList<>();
        for(String term : termsarr) {
            if(TextUtils.isEmpty(term)) {
                continue;
            }

            if(condition == null) {
                condition = MenuTypeDao.Properties.Searchable.like(String.format("%%%s%%", term.toUpperCase()));
            } else {
                conditions.add(MenuTypeDao.Properties.Searchable.like(String.format("%%%s%%", term.toUpperCase())));
            }
        }

        // Menu types use mEffectiveMenuAddress, picked once in onCreate, and must also be visible,
        // not deleted, and have more than zero positions.
        if(condition != null) {
            QueryBuilder<MenuType> builder = Core.getInstance().getDaoSession().getMenuTypeDao().queryBuilder()
                    .where(MenuTypeDao.Properties.AddressId.eq(mEffectiveMenuAddress))
                    .where(MenuTypeDao.Properties.Positions.gt(0))
                    .where(MenuTypeDao.Properties.Visible.eq(true))
                    .where(MenuTypeDao.Properties.Deleted.eq(false));

            if(conditions.size() > 0) {
                builder.where(condition, conditions.toArray(new WhereCondition[conditions.size()]));
            } else {
                builder.where(condition);
            }

            // A type also needs its parent category to be not deleted. This cannot be checked in
            // the query, so each type's category is loaded and tested here.
            for (MenuType type : builder.list()) {
                if (!type.getCategory().getDeleted()) {
                    results.add(type);
                }
            }
        }



        condition = null;
        conditions = new ArrayList<>();
        for(String term : termsarr) {
            if(TextUtils.isEmpty(term)) {
                continue;
            }

            if(condition == null) {
                condition = SuruzTeacherDao.Properties.Searchable.like(String.format("%%%s%%", term.toUpperCase()));
            } else {
                conditions.add(SuruzTeacherDao.Properties.Searchable.like(String.format("%%%s%%", term.toUpperCase())));
            }
        }

        // Teachers are matched only on the search terms, with no address or deleted filter.
        if(condition != null) {
            QueryBuilder<SuruzTeacher> builder = Core.getInstance().getDaoSession().getSuruzTeacherDao().queryBuilder();

            if(conditions.size() > 0) {
                builder.where(condition, conditions.toArray(new WhereCondition[conditions.size()]));
            } else {
                builder.where(condition);
            }

            results.addAll(builder.list());
        }



        condition = null;
        conditions = new ArrayList<>();
        // If the subgroup table has no rows, groups are searched. Otherwise only subgroups are
        // searched, and groups are never shown in the results.
        if(Core.getInstance().getDaoSession().getSuruzSubGroupDao().queryBuilder().count() == 0) {
            for(String term : termsarr) {
                if(TextUtils.isEmpty(term)) {
                    continue;
                }

                if(condition == null) {
                    condition = SuruzGroupDao.Properties.Searchable.like(String.format("%%%s%%", term.toUpperCase()));
                } else {
                    conditions.add(SuruzGroupDao.Properties.Searchable.like(String.format("%%%s%%", term.toUpperCase())));
                }
            }

            if(condition != null) {
                QueryBuilder<SuruzGroup> builder = Core.getInstance().getDaoSession().getSuruzGroupDao().queryBuilder();

                if(conditions.size() > 0) {
                    builder.where(condition, conditions.toArray(new WhereCondition[conditions.size()]));
                } else {
                    builder.where(condition);
                }

                results.addAll(builder.list());
            }
        } else {
            for(String term : termsarr) {
                if(TextUtils.isEmpty(term)) {
                    continue;
                }

                if(condition == null) {
                    condition = SuruzSubGroupDao.Properties.Searchable.like(String.format("%%%s%%", term.toUpperCase()));
                } else {
                    conditions.add(SuruzSubGroupDao.Properties.Searchable.like(String.format("%%%s%%", term.toUpperCase())));
                }
            }

            if(condition != null) {
                QueryBuilder<SuruzSubGroup> builder = Core.getInstance().getDaoSession().getSuruzSubGroupDao().queryBuilder();

                if(conditions.size() > 0) {
                    builder.where(condition, conditions.toArray(new WhereCondition[conditions.size()]));
                } else {
                    builder.where(condition);
                }

                results.addAll(builder.list());
            }
        }



        // The adapter keeps this list object itself, so the remote results added later in
        // addObjects go into the same list.
        mAdapter.setObjects(results);

        // Cancelling the previous call keeps a slower, older search from appending its menu items
        // to the results of this newer search.
        if (mSearchQuery != null) {
            mSearchQuery.cancel();
        }
        // Remote search sends the app id, the constant 8 and the full unsplit terms text.
        mSearchQuery = Core.getInstance().getApiService().searchMenu(Core.getInstance().getInforinoAppsId(), 8, terms);
        mSearchQuery.enqueue(new Callback<ApiResponse<MenuItem[]>>() {
            @Override
            public void onResponse(Call<ApiResponse<MenuItem[]>> call, Response<ApiResponse<MenuItem[]>> response) {
                // A response with no body leaves the local results as they are.
                if (response.body() == null) {
                    return;
                }

                MenuItem[] items = response.body().getPayload(MenuItem[].class);
                mAdapter.addObjects(items);
            }

            @Override
            public void onFailure(Call<ApiResponse<MenuItem[]>> call, Throwable t) {
            }
        });
    }

    /**
     * Counts the items the adapter holds right now, so remote menu items count only once their
     * response has arrived.
     */
    @Override
    public boolean hasResults() {
        return mAdapter.getItemCount() > 0;
    }

    @Override
    public void setToolbarHidden(boolean hidden) {
        mToolbarHidden = hidden;
    }

    /**
     * Holds a mixed list of Searchable objects and picks the image, price and click action for
     * each row by its runtime type.
     */
    private class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.SearchViewHolder> {

        List<Searchable> mObjects;

        public SearchAdapter(List<Searchable> objects) {
            mObjects = objects;
        }

        /**
         * The same list instance is ignored. Otherwise the new list is kept by reference and
         * sorted in place, and the list or empty view is shown depending on whether it has items.
         */
        public void setObjects(List<Searchable> objects) {
            if(objects == mObjects) {
                return;
            }

            mObjects = objects;

            // Titles are sorted by String.compareTo, which is case-sensitive, so "Zebra" comes
            // before "apple".
            Collections.sort(objects, (o1, o2) -> o1.getTitle().compareTo(o2.getTitle()));

            mListView.setVisibility(mObjects.size() == 0 ? View.GONE : View.VISIBLE);
            mEmptyView.setVisibility(mObjects.size() == 0 ? View.VISIBLE : View.GONE);

            notifyDataSetChanged();
        }

        /**
         * A null array from the payload changes nothing. Otherwise the items are appended to the
         * current list, the whole list is sorted again by title, and visibility is updated the
         * same way as in setObjects.
         */
        public void addObjects(MenuItem[] objects) {
            if (objects == null) {
                return;
            }

            mObjects.addAll(Arrays.asList(objects));
            Collections.sort(mObjects, (o1, o2) -> o1.getTitle().compareTo(o2.getTitle()));

            mListView.setVisibility(mObjects.size() == 0 ? View.GONE : View.VISIBLE);
            mEmptyView.setVisibility(mObjects.size() == 0 ? View.VISIBLE : View.GONE);

            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public SearchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new SearchViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_price, parent, false));
        }

        /**
         * Rows are recycled, so every visible part is reset for each item. The image area is shown
         * first, and the non-product branch clears the article, price and overlay. Otherwise a
         * teacher row could keep a product's price.
         */
        @Override
        public void onBindViewHolder(@NonNull SearchViewHolder holder, int position) {
            final Searchable item = mObjects.get(position);

            holder.imageLayout.setVisibility(View.VISIBLE);

            // Price list entries with no images get the gallery placeholder. Otherwise the first
            // image is loaded, resized to the list image dimension in pixels.
            if(item instanceof PriceListEntry) {
                PriceListEntry entry = (PriceListEntry) item;

                if(entry.getImages().size() == 0) {
                    holder.image.setImageResource(R.drawable.placeholder_gallery);
                } else {
                    PhotoEntry photo = (PhotoEntry) entry.getImages().get(0);
                    final int imageSize = getResources().getDimensionPixelSize(R.dimen.image_size_list);

                    Core.getPicasso().load(Utils.getResizedImageUrl(photo.getId(), imageSize))
                            .placeholder(R.drawable.placeholder_gallery)
                            .into(holder.image);
                }
            } else if (item instanceof MenuCategory) {
                // Image source for a category, in order: a 200-pixel resized image from its image
                // id when the style enables it, then its own image URL, then the first image found
                // by MenuFragment.findFirstImage. If all are empty, the gallery placeholder is
                // used.
                String image = null;
                if(Core.getInstance().getApplicationStyle().usePhotosFromMenuCats()) {
                    image = com.norradex.inforino.core.Utils.getResizedImageUrl(((MenuCategory) item).getImageId(), 200);
                }

                if(TextUtils.isEmpty(image)) {
                    image = ((MenuCategory) item).getImageUrl();
                }
                if(TextUtils.isEmpty(image)) {
                    image = MenuFragment.findFirstImage(((MenuCategory) item));
                }

                if(TextUtils.isEmpty(image)) {
                    holder.image.setImageResource(R.drawable.placeholder_gallery);
                } else {
                    Core.getPicasso().load(image)
                            .placeholder(R.drawable.placeholder_wide)
                            .error(R.drawable.placeholder_wide)
                            .into(holder.image);
                }
            } else if (item instanceof MenuType) {
                // Menu types use the same order as categories, with the type's own image instead
                // of an image URL as the second choice.
                String image = null;
                if(Core.getInstance().getApplicationStyle().usePhotosFromMenuCats()) {
                    image = com.norradex.inforino.core.Utils.getResizedImageUrl(((MenuType) item).getImageId(), 200);
                }
                if(TextUtils.isEmpty(image)) {
                    image = ((MenuType) item).getImage();
                }
                if(TextUtils.isEmpty(image)) {
                    image = MenuFragment.findFirstImage(((MenuType) item));
                }

                if(TextUtils.isEmpty(image)) {
                    holder.image.setImageResource(R.drawable.placeholder_gallery);
                } else {
                    Core.getPicasso().load(image)
                            .placeholder(R.drawable.placeholder_wide)
                            .error(R.drawable.placeholder_wide)
                            .into(holder.image);
                }
            } else if (item instanceof MenuItem) {
                // Remote dishes use their image URL, or else the image from PurchasableHelper. The
                // gallery placeholder shows while loading and if loading fails.
                MenuItem dish = (MenuItem) item;
                String image = dish.getImageUrl();

                if (TextUtils.isEmpty(image)) {
                    image = PurchasableHelper.from(dish).getImage();
                }

                Core.getPicasso().load(image)
                        .placeholder(R.drawable.placeholder_gallery)
                        .error(R.drawable.placeholder_gallery)
                        .into(holder.image);
            } else if (item instanceof SuruzTeacher) {
                // Teachers, groups and subgroups have no picture, so their image area is removed
                // from the layout.
                holder.imageLayout.setVisibility(View.GONE);
            } else if (item instanceof SuruzSubGroup || item instanceof SuruzGroup) {
                holder.imageLayout.setVisibility(View.GONE);
            }

            holder.price.setTextColor(Core.getInstance().getApplicationStyle().getColor2());
            if(item instanceof PriceProduct) {
                PriceProduct product = (PriceProduct) item;

                // Two exact overlay strings each select their own drawable. An empty overlay
                // instead shows the "new" badge for new products and clears the overlay for the
                // rest.
                if(!TextUtils.isEmpty(product.getOverlay())) {
                    if (product.getOverlay().equals("Только в Москве")) {
                        holder.overlay.setImageResource(R.drawable.overlay_only_in_moscow);
                    } else if (product.getOverlay().equals("Только в Сочи")) {
                        holder.overlay.setImageResource(R.drawable.overlay_only_in_sochi);
                    }
                } else {
                    if(product.getIsNew()) {
                        holder.overlay.setImageResource(R.drawable.overlay_new);
                    } else {
                        holder.overlay.setImageResource(0);
                    }
                }

                holder.article.setVisibility(View.VISIBLE);
                holder.article.setText(product.getArticle());

                holder.price.setVisibility(View.VISIBLE);
                // Price text is formatted by StyleHelper and drawn in the style's second color,
                // which is set above for every row.
                holder.price.setText(StyleHelper.getFormattedPrice(product.getPrice()));
            } else {
                holder.article.setVisibility(View.GONE);
                holder.price.setVisibility(View.GONE);
                holder.overlay.setImageResource(0);
            }

            holder.title.setText(item.getTitle());

            // Group titles are prefixed with their branch title when the branch id is positive and
            // the branch row exists. For example, a group in branch "North" reads "North / Group
            // title".
            if (item instanceof SuruzGroup) {
                SuruzGroup group = (SuruzGroup) item;
                StringBuilder builder = new StringBuilder();
                SuruzBranch branch = Core.getInstance().getDaoSession().getSuruzBranchDao().load(group.getBranchId());
                if (group.getBranchId() > 0 && branch != null) {
                    builder.append(branch.getTitle()).append(" / ");
                }
                builder.append(item.getTitle());

                holder.title.setText(builder);
            }

            holder.line.setVisibility(View.GONE);

            // Each type maps to an action key, and the key plus the item's id string is passed to
            // BaseActivity.performAction. Types not listed here do nothing on tap.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseActivity activity = (BaseActivity) SearchResultFragment.this.requireActivity();
                    if(item instanceof PriceCategory) {
                        activity.performAction("pricelist", item.getId().toString());
                    } else if(item instanceof PriceProduct) {
                        activity.performAction("pricelist_item", item.getId().toString());
                    } else if(item instanceof MenuCategory) {
                        activity.performAction("menu_category", item.getId().toString());
                    } else if(item instanceof MenuType) {
                        activity.performAction("menu_type", item.getId().toString());
                    } else if(item instanceof MenuItem) {
                        // A remote menu item is not opened at once. Its menu positions are fetched
                        // with the same constant 8, stored through
                        // DatabaseHelper.updateMenuPositions, and the detail screen opens from
                        // that method's callback.
                        Core.getInstance().getApiService()
                                .getMenuPositions(Core.getInstance().getInforinoAppsId(), 8, item.getId().toString())
                                .enqueue(new Callback<ApiResponse<MenuPositionsDto>>() {
                                    @Override
                                    public void onResponse(Call<ApiResponse<MenuPositionsDto>> call, Response<ApiResponse<MenuPositionsDto>> response) {
                                        // A response with no body opens nothing.
                                        if (response.body() == null) {
                                            return;
                                        }
                                        MenuPositionsDto menuPositions = response.body().getPayload(MenuPositionsDto.class);

                                        DatabaseHelper.updateMenuPositions(menuPositions, i -> activity.performAction("menu_detail", item.getId().toString()));
                                    }

                                    @Override
                                    public void onFailure(Call<ApiResponse<MenuPositionsDto>> call, Throwable t) {
                                        // Failed position requests are reported to Crashlytics,
                                        // and no screen is opened.
                                        FirebaseCrashlytics.getInstance().recordException(t);
                                    }
                                });
                    } else if(item instanceof SuruzTeacher) {
                        activity.performAction("suruz_schedule_teacher", item.getId().toString());
                    } else if(item instanceof SuruzSubGroup || item instanceof SuruzGroup) {
                        activity.performAction("schedule_school_group", item.getId().toString());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mObjects.size();
        }

        /**
         * Looks up each row view once, when the holder is created, so binding does not search the
         * view tree again.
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
