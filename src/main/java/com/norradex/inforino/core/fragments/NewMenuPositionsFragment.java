/*
 * Shows the menu positions of one menu type as a scrolling list, reading rows from the local
 * greenDAO database and refreshing them from the server once per fragment instance. onCreate
 * resolves the menu type and its category from the arguments and picks an effective address id:
 * the current address, or 0 when that address has no live menu types with positions. onCreateView
 * builds the list and the cart-total bar, and onResume fires the one-time server request, updates
 * the address label and reloads the adapter from the database. The server callback writes to the
 * database and then posts onResume again, so the list is rebuilt from the updated rows. Each row
 * holder binds one item's image, flags, icons, variants and amount control, writes amount changes
 * to the shared Cart singleton, and blocks adding with a kitchen-closed dialog when ordering
 * outside delivery hours is prevented.
 */
package com.norradex.inforino.core.fragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.markushi.ui.CircleButton;

import com.priberel.recyclerbindableadapter.library.RecyclerBindableAdapter;
import com.norradex.inforino.core.Cart;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.DateInterval;
import com.norradex.inforino.core.DeliveryHelper;
import com.norradex.inforino.core.OrderHelper;
import com.norradex.inforino.core.PhotoPreviewDialog;
import com.norradex.inforino.core.PurchasableHelper;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.Utils;
import com.norradex.inforino.core.api.ApiResponse;
import com.norradex.inforino.core.api.dto.ApplicationStyle;
import com.norradex.inforino.core.api.dto.City;
import com.norradex.inforino.core.api.v2.MenuPositionsDto;
import com.norradex.inforino.core.database.DatabaseHelper;
import com.norradex.inforino.core.database.DeliveryRules;
import com.norradex.inforino.core.database.DeliverySchedule;
import com.norradex.inforino.core.database.MenuCategory;
import com.norradex.inforino.core.database.MenuItem;
import com.norradex.inforino.core.database.MenuItemDao;
import com.norradex.inforino.core.database.MenuItemVariant;
import com.norradex.inforino.core.database.MenuTypeDao;
import com.norradex.inforino.core.dialogs.KitchenClosedDialogFragment;
import com.norradex.inforino.core.ui.OverScrollRecyclerView;
import com.norradex.inforino.core.ui.ParamControl;
import com.norradex.inforino.core.ui.RoundPlusMinusControl;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.greendao.query.QueryBuilder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import trikita.log.Log;

/**
 * Instances are built through newInstance so the menu type id is in the arguments; onResume relies
 * on the ids and category set in onCreate and on the views set in onCreateView.
 */
public class NewMenuPositionsFragment extends BaseFragment {

    private static final String TAG = "NewMenuPositionsFragment";
    private static final String ARG_TYPE_ID = "TYPE_ID";
    private OverScrollRecyclerView mRecyclerView;
    private MenuPositionsRecyclerAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Kept in a field so onResume can register the same listener instance with the Cart singleton
     * again.
     */
    private Cart.OnTotalChangeListener mCartOnChangeListener;
    /**
     * Primary key of the MenuType read in onCreate; it is -1 when the argument is absent, and it
     * is both a database filter and a request parameter.
     */
    private long mMenuTypeId;
    private TextView mCurrentAddress;
    /**
     * Address used to filter menu items: it starts as Core's current address and becomes 0 in
     * onCreate when that address has no live menu types with positions.
     */
    private long mCurrentAddressId;
    private View mCartTotalViewGroup;
    private TextView mCartTotalView;
    /**
     * Category of this menu type; its id goes into the server request, its category type selects
     * the variant layout for every row, and its placeholder URL is used for rows without an image.
     */
    private MenuCategory mCategory;
    /**
     * Set before the request is sent, so the onResume that the database-update callback posts
     * reloads the list without starting a second request.
     */
    private boolean mOnlyOnce;

    public NewMenuPositionsFragment() {

    }

