/*
 * Shows menu categories as a two-column grid and opens the matching menu screen when one is
 * tapped. On the first resume it requests categories from the API and stores them through
 * DatabaseHelper, then calls onResume again so the grid reloads from the local database. Each
 * resume checks whether the current address has visible menu types: if it does, categories are
 * limited to those types, otherwise every visible category is shown. The adapter is refilled only
 * when it is empty, so an effective address change clears it first.
 */
package com.norradex.inforino.core.fragments.bottomservices;

import android.animation.LayoutTransition;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priberel.recyclerbindableadapter.library.RecyclerBindableAdapter;
import com.norradex.inforino.core.BaseActivity;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.DatabaseEntity;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.api.ApiResponse;
import com.norradex.inforino.core.api.v2.MenuCategoriesDto;
import com.norradex.inforino.core.database.DatabaseHelper;
import com.norradex.inforino.core.database.MenuCategory;
import com.norradex.inforino.core.database.MenuCategoryDao;
import com.norradex.inforino.core.database.MenuItem;
import com.norradex.inforino.core.database.MenuType;
import com.norradex.inforino.core.database.MenuTypeDao;
import com.norradex.inforino.core.ui.OverScrollRecyclerView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import trikita.log.Log;

public class MenuBottomService extends BaseBottomService {

    private MenuCategoryRecyclerAdapter mAdapter;

    /**
     * Set on the first resume so the network request runs once per fragment instance, however
     * often the fragment resumes.
     */
    private boolean mOnlyOnce;

    private OverScrollRecyclerView mRecyclerView;

    private ConstraintLayout mRootView;

    /**
     * The address the grid is filtered by; 0 means no filtering and is used when the current
     * address has no visible menu types.
     */
    private long mCurrentAddressId;

    private AppCompatTextView mTitle;

    public static BaseBottomService newInstance() {
        return new MenuBottomService();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        mRootView = (ConstraintLayout) inflater.inflate(R.layout.bottom_service_menu, container, false);
        LayoutTransition layoutTransition = new LayoutTransition();
        // Turning off parent animation keeps layout changes, such as showTitle hiding the title,
        // animating inside this view only.
        layoutTransition.setAnimateParentHierarchy(false);
        mRootView.setLayoutTransition(layoutTransition);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTitle = view.findViewById(R.id.title);

        if (!TextUtils.isEmpty(Core.getInstance().getApplicationStyle().getHome2021ServiceTitle())) {
            mTitle.setText(Core.getInstance().getApplicationStyle().getHome2021ServiceTitle());
        }

        mTitle.setTextColor(Core.getInstance().getApplicationStyle().getHome2021ServiceText());

        mRecyclerView = view.findViewById(R.id.menu_recycler);
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new MenuCategoryRecyclerAdapter();
        // Stable ids come from entity ids in the adapter's getItemId.
        mAdapter.setHasStableIds(true);
        mRecyclerView.setAdapter(mAdapter);

    }

    @Override
    public void showTitle(final boolean visible) {
        mTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!mOnlyOnce) {
            mOnlyOnce = true;
            // Runs once per instance; the response payload is parsed into MenuCategoriesDto and
            // written to the database through a completion listener.
            Core.getInstance().getApiService().getMenuCategories(Core.getInstance().getInforinoAppsId(), 8)
                    .enqueue(new Callback<ApiResponse<MenuCategoriesDto>>() {
                        @Override
                        public void onResponse(final Call<ApiResponse<MenuCategoriesDto>> call, final Response<ApiResponse<MenuCategoriesDto>> response) {
                            if (response.body() == null) {
                                return;
                            }
                            MenuCategoriesDto resultDto = response.body().getPayload(MenuCategoriesDto.class);
                            DatabaseHelper.updateMenuCategories(resultDto, new DatabaseHelper.DatabaseUpdateListener() {
                                @Override
                                public void databaseUpdateCompleted(final Object object) {
                                    // Running onResume again after the write picks up the new
                                    // rows, but only when the adapter is still empty or the
                                    // effective address changed; categories already shown stay as
                                    // they are.
                                    onResume();
                                }
                            });
                        }

                        @Override
                        public void onFailure(final Call<ApiResponse<MenuCategoriesDto>> call, final Throwable t) {
                            // Failures are only reported, and the grid keeps whatever the database
                            // already holds.
                            FirebaseCrashlytics.getInstance().recordException(t);
                        }
                    });
        }

