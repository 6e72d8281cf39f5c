package com.norradex.inforino.core;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import com.norradex.inforino.core.api.ApiRequest;
import com.norradex.inforino.core.api.ApiResponse;
import com.norradex.inforino.core.api.dto.DrawerButton;
import com.norradex.inforino.core.api.v2.AppsInforinoService;
import com.norradex.inforino.core.api.v2.FullScheduleDto;
import com.norradex.inforino.core.api.v2.MenuPositionsDto;
import com.norradex.inforino.core.database.Address;
import com.norradex.inforino.core.database.AddressDao;
import com.norradex.inforino.core.database.DatabaseHelper;
import com.norradex.inforino.core.database.DeliveryPolygon;
import com.norradex.inforino.core.database.DeliveryRules;
import com.norradex.inforino.core.database.DeliveryRulesDao;
import com.norradex.inforino.core.database.MenuCategory;
import com.norradex.inforino.core.database.MenuCategoryDao;
import com.norradex.inforino.core.database.OrderType;
import com.norradex.inforino.core.fragments.BaseCheckoutFragment;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.readystatesoftware.viewbadger.BadgeView;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.greenrobot.greendao.async.AsyncOperationListener;

import retrofit2.Call;
import retrofit2.Response;

import trikita.log.Log;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener, ApiRequest.ResponseListener, AdapterView.OnItemClickListener, DatabaseHelper.DatabaseUpdateListener, AsyncOperationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, SaveImageTarget.SaveImageListener {
    protected int mActivityContainer;
    protected Fragment mCurrentFragment;
    protected int mSplashLogo = R.drawable.splash_logo_default;
    protected int mSplashBackgroundColor = R.color.splash_background_color_default;

    private NavigationManager navigationManager;
    private AppsInforinoService mService;

    private AlertDialog mCheckoutPickerDialog;

    public ImageView UpButton;
    private DrawerLayout mDrawer;
    private ListView mDrawerList;
    private View mHeaderView;
    private BadgeView mUpdatesBadge;
    private SearchResultInterface mSearchResults;
    private boolean mMenuRequired;
    private boolean mDataReloadNeeded;



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (view != mHeaderView) {
            // list item was clicked
            final DrawerButton item = (DrawerButton) mDrawerList.getAdapter().getItem(position);
            Log.d("BaseActivity", String.format("onListItemClick(%s, %s(%s))", item.getTitle(), item.getTarget(), item.getArgument()));

            navigationManager.Title = item.getTitle();
            performAction(item.getTarget(), item.getArgument());
            navigationManager.Title = "";
        } else {
            Log.d("BaseActivity", "onListItemClick(header)");
            List<Address> addresses = Core.getInstance().getDaoSession().getAddressDao().queryBuilder().where(AddressDao.Properties.Deleted.eq(false)).list();
            if (!TextUtils.isEmpty(addresses.get(0).getPanorama())) {
                PanoramaDialog.show(mCurrentFragment, addresses.get(0).getPanorama());
            }
        }
        mDrawer.closeDrawer(mDrawerList);
    }

    public void performAction(final String target) {
        performAction(target, "null");
    }

    public void performAction(final String target, Object argument) {
        if (mCurrentFragment != null) mCurrentFragment.onPause();
        if ("null".equals(argument)) argument = null;
        Log.e("BaseActivity", String.format("performAction: %s(%s)", target, argument));
        FirebaseCrashlytics.getInstance().log(String.format("performAction: %s(%s)", target, argument));
        if (target == null) return;
        if (!allowExitFragment(false)) return;
        if (target.equals("start")) {
            Core.getAnalytics().logPageViews(target, null, null);
            navigationManager.popTopFragment();
            navigationManager.executePendingTransactions();
            //show the menu button
            if (UpButton != null) {
                UpButton.setImageResource(StyleHelper.getThemedDrawable(R.attr.ic_menu));
            }
            mUpdatesBadge.setVisibility(mUpdatesBadge.getText().equals("0") ? View.GONE : View.VISIBLE);
            mCurrentFragment = getCurrentFragment();
            mCurrentFragment.onResume();

            if ("address_changed".equals(argument)) {

                Log.d("BaseActivity", "updating Schedule for address_id", Core.getInstance().getAddressId());
                tokenRefresh();

                // this app id gets no schedule update
                if (Core.getInstance().getInforinoAppsId() != 22433) {

                    mService.getSchedule(
                            Core.getInstance().getInforinoAppsId(), 2, Core.getInstance().getAddressId()
                    ).enqueue(new retrofit2.Callback<ApiResponse<FullScheduleDto>>() {
                        @Override
                        public void onResponse(Call<ApiResponse<FullScheduleDto>> call2, Response<ApiResponse<FullScheduleDto>> response2) {
                            Log.d("BaseActivity", "updating Schedule for address_id", Core.getInstance().getAddressId(), "success");
                            DatabaseHelper.updateSchedule(response2.body().getPayload(FullScheduleDto.class));
                        }
                        @Override
                        public void onFailure(Call<ApiResponse<FullScheduleDto>> call2, Throwable t) {
                            Log.d("BaseActivity", "updating Schedule for address_id", Core.getInstance().getAddressId(), "failed", t.getMessage());
                            t.printStackTrace();
                        }
                    });

                }

                Log.d("BaseActivity", "Pre-showNotificationPopup()");
                refreshDrawer();
                presentDrawer();
                showNotificationPopup();
                requestNotificationPermission();

            }
        } else
        if (target.equals("show_drawer")) {
            mDrawer.openDrawer(mDrawerList);

        } else
        if (target.equals("ab_up_button")) {
            if (navigationManager.getBackStackEntryCount() > 0) {
                onBackPressed();
            } else {
                mDrawer.openDrawer(mDrawerList);
            }
        } else
        if (target.equals("ab_search_button")) {
                showSearchBar(true, false);
        } else
        if (target.equals("ab_discount_button")) {
            showDiscountPopup();
        } else
        if (target.equals("showmenu")) {
            mDrawer.openDrawer(mDrawerList);

        } else
        if (target.equals("back")) {
            onBackPressed();

        } else
        if (target.equals("call")) {
            startActivity(IntentUtil.dialIntent((String) argument));

        } else
        if (target.equals("checkout_select")) {
            String orderType = (String) argument;
            if (TextUtils.isEmpty(orderType)) {
                showCheckoutTypeSelection();
            } else {
                switch (BaseCheckoutFragment.OrderTypeEnum.fromString(orderType)) {
                    case OrderTypePickup:
                        performAction("checkout_pickup");
                        break;
                    case OrderTypePreOrder:
                        performAction("checkout_preorder");
                        break;
                    case OrderTypeTC:
                        performAction("checkout_tc");
                        break;
                    case OrderTypePost:
                        performAction("checkout_post");
                        break;
                    default:
                        performAction("checkout");
                        break;
                }
            }
        } else
        if (target.equals("checkout") || target.equals("create_appointment") || target.equals("checkout_pickup") || target.equals("checkout_preorder") || target.equals("checkout_tc") || target.equals("checkout_post")) {
            if (Cart.getInstance().isEmpty()) {
                BaseDialog.show(
                        mCurrentFragment,
                        "Ваша корзина пуста",
                        "Вы можете начать делать Заказ.",
                        new String[]{"\u041e\u041a"}
                );
            } else {
                OrderType orderType = null;
                switch (target) {
                    case "create_appointment":
                    case "checkout":
                        orderType = OrderHelper.getOrderType("delivery");
                        if (orderType != null && Core.getInstance().getPolygonId() > 0) {
                            DeliveryPolygon polygon = Core.getInstance().getDaoSession().getDeliveryPolygonDao().load(Core.getInstance().getPolygonId());
                            if (polygon != null && polygon.getMinimumCart() > 0) {
                                orderType.setMinimumOrder(polygon.getMinimumCart());
                            }
                        } else if (orderType != null && Core.getInstance().getAddressId() > 0) {
                            List<DeliveryRules> addrRules = Core.getInstance().getDaoSession().getDeliveryRulesDao().queryBuilder().where(DeliveryRulesDao.Properties.AddressId.eq(Core.getInstance().getAddressId())).list();
                            if (addrRules.size() > 0 && addrRules.get(0).getMinimumCart() > 0) {
                                orderType.setMinimumOrder(addrRules.get(0).getMinimumCart());
                            }
                        }
                        break;
                    case "checkout_pickup":
                        orderType = OrderHelper.getOrderType("pickup");
                        break;
                    case "checkout_preorder":
                        orderType = OrderHelper.getOrderType("preorder");
                        break;
                    case "checkout_tc":
                        orderType = OrderHelper.getOrderType("delivery_tc");
                        break;
                    case "checkout_post":
                        orderType = OrderHelper.getOrderType("delivery_post");
                        break;
                }
                if (orderType != null && orderType.getMinimumOrder() > 0 && Cart.getInstance().getDiscountedPrice(orderType.getAlias()) < orderType.getMinimumOrder()) {
                    String message;
                    if (OrderHelper.getDiscountPercent(orderType.getAlias()) > 0) {
                        message = String.format("Ваш заказ недостаточен. Минимальная сумма заказа: %s\nСумма вашего заказа с учетом скидки %.0f%% составляет %s",
                                StyleHelper.getFormattedPrice(orderType.getMinimumOrder()),
                                OrderHelper.getDiscountPercent(orderType.getAlias()),
                                StyleHelper.getFormattedPrice(Cart.getInstance().getDiscountedPrice(orderType.getAlias()))
                        );
                    } else {
                        message = String.format("Ваш заказ недостаточен. Минимальная сумма заказа: %s", StyleHelper.getFormattedPrice(orderType.getMinimumOrder()));
                    }
                    BaseDialog.show(
                            mCurrentFragment,
                            "Заказ недостаточен",
                            message,
                            new String[]{"\u041e\u041a"}
                    );
                } else {

                    mCurrentFragment = getCurrentFragment();
                    Fragment next = navigationManager.getFragmentByRoute(target, argument);

                    if ((next != null) && (!Utils.equalFragments(mCurrentFragment, next))) {
                        hideSearchBar();
                        mCurrentFragment = next;
                        Core.getAnalytics().logPageViews(target, argument != null ? argument.toString() : null, null);
                        navigationManager.replace(mActivityContainer, mCurrentFragment);

                        navigationManager.executePendingTransactions();
                        boolean isFirst = navigationManager.getBackStackEntryCount() == 0;
                        if (isFirst) {
                            Log.d("BaseActivity", "performAction: is firstBackStackTransaction");
                            UpButton.setImageResource(StyleHelper.getThemedDrawable(R.attr.ic_menu));
                            mUpdatesBadge.setVisibility(mUpdatesBadge.getText().equals("0") ? View.GONE : View.VISIBLE);
                        } else {
                            UpButton.setImageResource(StyleHelper.getThemedDrawable(R.attr.ic_back));
                            mUpdatesBadge.setVisibility(View.GONE);
                        }
                    }
                }
            }
        } else {
            // use route
            mCurrentFragment = getCurrentFragment();
            Fragment next = navigationManager.getFragmentByRoute(target, argument);
            if (next != null && !Utils.equalFragments(mCurrentFragment, next)) {
                hideSearchBar();
                mCurrentFragment = next;
                Core.getAnalytics().logPageViews(target, argument != null ? argument.toString() : null, null);
                navigationManager.replace(mActivityContainer, mCurrentFragment);

                navigationManager.executePendingTransactions();
                boolean isFirst = navigationManager.getBackStackEntryCount() == 0;
                if (isFirst) {
                    Log.d("BaseActivity", "performAction: is firstBackStackTransaction");
                    UpButton.setImageResource(StyleHelper.getThemedDrawable(R.attr.ic_menu));
                    mUpdatesBadge.setVisibility(mUpdatesBadge.getText().equals("0") ? View.GONE : View.VISIBLE);
                } else {
                    UpButton.setImageResource(StyleHelper.getThemedDrawable(R.attr.ic_back));
                    mUpdatesBadge.setVisibility(View.GONE);
                }
            }
        }

        navigationManager.showDelayedPopup(this);
    }



    public void performAction(String target, Object... arguments) {

        Fragment next = navigationManager.getFragmentByRoute(target, arguments);
        if (next == null) {
            performAction(target, arguments[0]);
        } else
        if (next != null && !Utils.equalFragments(mCurrentFragment, next)) {

            hideSearchBar();

            mCurrentFragment = next;

            Core.getAnalytics().logPageViews(target, arguments != null && arguments.length > 0 ? arguments[0].toString() : null, null);

            navigationManager.replace(mActivityContainer, mCurrentFragment);

            navigationManager.executePendingTransactions();
            boolean isFirst = navigationManager.getBackStackEntryCount() == 0;
            if (isFirst) {
                Log.d("BaseActivity", "performAction: is firstBackStackTransaction");
                UpButton.setImageResource(StyleHelper.getThemedDrawable(R.attr.ic_menu));

                mUpdatesBadge.setVisibility(mUpdatesBadge.getText().equals("0") ? View.GONE : View.VISIBLE);
            } else {
                UpButton.setImageResource(StyleHelper.getThemedDrawable(R.attr.ic_back));
                mUpdatesBadge.setVisibility(View.GONE);
            }
            navigationManager.showDelayedPopup(this);
        }
    }



    private void showCheckoutTypeSelection() {
        if (Cart.getInstance().isEmpty()) {
            BaseDialog.show(
                    mCurrentFragment,
                    "Ваша корзина пуста",
                    "Вы можете начать делать Заказ."
            );
        } else {
            Core core = Core.getInstance();
            OrderType orderType = null;
            final Map<String, String> checkoutTypes = new LinkedHashMap<>();
            if (core.hasDelivery()) {
                orderType = OrderHelper.getOrderType("delivery");
                checkoutTypes.put(
                        orderType != null && !TextUtils.isEmpty(orderType.getTitle()) ? orderType.getTitle() : getString(R.string.delivery),
                        "checkout"
                );
            }
            if (core.hasPickup()) {
                orderType = OrderHelper.getOrderType("pickup");
                checkoutTypes.put(
                        orderType != null && !TextUtils.isEmpty(orderType.getTitle()) ? orderType.getTitle() : getString(R.string.pickup),
                        "checkout_pickup"
                );
            }
            if (core.hasPreorder()) {
                orderType = OrderHelper.getOrderType("preorder");
                checkoutTypes.put(
                        orderType != null && !TextUtils.isEmpty(orderType.getTitle()) ? orderType.getTitle() : getString(R.string.preorder),
                        "checkout_preorder"
                );
            }
            if (core.hasTCDelivery()) {
                orderType = OrderHelper.getOrderType("delivery_tc");
                checkoutTypes.put(
                        orderType != null && !TextUtils.isEmpty(orderType.getTitle()) ? orderType.getTitle() : getString(R.string.delivery_tc),
                        "checkout_tc"
                );
            }
            if (core.hasPostDelivery()) {
                orderType = OrderHelper.getOrderType("delivery_post");
                checkoutTypes.put(
                        orderType != null && !TextUtils.isEmpty(orderType.getTitle()) ? orderType.getTitle() : getString(R.string.delivery_post),
                        "checkout_post"
                );
            }

            final String[] types = checkoutTypes.keySet().toArray(new String[checkoutTypes.keySet().size()]);

            if (types.length > 1) {
                if (mCheckoutPickerDialog != null) return;

                mCheckoutPickerDialog = new AlertDialog.Builder(this)
                        .setItems(types, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                performAction(checkoutTypes.get(types[which]));
                                mCheckoutPickerDialog = null;
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                mCheckoutPickerDialog = null;
                            }
                        })
                        .show();
            } else {
                performAction(checkoutTypes.get(types[0]));
            }
        }
    }



    private Fragment getCurrentFragment() {
        return navigationManager.getFragmentById(mActivityContainer);
    }

    private boolean allowExitFragment(boolean pressed) {
        if (getCurrentFragment() instanceof OnPreExitFragmentListener) {
            return ((OnPreExitFragmentListener)getCurrentFragment()).onPreExitFragment(pressed);
        } else {
            return true;
        }
    }

    @Override
    public void onBackPressed() {
        if (!allowExitFragment(true)) return;
        if (searchBarIsShown()) {
            hideSearchBar();
            return;
        }
        super.onBackPressed();

        mCurrentFragment = getCurrentFragment();
        if (mCurrentFragment != null) mCurrentFragment.onResume();
        if (UpButton != null) {
            boolean isFirst = navigationManager.getBackStackEntryCount() == 0;
            if (isFirst) {
                UpButton.setImageResource(StyleHelper.getThemedDrawable(R.attr.ic_menu));
                mUpdatesBadge.setVisibility(!mUpdatesBadge.getText().equals("0") ? View.VISIBLE : View.GONE);
            } else {
                UpButton.setImageResource(StyleHelper.getThemedDrawable(R.attr.ic_back));
                mUpdatesBadge.setVisibility(View.GONE);
            }
        }
        if (mDataReloadNeeded) {
            mDataReloadNeeded = false;
            showSplashScreen(mSplashLogo, mSplashBackgroundColor);
        }
        if (mSearchResults != null && mSearchResults.hasResults()) {
            showSearchBar(false, true);
            findViewById(R.id.fragment_search_results).setVisibility(View.VISIBLE);
        }

    }


    @Override
    public void databaseUpdateCompleted(Object type) {
        Log.d("BaseActivity", String.format("databaseUpdateCompleted(%s)", type));
        if (type.equals("menu")) {
            if (mMenuRequired) {
                List<MenuCategory> categories = Core.getInstance().getDaoSession().getMenuCategoryDao().queryBuilder().where(MenuCategoryDao.Properties.CategoryType.eq(10)).list();
                retrofit2.Callback callback = new retrofit2.Callback<ApiResponse<MenuPositionsDto>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<MenuPositionsDto>> call, Response<ApiResponse<MenuPositionsDto>> response) {
                        Log.d("DBG", call.request().url().toString());
                        DatabaseHelper.updateMenuPositions(response.body().getPayload(MenuPositionsDto.class), BaseActivity.this);
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<MenuPositionsDto>> call, Throwable t) {
                        Log.e("BaseActivity", call.request().url().toString());
                        FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                        FirebaseCrashlytics.getInstance().recordException(t);
                    }
                };
                for (MenuCategory category : categories) {
                    Core.getInstance().getApiService().getMenuPositions(Core.getInstance().getInforinoAppsId(), 8, category.getId(), 0L).enqueue(callback);
                }
            }
            mMenuRequired = false;
        }
    }

}