    /**
     * The id passed here is stored under the type-id key and read back in onCreate as a MenuType
     * primary key; a null Long fails when it is unboxed into the Bundle.
     */
    public static NewMenuPositionsFragment newInstance(Long categoryId) {
        Bundle args = new Bundle();
        args.putLong(ARG_TYPE_ID, categoryId);

        NewMenuPositionsFragment fragment = new NewMenuPositionsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getLong returns the default -1 only when the key is missing; newInstance always sets
            // the key.
            mMenuTypeId = getArguments().getLong(ARG_TYPE_ID, -1);
            // The type is loaded by primary key and its category is taken at once, because row
            // holders read mCategory as soon as they are created.
            mCategory = Core
                    .getInstance()
                    .getDaoSession()
                    .getMenuTypeDao()
                    .load(mMenuTypeId)
                    .getCategory();
        }
        // This is the address the user chose in Core; the check below may replace it for the item
        // query only.
        mCurrentAddressId = Core.getInstance().getAddressId();
        Log.d("currentAddress", mCurrentAddressId);

        // fall back to address 0 when the current address has no menu types with positions
        long count = Core
                .getInstance()
                .getDaoSession()
                .getMenuTypeDao()
                .queryBuilder()
                .where(MenuTypeDao.Properties.AddressId.eq(Core.getInstance().getAddressId()),
                        MenuTypeDao.Properties.Positions.gt(0),
                        MenuTypeDao.Properties.Deleted.eq(false))
                .limit(1)
                .count();

