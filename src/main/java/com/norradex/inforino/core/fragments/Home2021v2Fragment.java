/*
 * Builds a home screen with a header of service rows (offer carousels, a bonus card and a website
 * tile) above a two-column menu grouped by menu type, plus search, a bottom button bar and a cart
 * summary. onResume drives loading: when the address changes it rebuilds the service rows, then
 * fills mMenuTypes from the local database, shows it at once, and asks the API for each type's
 * positions, re-querying that type and refreshing the adapter when each database update finishes.
 * ServicesAdapter flattens mMenuTypes into one list of type headers and items in section 1, while
 * the sticky section header holds one chip per type. setSelectedType and the scroll listener keep
 * the highlighted chip and the list position in step, converting between adapter positions and
 * mItems indices by the service row count plus two section headers.
 */
package com.norradex.inforino.core.fragments;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Group;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.codewaves.stickyheadergrid.StickyHeaderGridAdapter;
import com.codewaves.stickyheadergrid.StickyHeaderGridLayoutManager;
import com.norradex.inforino.core.BonusCard;
import com.norradex.inforino.core.Cart;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.DummyButton;
import com.norradex.inforino.core.PurchasableHelper;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.SearchResultInterface;
import com.norradex.inforino.core.Service;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.Utils;
import com.norradex.inforino.core.api.ApiResponse;
import com.norradex.inforino.core.api.dto.DrawerButton;
import com.norradex.inforino.core.api.dto.RoundButton;
import com.norradex.inforino.core.api.v2.MenuPositionsDto;
import com.norradex.inforino.core.database.Address;
import com.norradex.inforino.core.database.DaoSession;
import com.norradex.inforino.core.database.DatabaseHelper;
import com.norradex.inforino.core.database.MenuCategory;
import com.norradex.inforino.core.database.MenuCategoryDao;
import com.norradex.inforino.core.database.MenuCategoryParam;
import com.norradex.inforino.core.database.MenuCategoryParamDao;
import com.norradex.inforino.core.database.MenuItem;
import com.norradex.inforino.core.database.MenuItemDao;
import com.norradex.inforino.core.database.MenuPositionParamValue;
import com.norradex.inforino.core.database.MenuPositionParamValueDao;
import com.norradex.inforino.core.database.MenuType;
import com.norradex.inforino.core.database.MenuTypeDao;
import com.norradex.inforino.core.database.NewsItem;
import com.norradex.inforino.core.database.NewsItemDao;
import com.norradex.inforino.core.database.Offer;
import com.norradex.inforino.core.database.OfferDao;
import com.norradex.inforino.core.ui.Home2021BottomButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.greendao.query.QueryBuilder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import trikita.log.Log;

/**
 * Acts as the click target of the bottom bar buttons and as the cart total listener, which
 * onResume registers each time the screen returns.
 */
public class Home2021v2Fragment extends BaseFragment implements Home2021BottomButton.OnClickListener, Cart.OnTotalChangeListener {

    /**
     * Ties each row kind to its layout; the ordinal doubles as the RecyclerView view type, so
     * reordering constants changes the view type numbers that onCreateItemViewHolder turns back
     * through values().
     */
    private enum ServiceViewType {
        Default(R.layout.list_item_dummy_2022v2),
        MenuItem(R.layout.list_item_menu_item_2022v2),
        MenuType(R.layout.list_item_menu_type_2022v2),
        MenuHeader(R.layout.list_item_menu_header_2022v2),
        Service(R.layout.list_item_service_2022v2),
        BonusCard(R.layout.list_item_bonus_card_2022v2),
        Website(R.layout.list_item_website_2022v2);

        private final int mLayoutId;

        ServiceViewType(int layoutId) {
            mLayoutId = layoutId;
        }

        public int getLayoutId() {
            return mLayoutId;
        }

        /**
         * Linear search over the constants; a layout id that matches none yields Default.
         */
        public static ServiceViewType fromLayoutId(int layoutId) {
            for (ServiceViewType ht: ServiceViewType.values()) {
                if (ht.getLayoutId() == layoutId) {
                    return ht;
                }
            }

            return Default;
        }
    }

    /**
     * Section 0 shows mServices, one row per service; section 1 shows mItems, a flat list in which
     * each MenuType is followed by its MenuItems, in the iteration order of mMenuTypes.
     */
    private class ServicesAdapter extends StickyHeaderGridAdapter implements Cart.OnChangeListener {
        private final List<Object> mItems;
        /**
         * Holds, for each type, the mItems index of the first item after its type header;
         * onBindItemViewHolder uses it to number items within their type.
         */
        private final List<Integer> mFirstMenuItems;
        private final Home2021v2Fragment mOwner;

        public ServicesAdapter(Home2021v2Fragment owner) {
            mOwner = owner;
            mItems = new ArrayList<>();
            mFirstMenuItems = new ArrayList<>();
            // Registers with the cart so a menu item's row is redrawn when its count changes.
            Cart.getInstance().addOnChangeListener(this);

        }

        @Override
        public int getSectionCount() {
            // The section count is fixed at two; an empty section simply reports zero items.
            return 2;
        }

        @Override
        public int getSectionItemCount(int section) {
            if (section == 0) {
                return mServices.size();
            } else if (section == 1) {
                return mItems.size();
            }

            return 0;
        }

        public void refresh() {
            refresh(false);
        }

        /**
         * Rebuilds mItems from mMenuTypes while holding the mItems lock, since the API callback
         * repopulates mMenuTypes and then calls this again. Example: type A with three items and
         * type B with two give [A, a0, a1, a2, B, b0, b1] and mFirstMenuItems [1, 5].
         */
        public void refresh(boolean forceUpdate) {
            synchronized (mItems) {
                int size = mItems.size();
                mItems.clear();
                mFirstMenuItems.clear();

                for (Map.Entry<MenuType, List<MenuItem>> entry: mOwner.mMenuTypes.entrySet()) {
                    mItems.add(entry.getKey());
                    mFirstMenuItems.add(mItems.size());
                    mItems.addAll(entry.getValue());
                }

                notifyAllSectionsDataSetChanged();
                // The adapter is attached and scrolled to the top only when the list was empty
                // before this call or the caller forces it; an ordinary refresh only notifies, so
                // the user's scroll position survives API updates.
                if(size == 0 || forceUpdate) {
                    mServicesRecycler.setAdapter(mServicesAdapter);
                    mServicesRecycler.scrollToPosition(0);
                }
            }
        }

        @Override
        public int getSectionHeaderViewType(int section) {
            // The chip header is used only once section 1 has rows; otherwise a placeholder header
            // of Default type is shown.
            if (section == 1 && getSectionItemCount(section) > 0) {
                return ServiceViewType.MenuHeader.ordinal();
            }

            return ServiceViewType.Default.ordinal();
        }

        @Override
        public int getSectionItemViewType(int section, int position) {
            if (section == 0) {
                RoundButton button = mServices.get(position);
                // Bonus card rows are recorded as (section, position) so onResume can redraw them,
                // and with them the balance, when the address has not changed; the HashSet absorbs
                // the repeats that each rebind adds.
                if (button.getTarget().equals("bonus_card")) {
                    mForceRefreshOnResume.add(new Point(section, position));
                    return ServiceViewType.BonusCard.ordinal();
                }
                if (button.getTarget().equals("website")) {
                    return Home2021v2Fragment.ServiceViewType.Website.ordinal();
                }

                return Home2021v2Fragment.ServiceViewType.Service.ordinal();
            }

            if (section == 1) {
                Object item = mItems.get(position);

                if (item instanceof MenuType) {
                    return ServiceViewType.MenuType.ordinal();
                }

                if (item instanceof MenuItem) {
                    return ServiceViewType.MenuItem.ordinal();
                }
            }

            return ServiceViewType.Default.ordinal();
        }