        // Example: with mCurrentAddressId 0 and a current address 5 that has visible types, the
        // field becomes 5, differs from the old 0, and the adapter is cleared. An address 7
        // without such types gives 0 again, so nothing is cleared when the old value was already
        // 0.
        if (mCurrentAddressId != Core.getInstance().getAddressId()) {
            final long oldAddressId = mCurrentAddressId;
            QueryBuilder<MenuType> typeList = Core.getInstance().getDaoSession().getMenuTypeDao().queryBuilder()
                    .where(MenuTypeDao.Properties.AddressId.eq(Core.getInstance().getAddressId()),
                            MenuTypeDao.Properties.Positions.gt(0),
                            MenuTypeDao.Properties.Deleted.eq(false))
                    .limit(1);
            if (typeList.count() == 0) {
                mCurrentAddressId = 0;
            } else {
                mCurrentAddressId = Core.getInstance().getAddressId();
            }

            if (mCurrentAddressId != oldAddressId) {
                // Clearing forces the refill below to run with the new filter.
                mAdapter.clear();
            }
        }
        if (mAdapter.getItemCount() == 0) {
            QueryBuilder<MenuCategory> builder = Core.getInstance().getDaoSession().getMenuCategoryDao().queryBuilder();
            if (mCurrentAddressId != 0) {
                // Collects the category ids of the visible, non-deleted types at this address and
                // restricts the category query to them.
                QueryBuilder<MenuType> menuTypeBuilder = Core.getInstance().getDaoSession().getMenuTypeDao().queryBuilder()
                        .where(MenuTypeDao.Properties.Deleted.eq(false),
                                MenuTypeDao.Properties.AddressId.eq(mCurrentAddressId))
                        .where(MenuTypeDao.Properties.Positions.gt(0));
                List<Long> menuCategories = new ArrayList<>();
                for (MenuType menuType : menuTypeBuilder.list()) {
                    menuCategories.add(menuType.getMenuCategoryId());
                }
                builder.where(MenuCategoryDao.Properties.Id.in(menuCategories));
            }

            // Applied in both cases: drops deleted categories, those with category type 10 and
            // those whose Positions is not above 0, then sorts by Position.
            builder.where(MenuCategoryDao.Properties.Deleted.eq(false))
                    .where(MenuCategoryDao.Properties.CategoryType.notEq(10))
                    .where(MenuCategoryDao.Properties.Positions.gt(0))
                    .orderAsc(MenuCategoryDao.Properties.Position);

            mAdapter.addAll(builder.list());
        }
    }

    private class MenuCategoryViewHolder extends RecyclerView.ViewHolder {

        private final TextView mTitleView;

        private final TextView mPromo;

        private final ImageView mImageView;

        private final View mRootView;

        /**
         * The position is recorded on each bind, so the click listener attached once in the
         * constructor opens the item currently shown.
         */
        private int mPosition;

        public MenuCategoryViewHolder(View view) {
            super(view);
            mRootView = view;
            mImageView = view.findViewById(R.id.image);
            mTitleView = view.findViewById(R.id.title);
            mTitleView.setTextColor(Core.getInstance().getApplicationStyle().getHome2021ServiceText());
            mPromo = view.findViewById(R.id.promo);
            mRootView.setOnClickListener(clickedView -> onItemClicked(mPosition));
        }

        void bindView(Object item, int position) {
            mPosition = position;

            if (item instanceof MenuCategory) {
                final MenuCategory menuCategory = (MenuCategory) item;

                // The image falls back from the category's own image to its placeholder URL, then
                // to the first menu item image found by findImage.
                String image = menuCategory.getImage();
                if (TextUtils.isEmpty(image)) {
                    image = menuCategory.getPlaceholderUrl();
                }

                if (TextUtils.isEmpty(image)) {
                    image = findImage(menuCategory);
                }
                Log.d("bindView:", menuCategory.getId(), image);

                // Height 0 in resize keeps the aspect ratio at full display width, and the
                // placeholder drawable also stands in when loading fails.
                Core.getPicasso().load(image)
                        .resize(StyleHelper.getDisplayWidth(), 0)
                        .placeholder(R.drawable.placeholder_gallery)
                        .error(R.drawable.placeholder_gallery)
                        .into(mImageView);
                mTitleView.setText(menuCategory.getTitle());
                mPromo.setText(menuCategory.getPromo());
                // The promo is shown only when it has text and the application style enables
                // category promos.
                if (!TextUtils.isEmpty(menuCategory.getPromo()) && Core.getInstance().getApplicationStyle().isCategoryPromoEnabled()) {
                    mPromo.setVisibility(View.VISIBLE);
                } else {
                    mPromo.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Holds DatabaseEntity items; bindView ignores any item that is not a MenuCategory.
     */
    private class MenuCategoryRecyclerAdapter extends RecyclerBindableAdapter<DatabaseEntity, MenuCategoryViewHolder> {

        @Override
        protected void onBindItemViewHolder(MenuCategoryViewHolder viewHolder, int position, int viewType) {
            viewHolder.bindView(getItem(position), position);
        }

        @Override
        protected MenuCategoryViewHolder viewHolder(View view, int viewType) {
            return new MenuCategoryViewHolder(view);
        }

        @Override
        protected int layoutId(int viewType) {
            return R.layout.list_item_home2021_menu_category_square;
        }

        @Override
        public long getItemId(int position) {
            // Uses entity ids, which is what setHasStableIds relies on.
            return getItem(position).getId();
        }
    }

    /**
     * Open menu details
     *
     * @param category adapter position of the clicked item
     */
    private void onItemClicked(int category) {
        // Nothing happens when the fragment is no longer attached to an activity.
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity == null) {
            return;
        }

        int position = category;
        if (mAdapter.getItem(position) instanceof MenuCategory) {
            MenuCategory menuCategory = (MenuCategory) mAdapter.getItem(position);
            // Category type 6 opens the pizza menu directly by category id. Other categories look
            // up their non-deleted types at the current filter address, ordered by Position.
            if (menuCategory.getCategoryType() == 6) {
                activity.performAction("pizza_menu", menuCategory.getId());
            } else {
                QueryBuilder<MenuType> menuTypes = Core.getInstance().getDaoSession().getMenuTypeDao().queryBuilder();
                menuTypes
                        .where(MenuTypeDao.Properties.MenuCategoryId.eq(menuCategory.getId()))
                        .where(MenuTypeDao.Properties.AddressId.eq(mCurrentAddressId))
                        .where(MenuTypeDao.Properties.Deleted.eq(false))
                        .orderAsc(MenuTypeDao.Properties.Position);
                final List<MenuType> menuTypeList = menuTypes.list();

                // More than one type opens the category screen, exactly one opens that type
                // directly, and none only writes a log line to Crashlytics.
                if (menuTypeList.size() > 1) {
                    activity.performAction("menu_category_new", menuCategory.getId());
                } else if (menuTypeList.size() == 1) {
                    activity.performAction("menu_type_new", menuTypeList.get(0).getId());
                } else {
                    FirebaseCrashlytics.getInstance().log("Uncompleted menu!");
                }
            }
        }
    }

    /**
     * Some menu categories has no own image, but have some menu items with images,
     * so use first found image as representing image of the category.
     *
     * @param menuCategory menu category
     * @return found image url
     */
    private String findImage(MenuCategory menuCategory) {
        // Only types without their own image are scanned. The first non-empty item image URL is
        // saved onto the category and persisted, so later binds read it through getImage and skip
        // this search.
        for (MenuType menuType : menuCategory.getTypes()) {
            if (TextUtils.isEmpty(menuType.getImage())) {
                for (MenuItem menuItem : menuType.getMenuItemList()) {
                    final String imageUrl = menuItem.getImageUrl();
                    if (!TextUtils.isEmpty(imageUrl)) {
                        menuCategory.setImage(imageUrl);
                        Core.getInstance().getDaoSession().getMenuCategoryDao().update(menuCategory);
                        return imageUrl;
                    }
                }
            }
        }
        // Returned when no menu item under an imageless type carries an image URL.
        return null;
    }
}