        // The count query has limit 1, so count is 0 or 1 and only tests whether any row exists.
        // For example, if the current address has only deleted types or types with 0 positions,
        // items are loaded for address 0.
        if (count == 0) {
            mCurrentAddressId = 0;
        }
        Log.d("effectiveAddress", mCurrentAddressId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(
                R.layout.fragment_menu_positions_new,
                container,
                false);

        // The root background follows the application's colour scheme: a darker grey for the Dark
        // theme and a light grey for any other scheme.
        if (Core.getInstance().getApplicationStyle().getColorScheme() == ApplicationStyle.Theme.Dark)
            rootView.setBackgroundColor(Color.parseColor("#535353"));
        else
            rootView.setBackgroundColor(Color.parseColor("#E3E3E3"));

        mCurrentAddress = rootView.findViewById(R.id.current_address);
        mRecyclerView = rootView.findViewById(R.id.list_recycler);

        // getExtraLayoutSpace returning 400 makes the manager lay out rows that far beyond the
        // visible area before they scroll into view.
        mLinearLayoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                return 400;
            }
        };

        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        mAdapter = new MenuPositionsRecyclerAdapter();
        // Stable ids go together with getItemId returning the MenuItem id, so RecyclerView can
        // match rows to items after each clear and addAll in onResume.
        mAdapter.setHasStableIds(true);

        mRecyclerView.setAdapter(mAdapter);

        // cart path
        mCartTotalViewGroup = rootView.findViewById(R.id.cart_total_group);
        StyleHelper.setBodyBackground(mCartTotalViewGroup);
        // The activity reads this tag when the bar is clicked; the cast below requires the host
        // activity to implement View.OnClickListener, or it throws ClassCastException.
        mCartTotalViewGroup.setTag(R.id.inforino_action_name, "ab_cart_button");
        mCartTotalViewGroup.setOnClickListener((View.OnClickListener) getActivity());

        mCartTotalView = rootView.findViewById(R.id.cart_total);

        // The cart reports its item count and total; the bar shows the formatted total and is
        // hidden whenever the count drops to 0.
        mCartOnChangeListener = new Cart.OnTotalChangeListener() {
            @Override
            public void onTotalChange(int count, float total) {
                mCartTotalView.setText(StyleHelper.getFormattedPrice(total));
                if (count > 0) {
                    mCartTotalViewGroup.setVisibility(View.VISIBLE);
                } else {
                    mCartTotalViewGroup.setVisibility(View.GONE);
                }
            }
        };
        Cart.getInstance().setOnTotalChangeListener(mCartOnChangeListener);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!mOnlyOnce) {
            // force load from server
            mOnlyOnce = true;

            // The request carries the apps id, the constant 8, the category id and the menu type
            // id; the call is asynchronous, so the database rows shown below are used until it
            // completes.
            Core.getInstance().getApiService().getMenuPositions(
                    Core.getInstance().getInforinoAppsId(),
                    8,
                    mCategory.getId(),
                    mMenuTypeId).enqueue(new Callback<ApiResponse<MenuPositionsDto>>() {
                @Override
                public void onResponse(Call<ApiResponse<MenuPositionsDto>> call, Response<ApiResponse<MenuPositionsDto>> response) {
                    // The response payload is written into the database, and the listener runs
                    // once that update has finished.
                    DatabaseHelper.updateMenuPositions(response
                                    .body()
                                    .getPayload(MenuPositionsDto.class),
                            new DatabaseHelper.DatabaseUpdateListener() {
                                @Override
                                public void databaseUpdateCompleted(Object payload) {
                                    // getView is null once the fragment's view is destroyed, and
                                    // nothing is refreshed then. Otherwise onResume is posted to
                                    // the view's thread and reloads the list from the updated
                                    // rows; mOnlyOnce is already true, so no new request starts.
                                    View v = getView();
                                    if (v != null) {
                                        v.post(NewMenuPositionsFragment.this::onResume);
                                    }
                                }
                            });
                }

                @Override
                public void onFailure(Call<ApiResponse<MenuPositionsDto>> call, Throwable t) {
                    // A failure is only reported to Crashlytics, and the list keeps the rows
                    // already loaded from the database.
                    FirebaseCrashlytics.getInstance().recordException(t);
                }
            });
        }

        // The bar is set from the cart's current order list here, so it is correct on resume
        // without waiting for the next total-change callback.
        if (Cart.getInstance().getOrderList().size() > 0) {
            mCartTotalView.setText(StyleHelper.getFormattedPrice(Cart.getInstance().getTotalPrice()));
            mCartTotalViewGroup.setVisibility(View.VISIBLE);
        } else {
            mCartTotalViewGroup.setVisibility(View.GONE);
        }

        Cart.getInstance().setOnTotalChangeListener(mCartOnChangeListener);

        // The label starts hidden. In separate-address mode with a chosen address it shows that
        // address title; otherwise, in separate-city mode with a chosen city, it shows the city
        // title. Both checks use Core's ids, not mCurrentAddressId.
        mCurrentAddress.setVisibility(View.GONE);
        if (Core.getInstance().getApplicationStyle().isSeparateAddressMode() && Core.getInstance().getAddressId() > 0) {
            mCurrentAddress.setText(Core.getInstance().getDaoSession().getAddressDao().load(Core.getInstance().getAddressId()).getTitle());
            mCurrentAddress.setVisibility(View.VISIBLE);
        } else {
            if (Core.getInstance().getApplicationStyle().isSeparateCityMode() && Core.getInstance().getCityId() > 0) {
                // A linear search over the configured cities; when no city id matches, the label
                // stays hidden.
                City city = null;
                for (City c : Core.getInstance().getApplicationStyle().getCities())
                    if (c.getCityId() == Core.getInstance().getCityId()) {
                        city = c;
                        break;
                    }
                if (city != null) {
                    mCurrentAddress.setText(city.getTitle());
                    mCurrentAddress.setVisibility(View.VISIBLE);
                }
            }
        }
        // The whole list is rebuilt on every resume: not-deleted items of this type for the
        // effective address, sorted by their Position value.
        mAdapter.clear();

        QueryBuilder<MenuItem> queryBuilder = Core
                .getInstance()
                .getDaoSession()
                .getMenuItemDao()
                .queryBuilder()
                .where(MenuItemDao.Properties.Deleted.eq(false),
                        MenuItemDao.Properties.MenuTypeId.eq(mMenuTypeId),
                        MenuItemDao.Properties.AddressId.eq(mCurrentAddressId))
                .orderAsc(MenuItemDao.Properties.Position);

        mAdapter.addAll(queryBuilder.list());
    }

    private void onItemClicked(int positionId) {
    }

    /**
     * Holds one recycled row and listens to the row's parameter control, its plus/minus control
     * and its variant spinner; mItem and mCurrentVariant are the item and variant it last bound.
     */
    public class MenuPositionsViewHolder extends RecyclerView.ViewHolder implements
            ParamControl.ParamControlListener,
            RoundPlusMinusControl.Listener,
            AdapterView.OnItemSelectedListener {

        private final View mRootView;
        private final TextView mTitleView;
        private final ImageView mImageView;
        private final ImageView mOverlay;
        private final Button mBtnDescription;
        private final TextView mDescriptionView;
        private final View mCartGroup;
        private final TextView mWeightView;
        private final TextView mKcalView;
        private final TextView mPriceView;
        private final RoundPlusMinusControl mCtrlPlusMinus;
        private final CircleButton mBtnClose;
        private final AppCompatSpinner mVariants;
        private final VariantSpinnerAdapter mVariantAdapter;
        private final Button mMorePhotosButton;
        private final Drawable mVariantsDefaultDrawable;
        /**
         * Null when the item has no variants; PurchasableHelper.from receives it with mItem to
         * build the cart entry.
         */
        private MenuItemVariant mCurrentVariant;
        private int mPosition;
        private MenuItem mItem;
        private final LinearLayout mFlags;
        private final LinearLayout mIcons;

        /**
         * Views are looked up once per holder and tinted with the style's menu colour. The
         * variant-or-common layout choice is made here, because every row shares the fragment's
         * single category.
         */
        MenuPositionsViewHolder(View itemView) {
            super(itemView);
            mRootView = itemView;

            StyleHelper.setBodyBackground(mRootView);
            mTitleView = mRootView.findViewById(R.id.title);

            mImageView = mRootView.findViewById(R.id.image);

            mFlags = mRootView.findViewById(R.id.flags);

            mIcons = mRootView.findViewById(R.id.icons);

            mOverlay = mRootView.findViewById(R.id.overlay);

            mMorePhotosButton = mRootView.findViewById(R.id.btn_more_photos);

            mBtnDescription = mRootView.findViewById(R.id.btn_description);
            // SRC_IN replaces the colour of the button's background drawable with the menu colour
            // and keeps its shape.
            mBtnDescription.getBackground().setColorFilter(Core.getInstance().getApplicationStyle().getMenuColor(), PorterDuff.Mode.SRC_IN);
            mBtnDescription.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDescription();
                }
            });

            mDescriptionView = mRootView.findViewById(R.id.description);

            mCartGroup = mRootView.findViewById(R.id.cart_group);

            mWeightView = mRootView.findViewById(R.id.weight);

            mKcalView = mRootView.findViewById(R.id.kcal);

            mPriceView = mRootView.findViewById(R.id.price);
            mPriceView.setTextColor(Core.getInstance().getApplicationStyle().getMenuColor());

            mCtrlPlusMinus = mRootView.findViewById(R.id.control_plus_minus);
            mCtrlPlusMinus.setListener(this);
            // This is only the initial visibility; bindView decides it again for each item, also
            // taking restrictCart into account.
            mCtrlPlusMinus.setVisibility(OrderHelper.getTotalAvailableServices() > 0 ? View.VISIBLE : View.GONE);

            mBtnClose = mRootView.findViewById(R.id.btn_close);
            mBtnClose.setColor(Core.getInstance().getApplicationStyle().getMenuColor());
            // The close button sets the amount to 0 and writes that zero amount for the current
            // item and variant to the cart.
            mBtnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCtrlPlusMinus.setAmount(0);

                    PurchasableHelper purchasableHelper = PurchasableHelper.from(mItem, mCurrentVariant);
                    Cart.getInstance().setOrder(purchasableHelper, mCtrlPlusMinus.getAmount());
                }
            });

            View mCommonGroup = mRootView.findViewById(R.id.common_group);
            mVariants = mRootView.findViewById(R.id.variant_group);
            // Both this adapter and the plus/minus control depend on the fragment's context being
            // available when holders are created.
            mVariantAdapter = new VariantSpinnerAdapter(getContext(), android.R.layout.simple_spinner_dropdown_item);
            mVariants.setAdapter(mVariantAdapter);
            mVariants.setOnItemSelectedListener(this);
            // The spinner's own background is saved so bindView can put it back after it was
            // cleared for a single-variant item.
            mVariantsDefaultDrawable = mVariants.getBackground();

            // Category type 8 hides the common group and shows the variant spinner; every other
            // type does the reverse.
            if (mCategory.getCategoryType() == 8) {
                // Вариации!
                mCommonGroup.setVisibility(View.GONE);
                mVariants.setVisibility(View.VISIBLE);
            } else {
                mCommonGroup.setVisibility(View.VISIBLE);
                mVariants.setVisibility(View.GONE);
            }

        }

        /**
         * Used as the plus button's action for items with modifiers, so those items open the
         * detail screen instead of changing the amount.
         */
        private void showDetails() {
            getBaseActivity().performAction("menu_detail_modal", mItem.getId());
        }

        private void showDescription() {
            mDescriptionView.setVisibility(mDescriptionView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }

        /**
         * Builds a bold, all-caps white label on the flag background drawable, using the
         * fragment's context.
         */
        private AppCompatTextView createFlag(Context context, String title) {
            AppCompatTextView textView = new AppCompatTextView(NewMenuPositionsFragment.this.getContext());
            textView.setBackgroundResource(R.drawable.background_flag);
            textView.setAllCaps(true);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextColor(0xFFFFFFFF);
            textView.setText(title);
            textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
            return textView;
        }

        /**
         * Holders are recycled, so every piece of view state (visibility, click listeners, flag
         * and icon children, spinner contents, amount) is set again for each item.
         */
        void bindView(MenuItem item, int position) {

            mPosition = position;
            mItem = item;

            if (!Core.getInstance().getApplicationStyle().AlwaysShowDescription) {
                mDescriptionView.setVisibility(View.GONE);
            } else {
                mDescriptionView.setVisibility(View.VISIBLE);
            }

            mTitleView.setText(mItem.getTitle());
            // With no image URL the row shows the category placeholder, or the bundled wide
            // placeholder when that is empty too; it also clears the preview click listener and
            // hides the more-photos button.
            if (TextUtils.isEmpty(item.getImageUrl())) {
                final String placeholder = mCategory.getPlaceholderUrl();
                if (TextUtils.isEmpty(placeholder)) {
                    Core.getPicasso().
                            load(R.drawable.placeholder_wide).
                            into(mImageView);
                } else {
                    Core.getPicasso().
                            load(placeholder).
                            into(mImageView);
                }
                mImageView.setOnClickListener(null);
                mMorePhotosButton.setVisibility(View.GONE);
            } else {
                Log.d("bindView", item.getImageUrl());
                // Picasso's resize with height 0 scales the image to the display width and keeps
                // its aspect ratio; the wide placeholder is shown while loading and when loading
                // fails.
                Core.getPicasso()
                        .load(item.getImageUrl())
                        .resize(StyleHelper.getDisplayWidth(), 0)
                        .placeholder(R.drawable.placeholder_wide)
                        .error(R.drawable.placeholder_wide)
                        .into(mImageView);
                // Tapping the image opens a preview of the item's images starting at index 0, with
                // the description passed as text except when the apps id equals 52928.
                mImageView.setOnClickListener(PhotoPreviewDialog.GetListener(
                        NewMenuPositionsFragment.this,
                        item.getImages(),
                        0,
                        Core.getInstance().getInforinoAppsId() == 52928 ? null : mItem.getDescr()
                ));
                // More-photos is shown only for two or more images; a null list or a single image
                // hides it.
                mMorePhotosButton.setVisibility(item.getImages() == null || item.getImages().size() <= 1 ? View.GONE : View.VISIBLE);
            }
            // Resource id 0 clears any overlay image left from the previous item.
            mOverlay.setImageResource(0);
            // Old flags are removed before new ones are added, in the order new, no discount,
            // offer, hit, so a recycled row never keeps the last item's labels.
            mFlags.removeAllViews();
            if (item.getIsNew())
                mFlags.addView(createFlag(getContext(), "NEW"));
            if (item.getIgnoreDiscount())
                mFlags.addView(createFlag(getContext(), "Без скидок"));
            if (item.getIsOffer())
                mFlags.addView(createFlag(getContext(), "Акция"));
            if (item.getIsHit())
                mFlags.addView(createFlag(getContext(), "Хит"));

            // Icons are cleared the same way, then super-hot, hot and vegan icons are added with a
            // quarter-margin padding on each side.
            mIcons.removeAllViews();

            int padding = StyleHelper.getDimension(R.dimen.standard_margin_quarter);

            if (item.getIsSuperHot()) {
                AppCompatImageView view = new AppCompatImageView(getContext());
                view.setImageResource(R.drawable.ic_superhot);
                view.setPadding(padding, padding, padding, padding);
                mIcons.addView(view);
            }

            if (item.getIsHot()) {
                AppCompatImageView view = new AppCompatImageView(getContext());
                view.setImageResource(R.drawable.ic_hot);
                view.setPadding(padding, padding, padding, padding);
                mIcons.addView(view);
            }

            if (item.getIsVegan()) {
                AppCompatImageView view = new AppCompatImageView(getContext());
                view.setImageResource(R.drawable.ic_vegan);
                view.setPadding(padding, padding, padding, padding);
                mIcons.addView(view);
            }

            mDescriptionView.setText(mItem.getDescr());
            // Empty weight or kcal hides that view; otherwise a suffix is added, for example
            // weight "250" is shown as "250 g".
            if (TextUtils.isEmpty(mItem.getWeight()))
                mWeightView.setVisibility(View.GONE);
            else {
                mWeightView.setText(String.format("%s g", mItem.getWeight()));
                mWeightView.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(mItem.getKcal()))
                mKcalView.setVisibility(View.GONE);
            else {
                mKcalView.setText(String.format("%s kcal", mItem.getKcal()));
                mKcalView.setVisibility(View.VISIBLE);
            }
            // The description toggle is hidden when descriptions are always shown, or when the
            // item has no description to toggle.
            if (Core.getInstance().getApplicationStyle().AlwaysShowDescription)
                mBtnDescription.setVisibility(View.GONE);
            else
                mBtnDescription.setVisibility(TextUtils.isEmpty(mItem.getDescr()) ? View.GONE : View.VISIBLE);

            // The spinner is refilled with this item's variants and onItemSelected is called
            // directly for position 0, so mCurrentVariant and the amount match this item during
            // this bind. With exactly one variant the spinner loses its background and is
            // disabled.
            if (mCategory.getCategoryType() == 8) {
                mVariantAdapter.clear();
                mVariantAdapter.addAll(mItem.getVariants());
                onItemSelected(mVariants, null, 0, 0);
                if (mItem.getVariants().size() == 1) {
                    mVariants.setBackgroundDrawable(null);
                    mVariants.setEnabled(false);
                } else {
                    mVariants.setEnabled(true);
                    mVariants.setBackgroundDrawable(mVariantsDefaultDrawable);
                }

                mVariants.setSelection(0);
            }

            // With modifiers the plus button opens the details screen. Without them the amount
            // starts at the cart's count for this item and variant, with a minimum of 0.
            if (mItem.getModifiers().size() > 0) {
                mCtrlPlusMinus.setIncreaseClickListener(view -> showDetails());
            } else {

                PurchasableHelper purchasableHelper = PurchasableHelper.from(mItem, mCurrentVariant);
                mCtrlPlusMinus.setMinimum(0);
                mCtrlPlusMinus.setAmount(Cart.getInstance().getCount(purchasableHelper));
                mBtnClose.setVisibility(mCtrlPlusMinus.getAmount() > 0 ? View.VISIBLE : View.GONE);
            }
            // The amount control shows only when some order service is available and the item does
            // not restrict the cart.
            mCtrlPlusMinus.setVisibility(OrderHelper.getTotalAvailableServices() > 0 && !mItem.getRestrictCart() ? View.VISIBLE : View.GONE);
            calculatePrice();
        }

        /**
         * An empty variant list sets the variant to null. Otherwise the amount is read from the
         * cart for the chosen variant; for example, a variant with 2 in the cart sets the amount
         * to 2 and shows the close button.
         */
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
            if (mVariantAdapter.getCount() > 0) {
                mCurrentVariant = mVariantAdapter.getItem(position);

                PurchasableHelper purchasableHelper = PurchasableHelper.from(mItem, mCurrentVariant);
                mCtrlPlusMinus.setAmount(Cart.getInstance().getCount(purchasableHelper));
                mBtnClose.setVisibility(mCtrlPlusMinus.getAmount() > 0 ? View.VISIBLE : View.GONE);
            } else {
                mCurrentVariant = null;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
            Log.d("onNothingSelected");
        }

        @Override
        public void onValueChange() {
            Log.d("onValueChange");
            calculatePrice();
        }

        /**
         * The displayed price comes from the item alone and is hidden when it is not above 0; the
         * close button follows the current amount.
         */
        @Override
        public void calculatePrice() {
            Float price = mItem.getPrice();
            mPriceView.setText(StyleHelper.getFormattedPrice(price));
            mPriceView.setVisibility(price > 0 ? View.VISIBLE : View.GONE);

            mBtnClose.setVisibility(mCtrlPlusMinus.getAmount() > 0 ? View.VISIBLE : View.GONE);
        }

        /**
         * Called by the plus/minus control: the new amount goes to the cart first, then the close
         * button follows the amount.
         */
        @Override
        public void updateView() {
            Log.d("updateView");
            addToCart();

            mBtnClose.setVisibility(mCtrlPlusMinus.getAmount() > 0 ? View.VISIBLE : View.GONE);
        }

        @Override
        public void hideControls() {

        }

        /**
         * The closed-kitchen check runs only when the style prevents ordering while closed and
         * pickup is not available. With no rules or no schedule for today, the amount goes
         * straight to the cart.
         */
        void addToCart() {
            if ((Core.getInstance().getApplicationStyle().getDeliveryPreventOrderWhenClosed() && !Core.getInstance().getApplicationStyle().isPickupAvailable())) {

                final DeliveryRules rules = DeliveryHelper.getRules();
                if (rules != null) {
                    final DeliverySchedule schedule = DeliveryHelper.getSchedule(Utils.getDayOfWeek());
                    final List<DateInterval> todayIntervals = DeliveryHelper.getTodayIntervals();

                    if (schedule != null) {


                        // No intervals today means the kitchen is closed all day; the dialog's
                        // callback resets the amount to 0 and the cart is not changed.
                        if (todayIntervals.size() == 0) {
                            KitchenClosedDialogFragment
                                    .newInstance()
                                    .show(getFragmentManager(), () -> mCtrlPlusMinus.setAmount(0));
                            return;
                        }

                        // Outside 24-hour mode the current time must fall into at least one of
                        // today's intervals; otherwise the dialog shows today's hours zero-padded,
                        // for example 9 and 5 become "09:05".
                        if (!rules.getIs24h()) {
                            final Date now = new Date();
                            boolean outsideInterval = true;

                            // Every interval is checked without an early exit; any single match
                            // clears the flag.
                            for (DateInterval interval : todayIntervals) {
                                if (interval.contains(now)) {
                                    outsideInterval = false;
                                }
                            }

                            if (outsideInterval) {
                                KitchenClosedDialogFragment
                                        .newInstance(String.format(Locale.getDefault(), "%02d:%02d", schedule.getStartHour(), schedule.getStartMinute()),
                                                String.format(Locale.getDefault(), "%02d:%02d", schedule.getEndHour(), schedule.getEndMinute()))
                                        .show(getFragmentManager(), () -> mCtrlPlusMinus.setAmount(0));
                                return;
                            }
                        }
                    }
                }
            }

            // The amount reached here, including 0, is written to the cart for the item and its
            // current variant.
            PurchasableHelper purchasableHelper = PurchasableHelper.from(mItem, mCurrentVariant);
            Cart.getInstance().setOrder(purchasableHelper, mCtrlPlusMinus.getAmount());
        }

        /**
         * The closed spinner and its dropdown use the same row builder, and a new row is inflated
         * on every call without reusing convertView.
         */
        public class VariantSpinnerAdapter extends ArrayAdapter<MenuItemVariant> {
            public VariantSpinnerAdapter(Context context, int textViewResourceId) {
                super(context, textViewResourceId);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return getCustomView(position, parent);
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                return getCustomView(position, parent);
            }

            /**
             * A variant title that is empty hides its text view; the price is formatted and
             * coloured with the menu colour.
             */
            public View getCustomView(int position, ViewGroup parent) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                View row = inflater.inflate(R.layout.list_item_variant, parent, false);

                MenuItemVariant item = getItem(position);

                AppCompatTextView mName = row.findViewById(R.id.variant_title);
                mName.setText(item.getTitle());
                mName.setVisibility(TextUtils.isEmpty(mName.getText()) ? View.GONE : View.VISIBLE);
                AppCompatTextView mPrice = row.findViewById(R.id.variant_price);

                mPrice.setTextColor(Core.getInstance().getApplicationStyle().getMenuColor());
                mPrice.setText(StyleHelper.getFormattedPrice(item.getPrice()));

                return row;
            }
        }
    }

    /**
     * Binds each MenuItem through holder.bindView and uses one row layout for every view type.
     */
    private class MenuPositionsRecyclerAdapter extends RecyclerBindableAdapter<MenuItem, MenuPositionsViewHolder> {

        @Override
        protected void onBindItemViewHolder(MenuPositionsViewHolder holder, int position, int type) {
            holder.bindView(getItem(position), position);
        }

        @Override
        protected MenuPositionsViewHolder viewHolder(View v, int type) {
            return new MenuPositionsViewHolder(v);
        }

        @Override
        protected int layoutId(int type) {
            return R.layout.list_item_menu_new;
        }

        /**
         * Returns the MenuItem primary key, which gives the stable ids turned on in onCreateView.
         */
        @Override
        public long getItemId(int position) {
            return getItem(position).getId();
        }
    }
}