        @Override
        public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType) {
            // Default has ordinal 0, so header type 0 maps to Default and every other value to
            // MenuHeader, matching what getSectionHeaderViewType returns.
            ServiceViewType type = headerType == 0 ? ServiceViewType.Default : ServiceViewType.MenuHeader;

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(type.getLayoutId(), parent, false);
            return new Home2021v2Fragment.ServicesHeaderViewHolder(view, type);
        }

        @Override
        public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {
            // itemType is an ordinal produced by getSectionItemViewType and is turned back into
            // the enum here.
            ServiceViewType type = ServiceViewType.values()[itemType];

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(type.getLayoutId(), parent, false);
            return new Home2021v2Fragment.ServicesViewHolder(view, type);
        }

        @Override
        public void onBindHeaderViewHolder(HeaderViewHolder holder, int section) {
            ServiceViewType type = section == 0 ? ServiceViewType.Default : ServiceViewType.MenuHeader;
            // When the app id equals 74891, the section 1 header is bound as Default as well.
            if (Core.getInstance().getInforinoAppsId() == 74891) {
                type = ServiceViewType.Default;
            }
            ((ServicesHeaderViewHolder) holder).bindView(type, null, 0);
        }

        @Override
        public void onBindItemViewHolder(StickyHeaderGridAdapter.ItemViewHolder holder, int section, int position) {
            ServiceViewType type = ServiceViewType.values()[getSectionItemViewType(section, position)];

            if (section == 0) {
                ((ServicesViewHolder) holder).bindView(type, mServices.get(position), 0);
            } else {
                // Menu items get their index within their own type in place of the adapter
                // position, so bindView can choose the column by parity. Example with
                // mFirstMenuItems [1, 5]: position 6 passes both entries, min becomes 5, the item
                // index is 1, which is odd, so the card goes to the right column.
                Object o = mItems.get(position);

                if(o instanceof MenuItem) {
                    int min = 0;
                    for(Integer itemIndex: mFirstMenuItems) {
                        if (itemIndex > position) { break; }

                        min = itemIndex;
                    }

                    position -= min;

                    Log.d("DBG", "Break");
                }

                ((ServicesViewHolder) holder).bindView(type, o, position);
            }

        }

        @Override
        public void onChange(PurchasableHelper helper, int change) {
            // Only changes tied to a menu item are handled; the row is found by looking the item
            // up in mItems and redrawn in section 1.
            if (helper != null && helper.getMenuItem() != null) {
                notifySectionItemChanged(1, mItems.indexOf(helper.getMenuItem()));
            }
        }

        public Object getItem(int section, int position) {
            if (section == 0) {
                // Returns null when there are no service rows, which the span lookup then treats
                // as a full-width row.
                if (mServices.size() == 0) {
                    return null;
                }

                return mServices.get(position);
            }

            return mItems.get(position);
        }

