/*
 * Shows one menu category as a scrolling list of pizza cards read from the local greenDAO
 * database, with a cart-total footer and the current address or city above the list. onCreate
 * picks whose data to use: the current address, or address 0 when that address has no usable menu
 * type. It also picks the menu type id. onResume fetches menu positions from the API once per
 * fragment instance, writes them to the database, and then calls itself again to refill the
 * adapter from the database. It depends on the adapter and header view that onCreateView creates,
 * which the fragment lifecycle builds first. Each card's holder sums price, weight and calorie
 * modifiers from the parameter tables for its item.
 */
package com.norradex.inforino.core.fragments;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priberel.recyclerbindableadapter.library.RecyclerBindableAdapter;
import com.norradex.inforino.core.BaseActivity;
import com.norradex.inforino.core.Cart;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.PhotoPreviewDialog;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.api.ApiResponse;
import com.norradex.inforino.core.api.dto.ApplicationStyle;
import com.norradex.inforino.core.api.dto.City;
import com.norradex.inforino.core.api.v2.MenuPositionsDto;
import com.norradex.inforino.core.database.DaoSession;
import com.norradex.inforino.core.database.DatabaseHelper;
import com.norradex.inforino.core.database.MenuCategoryParam;
import com.norradex.inforino.core.database.MenuCategoryParamDao;
import com.norradex.inforino.core.database.MenuCategoryParamValue;
import com.norradex.inforino.core.database.MenuCategoryParamValueDao;
import com.norradex.inforino.core.database.MenuItem;
import com.norradex.inforino.core.database.MenuItemDao;
import com.norradex.inforino.core.database.MenuPositionParamValue;
import com.norradex.inforino.core.database.MenuPositionParamValueDao;
import com.norradex.inforino.core.database.MenuType;
import com.norradex.inforino.core.database.MenuTypeDao;
import com.norradex.inforino.core.ui.ParamControl;
import com.norradex.inforino.core.ui.RoundPlusMinusControl;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PizzaMenuFragment extends BaseFragment implements Cart.OnTotalChangeListener {
    private TextView mCurrentAddress;
    private RecyclerView mRecyclerView;
    private PizzaMenuRecyclerAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Set on the first onResume so the network fetch runs once; the onResume re-entry after the
     * database update then only reloads the list.
     */
    private boolean mOnlyOnce;

    private long mCategoryId;
    /**
     * Either the user's address id or 0 when onCreate falls back; all menu item and
     * parameter-value queries filter on this, not on Core's address id.
     */
    private long mCurrentAddressId;
    /**
     * Id of the first matching MenuType, or 0 when none matched; sent with the positions request.
     */
    private long mTypeId;

    private View mCartTotalViewGroup;
    private TextView mCartTotalView;
    /**
     * Kept in a field so the listener object handed to the Cart stays referenced by the fragment.
     */
    private Cart.OnTotalChangeListener mCartOnChangeListener;

    /**
     * The Long is unboxed by putLong, so callers must pass a non-null id.
     */
    public static PizzaMenuFragment newInstance(Long categoryId) {
        Bundle args = new Bundle();
        args.putLong("menu_category_id", categoryId);
        PizzaMenuFragment fragment = new PizzaMenuFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without the argument the id stays 0; with a bundle missing the key it becomes -2,
            // which matches no category.
            mCategoryId = getArguments().getLong("menu_category_id", -2);
        }

        mCurrentAddressId = Core.getInstance().getAddressId();

        // если для адреса нет данных
        QueryBuilder<MenuType> queryBuilder = Core.getInstance().getDaoSession().getMenuTypeDao().queryBuilder()
                .where(MenuTypeDao.Properties.MenuCategoryId.eq(mCategoryId),
                        MenuTypeDao.Properties.AddressId.eq(Core.getInstance().getAddressId()),
                        MenuTypeDao.Properties.Positions.gt(0),
                        MenuTypeDao.Properties.Deleted.eq(false))
                .limit(1);
        // Falls back to address 0 when the user's address has no non-deleted type with positions;
        // for example address 17 with no types makes every later query use address 0.
        if (queryBuilder.count() == 0) {
            mCurrentAddressId = 0;
            queryBuilder = Core.getInstance().getDaoSession().getMenuTypeDao().queryBuilder()
                    .where(MenuTypeDao.Properties.MenuCategoryId.eq(mCategoryId),
                            MenuTypeDao.Properties.AddressId.eq(mCurrentAddressId),
                            MenuTypeDao.Properties.Positions.gt(0),
                            MenuTypeDao.Properties.Deleted.eq(false));
        }

        // Only the first type is used; ordering is whatever the query returns, since no order is
        // set.
        List<MenuType> menuTypes = queryBuilder.list();
        if (!menuTypes.isEmpty()) {
            mTypeId = menuTypes.get(0).getId();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag is set before enqueueing, so the callback's call to onResume skips this block
        // instead of looping on requests.
        if (!mOnlyOnce) {
            mOnlyOnce = true;
            // Integer.valueOf parses the app id string and throws NumberFormatException if it is
            // not numeric.
            Core.getInstance().getApiService().getMenuPositions(Integer.valueOf(Core.getInstance().getInforinoAppsId()), 8, mCategoryId, mTypeId)
                    .enqueue(new Callback<ApiResponse<MenuPositionsDto>>() {
                        @Override
                        public void onResponse(Call<ApiResponse<MenuPositionsDto>> call, Response<ApiResponse<MenuPositionsDto>> response) {
                            // A missing body (for example an HTTP error status) is dropped
                            // silently and the list keeps the cached rows.
                            if (response.body() == null) {
                                return;
                            }
                            DatabaseHelper.updateMenuPositions(response.body().getPayload(MenuPositionsDto.class), new DatabaseHelper.DatabaseUpdateListener() {
                                @Override
                                public void databaseUpdateCompleted(Object param) {
                                    // Re-running onResume reloads the address header and the list
                                    // from the updated database.
                                    onResume();
                                }
                            });
                        }

                        @Override
                        public void onFailure(Call<ApiResponse<MenuPositionsDto>> call, Throwable t) {
                            // Network failures are only reported; the list still shows whatever
                            // the database already held.
                            FirebaseCrashlytics.getInstance().recordException(t);
                        }
                    });
        }

        // Hidden first so text from an earlier resume does not linger when neither mode applies.
        mCurrentAddress.setVisibility(View.GONE);
        // Address mode takes priority over city mode; load() is expected to find the stored
        // address id.
        if (Core.getInstance().getApplicationStyle().isSeparateAddressMode() && Core.getInstance().getAddressId() > 0) {
            mCurrentAddress.setText(Core.getInstance().getDaoSession().getAddressDao().load(Core.getInstance().getAddressId()).getTitle());
            mCurrentAddress.setVisibility(View.VISIBLE);
        } else if (Core.getInstance().getApplicationStyle().isSeparateCityMode() && Core.getInstance().getCityId() > 0) {
            City selectedCity = null;
            // Linear search by city id; if no city matches, the header stays hidden.
            for (City city : Core.getInstance().getApplicationStyle().getCities()) {
                if (city.getCityId() == Core.getInstance().getCityId()) {
                    selectedCity = city;
                    break;
                }
            }

            if (selectedCity != null) {
                mCurrentAddress.setText(selectedCity.getTitle());
                mCurrentAddress.setVisibility(View.VISIBLE);
            }
        }

        // Clearing before adding avoids duplicates, since onResume runs on every return to the
        // fragment and after each fetch.
        mAdapter.clear();

        // Items come back in ascending Position order, which is the on-screen order.
        QueryBuilder<MenuItem> queryBuilder = Core.getInstance().getDaoSession().getMenuItemDao().queryBuilder()
                .where(MenuItemDao.Properties.MenuCategoryId.eq(mCategoryId),
                        MenuItemDao.Properties.AddressId.eq(mCurrentAddressId),
                        MenuItemDao.Properties.Deleted.eq(false))
                .orderAsc(MenuItemDao.Properties.Position);
        mAdapter.addAll(queryBuilder.list());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_pizza_menu, container, false);

        // The root background is a fixed grey chosen by whether the style's color scheme is Dark.
        rootView.setBackgroundColor(Color.parseColor(Core.getInstance().getApplicationStyle().getColorScheme() == ApplicationStyle.Theme.Dark ? "#535353" : "#E3E3E3"));

        mCurrentAddress = rootView.findViewById(R.id.current_address);

        mRecyclerView = rootView.findViewById(R.id.list_recycler);
        // Extra layout space of 400 pixels makes the manager lay out cards beyond the visible area
        // ahead of scrolling.
        mRecyclerView.setLayoutManager(mLinearLayoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                return 400;
            }
        });

        mAdapter = new PizzaMenuRecyclerAdapter();
        // Stable ids come from getItemId, which returns each MenuItem's database id, so ids must
        // be unique within the list.
        mAdapter.setHasStableIds(true);
        mRecyclerView.setAdapter(mAdapter);

        // нижняя панель корзины
        mCartTotalViewGroup = rootView.findViewById(R.id.cart_total_group);
        StyleHelper.setBodyBackground(mCartTotalViewGroup);
        // The tag names the action the activity's click handler performs for this view.
        mCartTotalViewGroup.setTag(R.id.inforino_action_name, "ab_cart_button");
        // The hosting activity must implement View.OnClickListener, or this cast throws
        // ClassCastException.
        mCartTotalViewGroup.setOnClickListener((View.OnClickListener) getActivity());

        mCartTotalView = rootView.findViewById(R.id.cart_total);
        mCartOnChangeListener = new Cart.OnTotalChangeListener() {
            @Override
            public void onTotalChange(int totalCount, float totalPrice) {
                mCartTotalView.setText(StyleHelper.getFormattedPrice(totalPrice));
                // Visibility follows the item count here, while the initial state below follows
                // the total price.
                if (totalCount > 0) {
                    mCartTotalViewGroup.setVisibility(View.VISIBLE);
                } else {
                    mCartTotalViewGroup.setVisibility(View.GONE);
                }
            }
        };
        // This anonymous listener, not the fragment's own onTotalChange, is what the Cart
        // notifies.
        Cart.getInstance().setOnTotalChangeListener(mCartOnChangeListener);

        // Sets the footer's starting state from the cart's current total before any change event
        // arrives.
        float cartTotalPrice = Cart.getInstance().getTotalPrice();
        if (cartTotalPrice > 0) {
            mCartTotalView.setText(StyleHelper.getFormattedPrice(cartTotalPrice));
            mCartTotalViewGroup.setVisibility(View.VISIBLE);
        } else {
            mCartTotalViewGroup.setVisibility(View.GONE);
        }

        return rootView;
    }

    /**
     * Has an empty body; the footer is updated by mCartOnChangeListener instead.
     */
    @Override
    public void onTotalChange(int totalCount, float totalPrice) {

    }

    /**
     * Uses one layout for every row; binding is delegated to the view holder.
     */
    private class PizzaMenuRecyclerAdapter extends RecyclerBindableAdapter<MenuItem, PizzaCardViewHolder> {
        @Override
        public long getItemId(int position) {
            MenuItem item = getItem(position);
            return item.getId();
        }

        @Override
        protected PizzaCardViewHolder viewHolder(View view, int viewType) {
            return new PizzaCardViewHolder(view);
        }

        @Override
        protected int layoutId(int viewType) {
            return R.layout.list_item_pizza_card;
        }

        @Override
        protected void onBindItemViewHolder(PizzaCardViewHolder holder, int position, int viewType) {
            MenuItem item = getItem(position);
            holder.bindView(item, position);
        }
    }

    /**
     * Holders are recycled across items, so bindView resets every view whose state depends on the
     * item.
     */
    public class PizzaCardViewHolder extends RecyclerView.ViewHolder implements ParamControl.ParamControlListener, RoundPlusMinusControl.Listener {
        private final View mRootView;
        private final TextView mTitleView;
        private final ImageView mImageView;
        private final ImageView mOverlay;
        private final Button mBtnDescription;
        private final TextView mDescriptionView;
        private final TextView mPriceView;
        private final TextView mWeightView;
        private final TextView mKCalView;
        private final Button mBtnSelect;
        private final View mCartGroup;

        private MenuItem mItem;
        private int mPosition;

        PizzaCardViewHolder(View rootView) {
            super(rootView);
            mRootView = rootView;

            // Style
            StyleHelper.setBodyBackground(rootView);

            mTitleView = rootView.findViewById(R.id.title);
            mImageView = rootView.findViewById(R.id.image);
            mOverlay = rootView.findViewById(R.id.overlay);
            mBtnDescription = rootView.findViewById(R.id.btn_description);
            // Style
            mBtnDescription.getBackground().setColorFilter(Core.getInstance().getApplicationStyle().getMenuColor(), PorterDuff.Mode.SRC_IN);
            mBtnDescription.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDescription();
                }
            });

            mDescriptionView = rootView.findViewById(R.id.description);
            mCartGroup = rootView.findViewById(R.id.cart_group);

            mWeightView = rootView.findViewById(R.id.weight);
            mKCalView = rootView.findViewById(R.id.kcal);
            mPriceView = rootView.findViewById(R.id.price);
            // Style
            mPriceView.setTextColor(Core.getInstance().getApplicationStyle().getMenuColor());

            mBtnSelect = rootView.findViewById(R.id.btn_select);
        }

        private void showDescription() {
            // Toggles between visible and gone on each tap.
            mDescriptionView.setVisibility(mDescriptionView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }

        void bindView(MenuItem item, int position) {
            mPosition = position;
            mItem = item;

            // Reset on each bind because a recycled holder may carry state from another item.
            mBtnSelect.setVisibility(View.VISIBLE);

            // дефолтно описание скрыто
            mDescriptionView.setVisibility(View.GONE);

            // название
            mTitleView.setText(mItem.getTitle());

            // изображение

            if (!TextUtils.isEmpty(mItem.getImageUrl())) {
                Core.getPicasso().load(item.getImageUrl())
                        .placeholder(R.drawable.placeholder_wide)
                        .error(R.drawable.placeholder_wide)
                        .into(mImageView);
                // Tapping the image opens a preview of the item's images starting at index 0, with
                // the description as caption.
                mImageView.setOnClickListener(PhotoPreviewDialog.GetListener(PizzaMenuFragment.this, item.getImages(), 0, item.getDescr()));
            } else {
                mImageView.setImageResource(R.drawable.placeholder_wide);
                // Clears a listener left by a previous item that had an image.
                mImageView.setOnClickListener(null);
            }

            // изображением с оверлеем
            if (item.getIgnoreDiscount()) {
                // The no-discount overlay wins over the new overlay when both flags are set;
                // resource 0 clears the overlay.
                mOverlay.setImageResource(R.drawable.overlay_nodiscount);
            } else if (item.getIsNew()) {
                mOverlay.setImageResource(R.drawable.overlay_new);
            } else {
                mOverlay.setImageResource(0);
            }

            // описание
            mDescriptionView.setText(mItem.getDescr());
            // The toggle button is shown only when there is description text.
            mBtnDescription.setVisibility(TextUtils.isEmpty(mItem.getDescr()) ? View.GONE : View.VISIBLE);
            // This style flag overrides the toggle: the description is always shown and the button
            // is hidden, even for an empty description.
            if (Core.getInstance().getApplicationStyle().AlwaysShowDescription) {
                mDescriptionView.setVisibility(View.VISIBLE);
                mBtnDescription.setVisibility(View.GONE);
            }

            calculatePrice();

            // A fresh listener per bind reads mItem when tapped; the activity must be a
            // BaseActivity, or the cast throws ClassCastException.
            mRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((BaseActivity) getActivity()).performAction("pizza_details", mItem.getId());
                }
            });
        }

        // дополнительные модификаторы

        @Override
        public void onValueChange() {
            // Recomputes the totals when a parameter control reports a change.
            calculatePrice();
        }

        @Override
        public void hideControls() {

        }

        @Override
        public void updateView() {

        }

        /**
         * Sums modifiers across the category's parameters. For each parameter it takes the first
         * value, in SortOrder, that this item has enabled. For example, Size has values small,
         * medium and large with medium and large enabled, at price 450 and 500 g, and Dough has
         * thin enabled at price 0 and 0 g. The result is price 450 and weight 500; large is
         * skipped.
         */
        @Override
        public void calculatePrice() {
            // The price shown is only the sum of modifiers; the item's own fields add nothing to
            // it.
            Float extraPrice = 0f;
            Integer extraCalorie = 0;
            Integer extraWeight = 0;

            // расширенные данные с выбранными параметрами
            DaoSession daoSession = Core.getInstance().getDaoSession();
            // параметры
            List<MenuCategoryParam> params = daoSession.getMenuCategoryParamDao().queryBuilder()
                    .where(MenuCategoryParamDao.Properties.CategoryId.eq(mItem.getMenuCategoryId()))
                    .orderAsc(MenuCategoryParamDao.Properties.SortOrder).list();
            // Each parameter costs one query for its values plus up to one query per value, run on
            // the calling thread during binding.
            for (MenuCategoryParam menuCategoryParam : params) {
                // значение у параметра
                List<MenuCategoryParamValue> paramValues = daoSession.getMenuCategoryParamValueDao().queryBuilder()
                        .where(MenuCategoryParamValueDao.Properties.ParamId.eq(menuCategoryParam.getId()),
                                MenuCategoryParamValueDao.Properties.AddressId.eq(mCurrentAddressId))
                        .orderAsc(MenuCategoryParamValueDao.Properties.SortOrder).list();
                // Parameters with no values for the chosen address add nothing.
                if (paramValues.size() > 0) {
                    // пробуем найти в настройках для данной позиции
                    for (MenuCategoryParamValue paramValue : paramValues) {
                        List<MenuPositionParamValue> menuPositionParamValues = daoSession.getMenuPositionParamValueDao().queryBuilder()
                                .where(MenuPositionParamValueDao.Properties.PositionId.eq(mItem.getId()),
                                        MenuPositionParamValueDao.Properties.ParamId.eq(menuCategoryParam.getId()),
                                        MenuPositionParamValueDao.Properties.ValueId.eq(paramValue.getId()),
                                        MenuPositionParamValueDao.Properties.Enabled.eq(true)).limit(1).list();
                        if (menuPositionParamValues.size() > 0) {
                            extraPrice += menuPositionParamValues.get(0).getPriceMod();
                            extraCalorie += menuPositionParamValues.get(0).getCalMod();
                            extraWeight += menuPositionParamValues.get(0).getWeightMod();
                            // Stops at the first enabled value, so each parameter contributes at
                            // most once.
                            break;
                        }
                    }
                }
            }

            // Zero or negative sums hide the price rather than showing them.
            if (extraPrice > 0) {
                mPriceView.setText(StyleHelper.getFormattedPrice(extraPrice));
                mPriceView.setVisibility(View.VISIBLE);
            } else {
                mPriceView.setVisibility(View.GONE);
            }

            if (extraWeight > 0) {
                // String.format uses the default locale and a fixed gram suffix.
                mWeightView.setText(String.format("%d г", extraWeight));
                mWeightView.setVisibility(View.VISIBLE);
            } else {
                mWeightView.setVisibility(View.GONE);
            }

            if (extraCalorie > 0) {
                // Same rule as weight: shown only when the calorie sum is positive.
                mKCalView.setText(String.format("%d ккал", extraCalorie));
                mKCalView.setVisibility(View.VISIBLE);
            } else {
                mKCalView.setVisibility(View.GONE);
            }
        }
    }
}