        /**
         * Empties both lists without notifying; onResume refills mMenuTypes afterwards and calls
         * refresh.
         */
        public void clear() {
            mItems.clear();
            mFirstMenuItems.clear();
        }
    }

    /**
     * Holds one offer card inside a service row's horizontal carousel.
     */
    private class ServiceViewHolder extends RecyclerView.ViewHolder {
        private final CardView mCard;
        private final AppCompatImageButton mImage;

        public ServiceViewHolder(View view) {
            super(view);
            mCard = view.findViewById(R.id.card);
            mImage = view.findViewById(R.id.image);
        }



        public void bindView(Service.Children service, int position, boolean isLast) {
            int p4 = StyleHelper.getDimension(R.dimen.standard_padding);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mCard.getLayoutParams();
            // Each card spans the display width minus two standard paddings.
            params.width = StyleHelper.getDisplayWidth() - p4 * 2;

            // The first card gets the full padding on its left and the last on its right, with a
            // quarter padding on the other sides; other positions leave the margins as they are.
            // Example with padding 16: the first card gets margins 16, 4, 4, 4.
            if (position == 0) {
                int p = p4 / 4;
                params.setMargins(p4, p, p, p);
            } else if (isLast) {
                int p = p4 / 4;
                params.setMargins(p, p, p4, p);
            }

            mCard.setLayoutParams(params);
            Core.getPicasso().load(service.getImageUrl()).into(mImage);
            // Tapping the image runs the "action" target with the offer's id as argument, setting
            // the navigation title to the offer title through onClick.
            mImage.setOnClickListener(v -> onClick(service.getTitle(), "action", service.getId().toString()));
        }
    }

    /**
     * Caches views from every row layout; findViewById returns null for views that a layout lacks,
     * so bindView touches only the fields its row type uses.
     */
    private class ServicesViewHolder extends StickyHeaderGridAdapter.ItemViewHolder {
        private final ServiceViewType mType;

        private final ConstraintLayout mBackground;
        private final AppCompatTextView mTitleView;
        private final CardView mCardView;
        private final AppCompatImageButton mMoreButton;
        private final RecyclerView mRecycler;

        private final AppCompatImageView mImageView;
        private final AppCompatTextView mPromoContainer;
        private final AppCompatTextView mWeightView;
        private final AppCompatButton mAddToCartButton;
        private final AppCompatImageButton mMinusButton;
        private final AppCompatTextView mAmountView;
        private final AppCompatImageButton mPlusButton;
        private final View mSuperHot;
        private final View mHot;
        private final View mVegan;
        private final View mCorner1;
        private final View mCorner2;
        private final ViewGroup mMarkersContainer;
        private final ConstraintLayout mAddToCartGroup;

        private final AppCompatButton mActivateButton;
        private final Group mWithCardGroup;
        private final Group mNoCardGroup;
        private final AppCompatTextView mBalanceTitleView;
        private final AppCompatTextView mBalanceView;

        /**
         * Supplies the offers of one service row; the query runs once, when the adapter is
         * constructed.
         */
        private class ServiceAdapter extends RecyclerView.Adapter<ServiceViewHolder> {
            private final List<Service.Children> mItems;
            private final RoundButton mButton;

            public ServiceAdapter(RoundButton button) {
                mButton = button;
                QueryBuilder offers = Core.getInstance().getDaoSession()
                        .getOfferDao().queryBuilder();

                // In separate address mode with a known current address, offers for that address
                // and offers with address id 0 are both included.
                if (Core.getInstance().getApplicationStyle().isSeparateAddressMode() && mCurrentAddressId > 0) {
                    offers = offers
                            .whereOr(
                                    OfferDao.Properties.AddressId.eq(mCurrentAddressId),
                                    OfferDao.Properties.AddressId.eq(0));
                }

                // Deleted and blocked offers are excluded, and the newest begin date comes first.
                offers = offers
                        .where(OfferDao.Properties.Deleted.eq(false),
                                OfferDao.Properties.Blocked.eq(false));
                offers = offers
                        .orderDesc(OfferDao.Properties.BeginDate);

                mItems = new ArrayList<>(offers.list());
            }

            @NonNull
            @Override
            public ServiceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.list_item_service_item_2022v2, parent, false);
                return new ServiceViewHolder(view);
            }

            @Override
            public void onBindViewHolder(@NonNull ServiceViewHolder holder, int position) {
                // The last flag lets the final card take the full padding at the right end.
                holder.bindView(mItems.get(position), position, position == getItemCount() - 1);
            }

            @Override
            public int getItemCount() {
                return mItems.size();
            }
        }

        public ServicesViewHolder(View view, ServiceViewType type) {
            super(view);
            mType = type;

            mBackground = view.findViewById(R.id.background);
            mTitleView = view.findViewById(R.id.title);
            mCardView = view.findViewById(R.id.card);
            mMoreButton = view.findViewById(R.id.more_btn);
            mRecycler = view.findViewById(R.id.recycler);

            mImageView = view.findViewById(R.id.image);
            mPromoContainer = view.findViewById(R.id.promo_container);
            mWeightView = view.findViewById(R.id.weight);
            mAddToCartButton = view.findViewById(R.id.add_to_cart_btn);
            mAddToCartGroup = view.findViewById(R.id.add_to_cart_group);
            mMinusButton = view.findViewById(R.id.btn_minus);
            mAmountView = view.findViewById(R.id.amount);
            mPlusButton = view.findViewById(R.id.btn_plus);
            mMarkersContainer = view.findViewById(R.id.markers_container);
            mCorner1 = view.findViewById(R.id.corner_bottom_left);
            mCorner2 = view.findViewById(R.id.corner_top_right);
            mSuperHot = view.findViewById(R.id.super_hot);
            mHot = view.findViewById(R.id.hot);
            mVegan = view.findViewById(R.id.vegan);

            mActivateButton = view.findViewById(R.id.activate_btn);
            mWithCardGroup = view.findViewById(R.id.group_card);
            mNoCardGroup = view.findViewById(R.id.group_no_card);
            mBalanceTitleView = view.findViewById(R.id.balance_title);
            mBalanceView = view.findViewById(R.id.balance);
        }

        /**
         * context carries the item's index within its type for menu items and 0 for other rows.
         * The card's click listener is cleared first so a recycled card keeps no action from its
         * previous row.
         */
        public void bindView(ServiceViewType type, Object item, int context) {
            if (mCardView != null) {
                mCardView.setOnClickListener(null);
            }

            int color = Core.getInstance()
                    .getApplicationStyle()
                    .getHome2021ServiceText();
            itemView.setBackgroundColor(Core.getInstance()
                    .getApplicationStyle()
                    .getHome2021TopBackground());

            // Menu type rows only show the type title in the service text color.
            if (type == ServiceViewType.MenuType) {
                MenuType itemType = (MenuType) item;
                mTitleView.setText(itemType.getTitle());
                mTitleView.setTextColor(color);
            } else switch (type) {
                case MenuItem: {
                    MenuItem menuItem = (MenuItem) item;
                    int p4 = StyleHelper.getDimension(R.dimen.standard_padding);
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mCardView.getLayoutParams();
                    // Two cards fit one row: the width is half of the display minus 2.5 paddings,
                    // and each card gets a full padding on its outer side and a quarter padding on
                    // its inner side. Example with a 1080 px display and padding 40: width 490,
                    // inner margin 10, so each column takes 490 + 40 + 10 = 540, exactly half.
                    params.width = (int) Math.round((StyleHelper.getDisplayWidth() - p4 * 2.5) / 2);

                    // An odd index within the type puts the card in the right column and an even
                    // index in the left, which holds because each type header spans the full row
                    // and every type restarts at index 0.
                    if (context % 2 == 1) {
                        int p = p4 / 4;
                        params.setMargins(p, p, p4, p);
                    } else {
                        int p = p4 / 4;
                        params.setMargins(p4, p, p, p);
                    }

                    PurchasableHelper helper = PurchasableHelper.from(menuItem);

                    mCardView.setLayoutParams(params);
                    mCardView.setOnClickListener(v -> {
                        // Items of category type 6 open "pizza_details"; every other item opens
                        // "menu_detail_modal", both with the helper's id.
                        if (helper.getMenuItem()
                                .getCategory()
                                .getCategoryType() == 6) {
                            getBaseActivity().performAction("pizza_details", helper.getId());
                        } else {
                            getBaseActivity().performAction("menu_detail_modal", helper.getId());
                        }
                    });

                    if (TextUtils.isEmpty(menuItem.getImageUrl())) {
                        // Cancelling the pending load stops a recycled view from later receiving a
                        // previous item's image.
                        Core.getPicasso().cancelRequest(mImageView);
                        mImageView.setImageResource(R.drawable.placeholder_gallery);
                    } else {
                        Core.getPicasso()
                                .load(menuItem.getImageUrl())
                                .placeholder(R.drawable.placeholder_gallery)
                                .error(R.drawable.placeholder_gallery)
                                .into(mImageView);
                    }

                    mTitleView.setText(menuItem.getTitle());
                    mTitleView.setTextColor(color);

                    mPromoContainer.setBackgroundTintList(ColorStateList.valueOf(Core.getInstance()
                                                                            .getApplicationStyle()
                                                                            .getColor2()));
                    mPromoContainer.setBackgroundTintMode(PorterDuff.Mode.SRC_ATOP);
                    // Only one label is shown, in the order offer, new, hit; with none of them the
                    // label is cleared and hidden.
                    if (menuItem.getIsOffer()) {
                        mPromoContainer.setText("АКЦИЯ");
                    } else if (menuItem.getIsNew()) {
                        mPromoContainer.setText("NEW");
                    } else if (menuItem.getIsHit()) {
                        mPromoContainer.setText("ХИТ");
                    } else {
                        mPromoContainer.setText(null);
                    }

                    mPromoContainer.setVisibility(TextUtils.isEmpty(mPromoContainer.getText()) ? View.GONE : View.VISIBLE);

                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    // The secondary color is the text color at 60% opacity, alpha round(0.6 × 255)
                    // = 153.
                    int grayTextColor = ColorUtils.setAlphaComponent(color,
                                                            Math.round(0.6f * 255));
                    // The price is prefixed in the accent color only for plain items already in
                    // the cart, because for them the price button is hidden in favor of the
                    // stepper below.
                    if (menuItem.getModifiers().size() == 0 && menuItem.getCategory().getCategoryType() != 6
                            && Cart.getInstance().contains(helper)) {
                        builder.append(String.format(Locale.getDefault(), "%.0f ₽ ", menuItem.getPrice()),
                                new ForegroundColorSpan(Core.getInstance().getApplicationStyle().getColor2()),
                                Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                                .append("/ ", new ForegroundColorSpan(grayTextColor), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    }

                    builder.append(menuItem.getWeight(),
                            new ForegroundColorSpan(grayTextColor),
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                    mWeightView.setText(builder);

                    mAddToCartButton.setBackgroundTintList(ColorStateList.valueOf(Core.getInstance()
                            .getApplicationStyle()
                            .getColor2()));
                    mMinusButton
                            .setBackgroundTintList(ColorStateList.valueOf(Core.getInstance().getApplicationStyle().getColor2()));
                    mPlusButton
                            .setBackgroundTintList(ColorStateList.valueOf(Core.getInstance().getApplicationStyle().getColor2()));

                    if (menuItem.getCategory().getCategoryType() == 6) {
                        DaoSession daoSession = Core.getInstance().getDaoSession();

                        // For category type 6, the card shows a "from" price: the smallest price
                        // modifier among enabled values of this item for the first category param
                        // by SortOrder.
                        List<MenuCategoryParam> params2 = daoSession.getMenuCategoryParamDao()
                                .queryBuilder()
                                .where(MenuCategoryParamDao.Properties.CategoryId
                                        .eq(menuItem.getMenuCategoryId()))
                                .orderAsc(MenuCategoryParamDao.Properties.SortOrder)
                                .list();

                        // Starting at Float.MAX_VALUE lets the first value replace it in the
                        // Math.min loop.
                        float minPrice = Float.MAX_VALUE;

                        if (params2.size() > 0) {
                            MenuCategoryParam param = params2.get(0);

                            List<MenuPositionParamValue> values =
                                    daoSession.getMenuPositionParamValueDao().queryBuilder()
                                            .where(MenuPositionParamValueDao.Properties.ParamId
                                                            .eq(param.getId()),
                                                    MenuPositionParamValueDao.Properties.PositionId
                                                            .eq(menuItem.getId()),
                                                    MenuPositionParamValueDao.Properties.Enabled
                                                            .eq(true))
                                            .list();

                            for (MenuPositionParamValue value: values) {
                                minPrice = Math.min(minPrice, value.getPriceMod().floatValue());
                            }
                        }

                        mAddToCartButton.setText(String.format(Locale.getDefault(),
                                "от %.0f ₽",
                                minPrice));
                        mAddToCartButton.setOnClickListener(v ->
                                getBaseActivity().performAction("pizza_details",
                                                                helper.getId()));
                    } else {
                        // Items with modifiers show a "from" price and open the detail modal;
                        // plain items add one unit straight to the cart.
                        if (menuItem.getModifiers().size() > 0) {
                            mAddToCartButton.setText(String.format(Locale.getDefault(),
                                    "от %.0f ₽",
                                    menuItem.getPrice()));
                            mAddToCartButton.setOnClickListener(v -> getBaseActivity().performAction("menu_detail_modal", helper.getId()));
                        } else {
                            mAddToCartButton.setText(String.format(Locale.getDefault(),
                                    "%.0f ₽",
                                    menuItem.getPrice()));
                            mAddToCartButton.setOnClickListener(v -> Cart.getInstance().modifyOrder(helper, 1));

                            // The stepper shows the cart count; the minus and plus buttons change
                            // it by one, and the resulting cart change makes onChange redraw this
                            // row.
                            mAmountView.setText(String.valueOf(Cart.getInstance().getCount(helper)));
                            mMinusButton.setOnClickListener(v -> Cart.getInstance().modifyOrder(helper, -1));
                            mPlusButton.setOnClickListener(v -> Cart.getInstance().modifyOrder(helper, 1));

                            // Items already in the cart show the stepper group instead of the
                            // single add button.
                            if (Cart.getInstance().contains(helper)) {
                                mAddToCartButton.setVisibility(View.GONE);
                                mAddToCartGroup.setVisibility(View.VISIBLE);
                            } else {
                                mAddToCartButton.setVisibility(View.VISIBLE);
                                mAddToCartGroup.setVisibility(View.GONE);
                            }
                        }
                    }

                    mSuperHot.setVisibility(menuItem.getIsSuperHot() ? View.VISIBLE : View.GONE);
                    mHot.setVisibility(menuItem.getIsHot() ? View.VISIBLE : View.GONE);
                    mVegan.setVisibility(menuItem.getIsVegan() ? View.VISIBLE : View.GONE);

                    // The corner decorations and the marker strip appear only when at least one of
                    // the three markers is visible.
                    boolean hasMarkers = mSuperHot.getVisibility() == View.VISIBLE
                            || mHot.getVisibility() == View.VISIBLE
                            || mVegan.getVisibility() == View.VISIBLE;
                    mCorner1.setVisibility(hasMarkers ? View.VISIBLE : View.GONE);
                    mCorner2.setVisibility(hasMarkers ? View.VISIBLE : View.GONE);
                    mMarkersContainer.setVisibility(hasMarkers ? View.VISIBLE : View.GONE);
                }
                break;
                case Service: {
                    // Services without records are placeholders and are collapsed entirely, while
                    // still occupying their slot in mServices.
                    if (item instanceof DummyButton) {
                        itemView.setVisibility(View.GONE);
                        mTitleView.setVisibility(View.GONE);
                        mMoreButton.setVisibility(View.GONE);
                        mRecycler.setVisibility(View.GONE);
                    } else {

                        itemView.setVisibility(View.VISIBLE);
                        mTitleView.setVisibility(View.VISIBLE);
                        mMoreButton.setVisibility(View.VISIBLE);
                        mRecycler.setVisibility(View.VISIBLE);

                        itemView.setBackgroundColor(Core.getInstance()
                                .getApplicationStyle()
                                .getHome2021TopBackground());

                        RoundButton button = (RoundButton) item;

                        mTitleView.setText(button.getTitle());
                        mTitleView.setTextColor(color);

                        // Each bind creates a new horizontal layout manager and a new
                        // ServiceAdapter, whose constructor queries the offers again.
                        mRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                        mRecycler.setAdapter(new ServiceAdapter(button));

                        // The "more" button opens the service's own target with no argument,
                        // titled with the service title.
                        mMoreButton.setOnClickListener(v -> onClick(button.getTitle(),
                                button.getTarget(),
                                null));

                        mMoreButton.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                    }
                }
                break;
                case BonusCard: {
                    itemView.setBackgroundColor(Core.getInstance()
                            .getApplicationStyle()
                            .getHome2021TopBackground());

                    RoundButton button = (RoundButton) item;
                    // Background, text, icon tint, button and balance colors all come from the
                    // round button's own style.
                    mBackground.setBackgroundColor(button.getBackgroundColorOpaque());

                    mTitleView.setText(button.getTitle());
                    mTitleView.setTextColor(button.getTextColor());

                    mImageView.setImageTintList(ColorStateList.valueOf(button.getIconTint()));

                    mActivateButton.setBackgroundDrawable(StyleHelper.getColorTintedDrawable(R.drawable.button_with_shadow, R.id.button_with_shadow_primary, button.getPromoBackgroundColor()));
                    mActivateButton.setTextColor(button.getPromoTextColor());

                    mBalanceTitleView.setTextColor(button.getTextColor());
                    mBalanceView.setTextColor(button.getBalanceTextColor());
                    mBalanceView.setOnClickListener(v -> getBaseActivity().performAction(button.getTarget(), button.getArgument()));

                    BonusCard card = Core.getInstance().getBonusCard();
                    // With an active card the balance is shown as a rounded number at 26 sp
                    // followed by the word at 14 sp, e.g. a balance of 120.6 gives "121"; tapping
                    // then opens the card code sheet. Without an active card, tapping performs the
                    // button's target.
                    if (card != null && card.Active) {
                        mNoCardGroup.setVisibility(View.GONE);
                        mWithCardGroup.setVisibility(View.VISIBLE);

                        SpannableStringBuilder builder = new SpannableStringBuilder()
                                .append(Math.round(card.getBalance().floatValue()) + " ", new AbsoluteSizeSpan(26, true), Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                                .append("бонусов", new AbsoluteSizeSpan(14, true), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        mBalanceView.setText(builder);
                        mCardView.setOnClickListener(v -> showCardCodeModal(CardCodeBottomSheet.CardType.Bonus, button.getTitle()));

                    } else {
                        mNoCardGroup.setVisibility(View.VISIBLE);
                        mWithCardGroup.setVisibility(View.GONE);

                        mCardView.setOnClickListener(v -> getBaseActivity()
                                .performAction(button.getTarget(), button.getArgument()));
                    }
                }
                break;
                case Website: {
                    itemView.setBackgroundColor(Core.getInstance()
                            .getApplicationStyle().getHome2021TopBackground());

                    RoundButton button = (RoundButton) item;

                    mImageView.setBackgroundColor(button.getBackgroundColorOpaque());
                    Core.getPicasso().load(button.getIconUrl()).into(mImageView);

                    // The navigation title is set before the action runs, the same order onClick
                    // uses.
                    mCardView.setOnClickListener(v -> { getBaseActivity().getNavigationManager().Title = button.getTitle(); getBaseActivity().performAction(button.getTarget(), button.getArgument()); });
                }
                break;
            }
        }
    }

    /**
     * Only the MenuHeader variant builds chips, and it stores its scroll view and chip container
     * in the fragment fields that setSelectedType reads, so chip selection works only after such a
     * header has been created.
     */
    private class ServicesHeaderViewHolder extends StickyHeaderGridAdapter.HeaderViewHolder {
        private final ServiceViewType mType;

        public ServicesHeaderViewHolder(View view, ServiceViewType type) {
            super(view);
            view.setBackgroundColor(Core.getInstance().getApplicationStyle().getHome2021TopBackground());
            mType = type;

            if (mType == ServiceViewType.MenuHeader) {
                view.findViewById(R.id.background)
                        .setBackgroundTintList(ColorStateList.valueOf(Core.getInstance()
                                .getApplicationStyle()
                                .getHome2021ServiceBackground()));

                mMenuTypesScrollView = view.findViewById(R.id.scroll_view);
                mMenuTypesContainer = view.findViewById(R.id.menu_type_container);

                view.findViewById(R.id.menu_categories_btn).setOnClickListener(v -> getBaseActivity().performAction("menu_categories_v2"));



                // A selected chip takes accent color 2 with white text; the others are light gray
                // with black text.
                ColorStateList stateList = new ColorStateList(
                        new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
                        new int[]{Core.getInstance().getApplicationStyle().getColor2(),
                                Color.parseColor("#F6F6F6")});

                ColorStateList textColors = new ColorStateList(
                        new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
                        new int[]{Color.WHITE, Color.BLACK});


                int dp8 = StyleHelper.getDimension(R.dimen.standard_padding_halve);

                // One chip is added per key of mMenuTypes in iteration order, so a chip's index
                // equals its type's index in mMenuTypes.keySet(); chips are built only here, when
                // the header holder is created.
                for (MenuType type1 : mMenuTypes.keySet()) {
                    AppCompatButton itemButton = new AppCompatButton(view.getContext());
                    itemButton.setOutlineProvider(null);
                    itemButton.setStateListAnimator(null);
                    itemButton.setBackgroundResource(R.drawable.background_menu_header);
                    itemButton.setBackgroundTintList(stateList);
                    itemButton.setTextColor(textColors);
                    itemButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    itemButton.setTypeface(itemButton.getTypeface(), Typeface.BOLD);
                    itemButton.setText(type1.getTitle());
                    itemButton.setSelected(type1.equals(mSelectedType));
                    itemButton.setPadding(dp8, dp8, dp8, dp8);
                    // Tapping a chip selects its type with force, which scrolls the list to that
                    // type's header.
                    itemButton.setOnClickListener((v) -> setSelectedType(type1, true));

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    params.leftMargin = dp8;
                    params.rightMargin = dp8;
                    mMenuTypesContainer.addView(itemButton, params);
                }
            }
        }

        public void bindView(ServiceViewType type, Object item, int context) {
            switch (type) {

            }
        }
    }

    public static Home2021v2Fragment newInstance() {

        Home2021v2Fragment fragment = new Home2021v2Fragment();
        return fragment;
    }

    private AppCompatTextView mCartBadgeView;
    private CardView mCartView;
    private AppCompatTextView mCartTotal;
    private LinearLayout mBottomView;
    private ConstraintLayout mRootView;
    private RecyclerView mMenuTypesRecycler;
    private LinearLayout mMenuTypesContainer;
    private HorizontalScrollView mMenuTypesScrollView;
    private AppCompatImageButton mScrollToTopButton;

    private AppCompatButton mAddressButton;

    private ViewGroup mSearchContainer;
    private AppCompatImageButton mSearchButton;
    /**
     * True while the search field replaces the address button; both toggle handlers flip the two
     * views together.
     */
    private boolean mSearchVisible;
    private AppCompatEditText mSearchTerms;
    private SearchResultInterface mSearchResults;
    private View mSearchCancel;

    private RecyclerView mServicesRecycler;
    private MenuType mSelectedType;
    /**
     * True from the start of a programmatic smooth scroll until the list goes idle; while it is
     * set, setSelectedType leaves the chip highlight and chip strip untouched.
     */
    private boolean mIsScrolling;

    private ServicesAdapter mServicesAdapter;

    /**
     * Starts at -1 so the first onResume rebuilds the services and menu, unless the core address
     * id is also -1.
     */
    private long mCurrentAddressId = -1;
    /**
     * Address id used by every menu query: the current address, or 0 when the current address has
     * no undeleted menu types with positions.
     */
    private long mEffectiveMenuAddressId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Round button targets with these names become service rows; all others are skipped.
     */
    private final List<String> mSupportedServices =
            Arrays.asList("actions", "service_news", "service_afisha", "bonus_card", "website");

    /**
     * Insertion order is category position, then type position; adapter rows, chip indices and
     * setSelectedType all rely on that order.
     */
    private final Map<MenuType, List<MenuItem>> mMenuTypes = new LinkedHashMap<>();

    /**
     * Replaced with a new list, not cleared, on each rebuild.
     */
    private List<RoundButton> mServices = new ArrayList<>();

    /**
     * Bonus card positions collected while binding; reset on each rebuild of the service rows.
     */
    private HashSet<Point> mForceRefreshOnResume = new HashSet<>();

    /**
     * Rebuilds the service rows from the activity's round buttons, keeping visible buttons whose
     * target is supported.
     */
    private void refreshServicesCollection() {
        mServices = new ArrayList<>();
        mForceRefreshOnResume = new HashSet<>();

        for (RoundButton button : getBaseActivity().getRoundButtons()) {
            if (button.KindId != Service.Kind.Hidden.getId() &&
                    mSupportedServices.contains(button.getTarget())) {

                if (containsRecords(button)) {
                    mServices.add(button);
                } else {
                    // A service without records keeps its slot as a DummyButton, which bindView
                    // collapses, so mServices still has one entry per supported visible button.
                    mServices.add(new DummyButton());
                }
            }
        }

        if (mServicesAdapter != null) {
            // The forced refresh reattaches the adapter and scrolls to the top so the new service
            // rows show from the start.
            mServicesAdapter.refresh(true);
        }

        // The notification permission request is posted to run 1000 ms later on the fragment's
        // view.
        getView().postDelayed(() -> getBaseActivity()
                .requestNotificationPermission(), 1000);
    }

    /**
     * Decides whether a service target has anything to show; website and bonus card always
     * qualify, unknown targets never do.
     */
    private boolean containsRecords(RoundButton button) {
        switch (button.getTarget()) {
            case "service_afisha": {
                Calendar todayCalendar = Utils.getNormalizedMidnightCalendar();
                Date today = todayCalendar.getTime();
                // Events count from today's normalized midnight to 25 years later, using schedule
                // query arguments 2 and 18.
                todayCalendar.add(Calendar.YEAR, 25);
                Date in25Years = todayCalendar.getTime();

                return DatabaseHelper.getScheduleQueryBuilder(2L,
                        18L,
                        today,
                        in25Years).count() > 0;
            }
            case "website":
            case "bonus_card": {
                return true;
            }
            case "actions": {
                QueryBuilder<Offer> offersCount = Core.getInstance().getDaoSession().getOfferDao()
                        .queryBuilder();

                // Same address rule as the carousel query, but using the core address id rather
                // than mCurrentAddressId.
                if (Core.getInstance().getApplicationStyle().isSeparateAddressMode() && Core.getInstance().getAddressId() > 0) {
                    offersCount = offersCount.whereOr(
                            OfferDao.Properties.AddressId.eq(Core.getInstance().getAddressId()),
                                OfferDao.Properties.AddressId.eq(0));
                }

                offersCount=offersCount.where(
                    OfferDao.Properties.Deleted.eq(false),
                    OfferDao.Properties.Blocked.eq(false)
                );
                return offersCount.count() > 0;
            }
            case "service_news": {
                QueryBuilder<NewsItem> builder = Core.getInstance().getDaoSession().getNewsItemDao().queryBuilder();
                // In separate address mode news for the current address and for address id 0 are
                // counted, with no check that the address id is positive.
                if (Core.getInstance().getApplicationStyle().isSeparateAddressMode()) {
                    builder = builder.whereOr(
                            NewsItemDao.Properties.AddressId.eq(Core.getInstance().getAddressId()),
                            NewsItemDao.Properties.AddressId.eq(0)
                    );
                }

                builder = builder.where(NewsItemDao.Properties.Deleted.eq(false));
                builder = builder.orderDesc(NewsItemDao.Properties.Date);

                return builder.count() > 0;
            }
            default: return false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = (ConstraintLayout) inflater.inflate(R.layout.fragment_home2021v2, container, false);
        // The top padding equals the status bar height, since onResume makes the status bar
        // translucent and content would otherwise draw beneath it.
        mRootView.setPadding(0,
                getBaseActivity().getStatusBarHeight(),
                0,
                StyleHelper.getDimension(R.dimen.standard_padding_halve));
        mRootView.setBackgroundColor(Core.getInstance().getApplicationStyle().getHome2021TopBackground());

        // A header drawable from the style, when present, replaces the plain background color.
        Drawable drawable = Core.getInstance().getApplicationStyle().getHome2021HeaderBackgroundDrawable();
        if (drawable != null) {
            mRootView.setBackground(drawable);
        }

        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mBottomView = mRootView.findViewById(R.id.bottom_view);

        mAddressButton = mRootView.findViewById(R.id.address_change_btn);
        // The address chooser opens with no title and no argument.
        mAddressButton.setOnClickListener(v -> onClick(null, "choose_addr", null));

        mSearchButton = mRootView.findViewById(R.id.search_btn);
        mSearchButton.setVisibility(Core.getInstance().getApplicationStyle().isSearchAvailable() ? View.VISIBLE: View.INVISIBLE);
        // Clearing the text also hides the results, since the watcher sees a length below 2.
        mSearchButton.setOnClickListener(v -> {
            mSearchVisible = !mSearchVisible;
            mSearchContainer.setVisibility(mSearchVisible ? View.VISIBLE : View.INVISIBLE);
            mAddressButton.setVisibility(mSearchVisible ? View.INVISIBLE : View.VISIBLE);
            mSearchTerms.setText(null);
        });

        mSearchContainer = mRootView.findViewById(R.id.search_container);
        mSearchTerms = mRootView.findViewById(R.id.search_terms);
        mSearchCancel = mRootView.findViewById(R.id.search_cancel_btn);

        mSearchCancel.setOnClickListener(v -> {
            mSearchVisible = false;
            mSearchContainer.setVisibility(mSearchVisible ? View.VISIBLE : View.INVISIBLE);
            mAddressButton.setVisibility(mSearchVisible ? View.INVISIBLE : View.VISIBLE);
            mSearchTerms.setText(null);
        });

        mSearchTerms.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Searching starts at two characters: "pi" shows results, while "p" or an empty
                // field hides them.
                if (editable.length() >= 2) {
                    showSearchResults(editable.toString());
                } else {
                    hideSearchResults();
                }
            }
        });

        mScrollToTopButton = mRootView.findViewById(R.id.scroll_to_top);
        mScrollToTopButton.setVisibility(View.INVISIBLE);
        // Selects the first type without forcing, then smooth-scrolls the list back to the first
        // row.
        mScrollToTopButton.setOnClickListener(v -> {
            setSelectedType(new ArrayList<>(mMenuTypes.keySet()).get(0), false);
            mServicesRecycler.smoothScrollToPosition(0);
        });

        mCartView = mRootView.findViewById(R.id.cart_view);
        mCartView.setOnClickListener(v -> getBaseActivity().performAction("cart"));

        ConstraintLayout content = mRootView.findViewById(R.id.cart_view_content);
        mCartTotal = mRootView.findViewById(R.id.cart_total);
        mCartBadgeView = mRootView.findViewById(R.id.badge);

        mServicesRecycler = mRootView.findViewById(R.id.recycler);

        // When the app id equals 74891 the recycler keeps no service background.
        if (Core.getInstance().getInforinoAppsId() != 74891){
            mServicesRecycler.setBackgroundColor(Core.getInstance().getApplicationStyle().getHome2021ServiceBackground());
        }

        mServicesRecycler.setLayoutManager(createLayoutManager());
        mServicesRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mIsScrolling = false;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                StickyHeaderGridLayoutManager lm = (StickyHeaderGridLayoutManager) recyclerView.getLayoutManager();
                int position = lm.getFirstVisibleItemPosition(false);
                if (position < 0) {
                    position = 0;
                }

                // Maps the first visible row back to mItems and selects its type without forcing a
                // scroll. Example with three service rows: adapter position 7 gives 7 − 3 − 2 = 2,
                // so mItems[2] decides; a header row is its own type, an item row reports its
                // type.
                int acctualSection = mServicesAdapter.getAdapterPositionSection(position);
                if (acctualSection == 1) {
                    // Skip the service items and both section headers
                    int typeIndex = position - mServices.size() - 2;
                    if (typeIndex < 0) {
                        typeIndex = 0;
                    }

                    position = typeIndex;

                    Object item = mServicesAdapter.mItems.get(position);
                    MenuType type = item instanceof MenuType ?
                            (MenuType) item :
                            ((MenuItem) item).getType();

                    setSelectedType(type, false);
                }

                // The scroll-to-top button shows only when the list is scrolled and the first
                // visible row lies in the menu section.
                mScrollToTopButton.setVisibility(mServicesRecycler.computeVerticalScrollOffset() == 0 || acctualSection == 0 ? View.INVISIBLE : View.VISIBLE);
            }
        });

        // The adapter is attached to the recycler only inside refresh, when the list was empty or
        // a refresh is forced.
        mServicesAdapter = new ServicesAdapter(this);

        List<DrawerButton> buttons = getBaseActivity().getDrawerButtons(true);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        // Drawer buttons share the bar width equally through weight 1; the loop stops once the bar
        // holds five children.
        for (DrawerButton button : buttons) {
            mBottomView.addView(new Home2021BottomButton(requireContext(), button, this), params1);
            if (mBottomView.getChildCount() == 5) {
                break;
            }
        }

        // The cart button is built locally with a fixed title, the "cart" target and a fixed icon.
        DrawerButton button = new DrawerButton();
        button.setTitle("Корзина");
        button.setTarget("cart");
        button.setIconUrl("http://static.example/catalog/uploads/file/abf4/2d68/66e5/50a4/63a9f8e285e598e39089816cc17abe7d524aa62af9364517.png");
        ConstraintLayout.LayoutParams params2=new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                StyleHelper.getDimension(R.dimen.bottom_view_height));

        Home2021BottomButton button1 = new Home2021BottomButton(requireContext(), button, this);
        // A fixed id lets the ConstraintSet below anchor the badge to this button.
        button1.setId(R.id.ab_cart_button);

        content.addView(button1, params2);

        // Cloning after addView makes the set include the new button; the badge is pinned to the
        // button's top-end corner and shifted inward by one standard padding.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(content);
        constraintSet.connect(R.id.ab_cart_button, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        constraintSet.connect(R.id.badge, ConstraintSet.END, R.id.ab_cart_button, ConstraintSet.END);
        constraintSet.connect(R.id.badge, ConstraintSet.TOP, R.id.ab_cart_button, ConstraintSet.TOP);
        constraintSet.setTranslationX(R.id.badge, -StyleHelper.getDimension(R.dimen.standard_padding));
        constraintSet.applyTo(content);

        // When the app id equals 74891 the bottom bar and the cart summary are hidden.
        if (Core.getInstance().getInforinoAppsId() == 74891){
            mBottomView.setVisibility(View.GONE);
            mCartView.setVisibility(View.GONE);
        }

    }

    private RecyclerView.LayoutManager createLayoutManager() {
        // Two spans, so menu items sit two per row while other rows span both.
        StickyHeaderGridLayoutManager lm = new StickyHeaderGridLayoutManager(2);
        lm.setSmoothScrollListener(new StickyHeaderGridLayoutManager.SmoothScrollListener() {
            @Override
            public void onStart() {
                // Cleared again by the scroll listener when the list reaches the idle state.
                mIsScrolling = true;
            }

        });

        if (Core.getInstance().getInforinoAppsId() != 74891) {
            // The section 1 header switches background when it becomes sticky, and the
            // scroll-to-top button follows that state when there are service rows.
            lm.setHeaderStateChangeListener((section, header, headerState, headerPosition) -> {
                if (section == 1) {
                    if (headerState == StickyHeaderGridLayoutManager.HeaderState.STICKY) {
                        header.findViewById(R.id.background)
                                .setBackgroundResource(R.drawable.background_header_sticky);

                        if (mServices.size() != 0) {
                            mScrollToTopButton.setVisibility(View.VISIBLE);
                        }
                    } else {
                        header.findViewById(R.id.background)
                                .setBackgroundResource(R.drawable.background_header_normal);

                        if (mServices.size() != 0) {
                            mScrollToTopButton.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            });
        }

        lm.setSpanSizeLookup(new StickyHeaderGridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int section, int position) {
                // Menu items take one span; headers, type rows and services take both.
                if (mServicesAdapter.getItem(section, position) instanceof MenuItem) {
                    return 1;
                }

                return 2;
            }
        });

        return lm;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-registers and immediately syncs the summary with the cart's current count and total.
        Cart.getInstance().setOnTotalChangeListener(this);
        onTotalChange(Cart.getInstance().getOrderList().size(), Cart.getInstance().getTotalPrice());

        Address address = Core.getInstance().getDaoSession()
                .getAddressDao()
                .load(Core.getInstance().getAddressId());

        if (address != null) {
            mAddressButton.setText(address.getTitle());
        }

        // With one address or none, the address button loses its drawables and becomes inert.
        if (Core.getInstance().getDaoSession().getAddressDao().count() <= 1) {
            mAddressButton.setCompoundDrawables(null, null, null, null);
            mAddressButton.setClickable(false);
            mAddressButton.setFocusable(false);
        }

        getBaseActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        mRootView.requestFitSystemWindows();

        // Hides the inherited toolbar and removes the container's top margin so this screen
        // reaches the top edge.
        mToolbar.setVisibility(View.GONE);
        ((FrameLayout.LayoutParams) mContainer.getLayoutParams()).topMargin = 0;

        // A changed address rebuilds the service rows and may reset the menu; an unchanged one
        // only redraws the recorded bonus card rows.
        if (mCurrentAddressId != Core.getInstance().getAddressId()) {
            mCurrentAddressId = Core.getInstance().getAddressId();

            refreshServicesCollection();

            // A count of zero means the current address has no undeleted menu types with
            // positions, so menu queries fall back to address id 0.
            long effectiveAddressId = Core.getInstance()
                            .getDaoSession()
                            .getMenuTypeDao()
                            .queryBuilder()
                            .where(MenuTypeDao.Properties.AddressId.eq(Core.getInstance().getAddressId()),
                                    MenuTypeDao.Properties.Positions.gt(0),
                                    MenuTypeDao.Properties.Deleted.eq(false))
                            .limit(1)
                            .count() == 0 ? 0 : Core.getInstance().getAddressId();

            // The menu is emptied when the effective address changes or nothing has been loaded,
            // which triggers the reload below.
            if (mEffectiveMenuAddressId != effectiveAddressId  || mMenuTypes.size() == 0) {
                mEffectiveMenuAddressId = effectiveAddressId;

                mMenuTypes.clear();
                mServicesAdapter.clear();
            }
        } else {
            for (Point p: mForceRefreshOnResume) {
                mServicesAdapter.notifySectionItemChanged(p.x, p.y);
            }
        }

        // The menu is loaded only while section 1 is empty: on the first visit or after the reset
        // above.
        if (mServicesAdapter.getSectionItemCount(1) == 0) {
            // Categories come without deleted ones, without category type 10 and without empty
            // ones, ordered by position.
            List<MenuCategory> categories = Core.getInstance().getDaoSession()
                    .getMenuCategoryDao()
                    .queryBuilder()
                    .where(MenuCategoryDao.Properties.Deleted.eq(false),
                            MenuCategoryDao.Properties.CategoryType.notEq(10),
                            MenuCategoryDao.Properties.Positions.gt(0))
                    .orderAsc(MenuCategoryDao.Properties.Position)
                    .list();

            for (MenuCategory category: categories) {
                List<MenuType> menuTypes = Core.getInstance().getDaoSession().getMenuTypeDao()
                        .queryBuilder()
                        .where(MenuTypeDao.Properties.MenuCategoryId.eq(category.getId()))
                        .where(MenuTypeDao.Properties.Deleted.eq(false), MenuTypeDao.Properties.AddressId.eq(mEffectiveMenuAddressId))
                        .where(MenuTypeDao.Properties.Positions.gt(0))
                        .orderAsc(MenuTypeDao.Properties.Position)
                        .list();

                for (MenuType type: menuTypes) {

                    QueryBuilder<MenuItem> items = Core.getInstance().getDaoSession().getMenuItemDao()
                            .queryBuilder()
                            .where(MenuItemDao.Properties.MenuCategoryId.eq(category.getId()),
                                    MenuItemDao.Properties.MenuTypeId.eq(type.getId()));

                    items = items.where(MenuItemDao.Properties.Deleted
                                    .eq(false),
                            MenuItemDao.Properties.AddressId
                                    .eq(mEffectiveMenuAddressId))
                            .orderAsc(MenuItemDao.Properties.Position);

                    // The first type loaded becomes the selected type when none is selected yet.
                    mMenuTypes.put(type, items.list());
                    if (mSelectedType == null) {
                        mSelectedType = type;
                    }
                }
            }

            // Shows the database content at once, before any API response arrives.
            mServicesAdapter.refresh();

            Iterator<MenuType> it = mMenuTypes.keySet().iterator();
            Log.d("Menu:", it.hasNext() ? "Has next" : "Types empty");
            while (it.hasNext()) {
                MenuType current = it.next();


                // One request per loaded type, passing the app id, 8, the type's category id and
                // the type id.
                Core.getInstance().getApiService()
                        .getMenuPositions(Core.getInstance().getInforinoAppsId(),
                                8,
                                current.getMenuCategoryId(),
                                current.getId())
                        .enqueue(new Callback<ApiResponse<MenuPositionsDto>>() {
                            @Override
                            public void onResponse(@NonNull Call<ApiResponse<MenuPositionsDto>> call, @NonNull Response<ApiResponse<MenuPositionsDto>> response) {
                                Log.d("Menu: onResponse", current.getMenuCategoryId(), current.getId(), response.body() == null ? "Body empty" : "Has body");
                                if (response.body() != null) {
                                    // After the positions are written, only this type's items are
                                    // re-queried; putting an existing key into a LinkedHashMap
                                    // keeps its place, so type order and chip indices stay valid.
                                    DatabaseHelper.updateMenuPositions(response.body().getPayload(MenuPositionsDto.class), new DatabaseHelper.DatabaseUpdateListener() {
                                        @Override
                                        public void databaseUpdateCompleted(Object param) {
                                            Log.d("Menu: databaseUpdateCompleted");
                                            // Locks mMenuTypes while replacing this type's list,
                                            // so overlapping callbacks write it one at a time.
                                            synchronized (mMenuTypes) {
                                                QueryBuilder<MenuItem> items = Core.getInstance().getDaoSession().getMenuItemDao()
                                                        .queryBuilder()
                                                        .where(MenuItemDao.Properties.MenuCategoryId.eq(current.getMenuCategoryId()),
                                                                MenuItemDao.Properties.MenuTypeId.eq(current.getId()));

                                                items = items.where(MenuItemDao.Properties.Deleted
                                                                .eq(false),
                                                    MenuItemDao.Properties.AddressId
                                                                .eq(mEffectiveMenuAddressId))
                                                        .orderAsc(MenuItemDao.Properties.Position);

                                                mMenuTypes.put(current, items.list());
                                            }

                                            // A detached fragment has no activity, and the refresh
                                            // is skipped.
                                            FragmentActivity activity = getActivity();
                                            if (activity == null) {
                                                return;
                                            }
                                            activity.runOnUiThread(() -> {
                                                Log.d("Menu: sending refresh");
                                                mServicesAdapter.refresh();
                                            });
                                        }
                                    });
                                }

                            }

                            @Override
                            public void onFailure(@NonNull Call<ApiResponse<MenuPositionsDto>> call, @NonNull Throwable t) {
                                // Failures are only logged and reported, so the type keeps its
                                // database content.
                                Log.e(t.getMessage());
                                FirebaseCrashlytics.getInstance().recordException(t);
                            }
                        });
            }
        }

        // The choice of the menu chooser (menu_categories_v2): a type, or the first type of a category
        Intent choice = Core.getInstance().Intent;
        // The menu chooser's choice is consumed once; "cat" matches a type by its category id,
        // otherwise by type id, and the first matching type is selected with force.
        if (choice != null) {
            Core.getInstance().Intent = null;
            long id = choice.getLongExtra("ID", 0);
            for (MenuType type : mMenuTypes.keySet()) {
                if (id == ("cat".equals(choice.getStringExtra("TYPE")) ? type.getMenuCategoryId() : type.getId())) {
                    setSelectedType(type, true);
                    break;
                }
            }
        }
    }

    private void setSelectedType(MenuType type, boolean force) {
        // Selecting the already selected type does nothing, compared by id.
        if (mSelectedType != null && type.getId().equals(mSelectedType.getId())) { return; }

        List<MenuType> types = new ArrayList<>(mMenuTypes.keySet());
        // indexOf gives -1 when nothing was selected; getChildAt then returns null, which the
        // check below skips.
        int index = types.indexOf(mSelectedType);
        int index1 = types.indexOf(type);

        if (!mIsScrolling) {
            mSelectedType = type;

            if (mMenuTypesContainer.getChildAt(index) != null) {
                mMenuTypesContainer.getChildAt(index).setSelected(false);
            }
            mMenuTypesContainer.getChildAt(index1).setSelected(true);
        }

        if (force) {
            // The target adapter position is the type's mItems index plus the service rows and two
            // section headers. Example with three service rows and the type at mItems index 4:
            // position 4 + 3 + 2 = 9. It uses mSelectedType, which changes only when no smooth
            // scroll is running.
            int pos = mServicesAdapter.mItems.indexOf(mSelectedType);
            pos += mServices.size() + 2;

            mServicesRecycler.smoothScrollToPosition(pos);
        } else {
            if (!mIsScrolling) {
                // Without force, only the chip strip scrolls, bringing the chip's left edge to the
                // start.
                mMenuTypesScrollView.smoothScrollTo(mMenuTypesContainer.getChildAt(index1).getLeft(), 0);
            }
        }
    }

    @Override
    public void onClick(String title, String target, String argument) {
        // The navigation title is set before the action so the destination can read it.
        getBaseActivity().getNavigationManager().Title = title;
        getBaseActivity().performAction(target, argument);
    }

    @Override
    public void onTotalChange(int count, float totalPrice) {
        // The cart summary appears only for a positive total, formatted with no decimals, e.g.
        // 1249.6 shows as "1250 ₽".
        mCartView.setVisibility(totalPrice > 0 ? View.VISIBLE : View.GONE);
        mCartTotal.setText(String.format(Locale.getDefault(), "%.0f ₽", totalPrice));
        mCartBadgeView.setText(String.valueOf(count));
    }

    private void showCardCodeModal(CardCodeBottomSheet.CardType cardType, String title) {
        CardCodeBottomSheet bottomSheet = CardCodeBottomSheet.newInstance(cardType, title);
        bottomSheet.show(getChildFragmentManager(), "CardCodeBottomSheet");
    }

    protected void hideSearchResults() {
        mRootView.findViewById(R.id.fragment_search_results).setVisibility(View.GONE);
    }

    protected void showSearchResults(String terms) {
        // The results fragment is created once, an API-backed one when the price list type is 2;
        // later calls only pass new terms.
        if (mSearchResults == null) {
            if (Core.getInstance().getApplicationStyle().getPriceListType() == 2) {
                mSearchResults = SearchResultApiFragment.newInstance(terms);
            } else {
                mSearchResults = SearchResultFragment.newInstance(terms);
            }

            mSearchResults.setToolbarHidden(true);

            getBaseActivity().getNavigationManager().add(R.id.fragment_search_results, (Fragment) mSearchResults);
        } else {
            mSearchResults.updateResults(terms);
        }

        mRootView.findViewById(R.id.fragment_search_results).setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("Test");
    }
}
