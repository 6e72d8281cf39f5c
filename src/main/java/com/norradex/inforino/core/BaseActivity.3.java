package com.norradex.inforino.core;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.norradex.inforino.core.api.ApiRequest;
import com.norradex.inforino.core.api.ApiResponse;
import com.norradex.inforino.core.api.dto.About;
import com.norradex.inforino.core.api.dto.AfishaEvent;
import com.norradex.inforino.core.api.dto.ApplicationStyle;
import com.norradex.inforino.core.api.dto.Buttons;
import com.norradex.inforino.core.api.dto.DrawerButton;
import com.norradex.inforino.core.api.dto.GalleryDto;
import com.norradex.inforino.core.api.dto.NewsItemDto;
import com.norradex.inforino.core.api.dto.Notification;
import com.norradex.inforino.core.api.dto.PickupTermsDto;
import com.norradex.inforino.core.api.dto.RoundButton;
import com.norradex.inforino.core.api.dto.ScheduleDto;
import com.norradex.inforino.core.api.v2.AppsInforinoService;
import com.norradex.inforino.core.api.v2.DiscountDto;
import com.norradex.inforino.core.api.v2.PersonalOffer;
import com.norradex.inforino.core.database.Address;
import com.norradex.inforino.core.database.Album;
import com.norradex.inforino.core.database.DatabaseHelper;
import com.norradex.inforino.core.database.FreezeRule;
import com.norradex.inforino.core.database.Offer;
import com.norradex.inforino.core.database.StoEvent;
import com.norradex.inforino.core.database.StoEventDao;
import com.norradex.inforino.core.database.TeamMember;
import com.norradex.inforino.core.database.Video;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.readystatesoftware.viewbadger.BadgeView;
import com.squareup.picasso.Callback;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import org.greenrobot.greendao.async.AsyncOperationListener;

import retrofit2.Call;
import retrofit2.Response;

import trikita.log.Log;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener, ApiRequest.ResponseListener,
        AdapterView.OnItemClickListener, DatabaseHelper.DatabaseUpdateListener, AsyncOperationListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, SaveImageTarget.SaveImageListener {
    public ImageView UpButton;
    private Toolbar mSearchBar;
    private ImageButton mSearchButton;
    private ImageButton mFavButton;
    private ImageButton mRefreshButton;
    private ImageView mCartButton;
    private ImageButton mDiscountButton;
    private Toolbar mActionBar;
    private ImageView mLogoView;
    private View mRightLogo;
    private TextView mToolbarHeader;
    private DrawerLayout mDrawer;
    private DrawerListAdapter mDrawerAdapter;
    private ListView mDrawerList;


    private View mMainToolbar;
    private BadgeView mUpdatesBadge;
    private int mPendingApiRequests;
    private boolean mAddressRequired;
    private boolean mButtonsRequired;
    protected Buttons mButtons;
    private List<Album> mAlbums;
    private About mAbout;
    private List<AfishaEvent> mAfishaEvents;
    private View.OnTouchListener mOnSwipeTouchListener;

    private  AppsInforinoService mService;

    private List<ApiRequest.Method> mFailedApiMethods = new ArrayList<>();




    private void showStoRecommendation() {

        List<StoEvent> list = Core.getInstance().getDaoSession().getStoEventDao().queryBuilder()
                .where(StoEventDao.Properties.Status.eq("Запланировано"))
                .orderAsc(StoEventDao.Properties.DateBegin)
                .limit(1).list();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.getLong("last_recommendation_shown", 0);

        if (list.size() > 0) {

            preferences.edit().putLong("last_recommendation_shown", new Date().getTime()).apply();
            StoRecommendationsBottomSheet sheet = StoRecommendationsBottomSheet.newInstance(list.get(0));
            sheet.show(getSupportFragmentManager(), null);
        }
    }


    protected void refreshDrawer() {
        List<DrawerButton> buttons;
        if (Core.getInstance().getApplicationStyle().ShowQuickAccessInLeftMenu) {
            buttons = getAllDrawerButtons();
        } else {
            buttons = getDrawerButtons(false);
        }
        mDrawerAdapter.setObjects(buttons);

    }

    protected List<DrawerButton> getPersonalButtons() {
        return new ArrayList<>();
    }

    // On first launch: offer the bonus card and briefly show the drawer
    private void presentDrawer()
    {
        if(PreferencesHelper.getApplicationPreferences().getBoolean("launch", true))
        {

            if(Core.getInstance().getBonusCardSettings() != null && Core.getInstance().getBonusCard() != null) {
                if(Core.getInstance().getBonusCardSettings().showGreetingBanner() && !Core.getInstance().getBonusCard().Active) {

                    MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                            .title("Спасибо, что установили наше приложение!")
                            .content(TextUtils.isEmpty(Core.getInstance().getBonusCardSettings().greetingBanner()) ? "Вам в подарок 1000 бонусов которые вы сможете использовать оплачивая заказы через приложение." : Core.getInstance().getBonusCardSettings().greetingBanner())
                            .negativeText("Не надо")
                            .positiveText("Получить");

                    builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            performAction("bonus_card");
                        }
                    });

                    MaterialDialog dialog = builder.build();
                    dialog.show();


                }
            }

            PreferencesHelper.getApplicationPreferences().edit().putBoolean("launch", false).apply();
            mDrawer.openDrawer(mDrawerList);
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (mDrawer.isDrawerOpen(mDrawerList)) {
                        mDrawer.closeDrawer(mDrawerList);
                    }
                }
            }, 2000);

        }
    }

    private void setUpActionBar() {
        StyleHelper.setHeaderBackground(mActionBar);
        mSearchBar.setBackgroundColor(Color.parseColor("#f2f2f2"));
        mMainToolbar = mActionBar.findViewById(R.id.main_toolbar);

        View mainMenu = mActionBar.findViewById(R.id.main_menu);
        mLogoView = (ImageView) mActionBar.findViewById(R.id.ab_logo);
        mRightLogo = mActionBar.findViewById(R.id.right_logo);
        ImageView rightLogeVIew = (ImageView) mActionBar.findViewById(R.id.right_logo_image);
        if (Core.getInstance().getApplicationStyle().ShowLogoOnRight) {
            mMainToolbar.setVisibility(View.VISIBLE);
            mMainToolbar.setPadding(0, 0, StyleHelper.getDimension(R.dimen.action_bar_thin), 0);


            mLogoView.setVisibility(View.GONE);
            mRightLogo.setVisibility(View.VISIBLE);

            mainMenu.setVisibility(View.GONE);

        } else {
            mMainToolbar.setVisibility(View.VISIBLE);
            mRightLogo.setVisibility(View.GONE);

        }
        Core.getPicasso()
                .load(Core.getInstance().getApplicationStyle().getLogo())
                .transform(new PicassoDensityTransformation())
                .placeholder(R.drawable.placeholder_gallery)
                .error(R.drawable.placeholder_gallery)
                .into(!Core.getInstance().getApplicationStyle().ShowLogoOnRight ? mLogoView : rightLogeVIew);

        mLogoView.setOnClickListener(this);
        mLogoView.setOnTouchListener(mOnSwipeTouchListener);

        mToolbarHeader = (TextView) findViewById(R.id.ab_header);
        mToolbarHeader.setVisibility(View.GONE);


        UpButton = (ImageView) mActionBar.findViewById(R.id.ab_up_button);
        UpButton.setImageResource(StyleHelper.getThemedDrawable(R.attr.ic_menu));
        UpButton.setOnClickListener(this);
        mUpdatesBadge = new BadgeView(this, UpButton);



        mFavButton = (ImageButton) mActionBar.findViewById(R.id.ab_fav_button);

        mRefreshButton = (ImageButton) mActionBar.findViewById(R.id.ab_refresh_button);
        mRefreshButton.setImageResource(StyleHelper.getThemedDrawable(R.attr.ic_refresh));
        mCartButton = (ImageView) mActionBar.findViewById(R.id.ab_cart_button);


        if (Core.getInstance().hasCart()) {
            if (Core.getInstance().getApplicationStyle().getApplicationType() == AppType.BeautyShop) {
                mCartButton.setImageResource(StyleHelper.getThemedDrawable(R.attr.ic_attend));
            } else {
                mCartButton.setImageResource(StyleHelper.getThemedDrawable(R.attr.ic_cart));
            }
            mCartButton.setOnClickListener(this);
            BadgeView cartBadge = new BadgeView(this, mCartButton);
            Cart.getInstance().setBadgeView(cartBadge);
        }
        else
        {
            mCartButton.setImageResource(R.drawable.empty_drawable);
        }
        if(!Core.getInstance().getApplicationStyle().isSearchAvailable())
        {
            mSearchButton.setImageResource(R.drawable.empty_drawable);
        }
        updateDiscount();
        updateActionBarButtons(true);
    }

    public ImageButton getRefreshButton() {
        return mRefreshButton;
    }

    public ImageButton getFavoriteButton() {
        return mFavButton;
    }

    public void updateActionBarButtons(boolean show) {
        if (!show) {
            UpButton.setVisibility(View.GONE);
            mSearchButton.setVisibility(View.GONE);
            mDiscountButton.setVisibility(View.GONE);
            mCartButton.setVisibility(View.GONE);
            ((FrameLayout) getCartButton().getParent()).setVisibility(View.GONE);
            mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            ApplicationStyle style = Core.getInstance().getApplicationStyle();
            DiscountDto discount = Core.getInstance().getDiscount();
            Cart cart = Cart.getInstance();
            UpButton.setVisibility(View.VISIBLE);
            if (mSearchButton != null) {
                if (style.isSearchAvailable()) {
                    mSearchButton.setVisibility(View.VISIBLE);
                }
                else {
                    mSearchButton.setVisibility(View.GONE);
                }
            }
            if (Core.getInstance().hasCart() && cart.getOrderList().size() > 0) {
                mCartButton.setVisibility(View.VISIBLE);
                ((FrameLayout) getCartButton().getParent()).setVisibility(View.VISIBLE);
                mDiscountButton.setVisibility(View.GONE);
            } else if (discount.getDiscountFirst() > 0 && discount.getOrderCount() == 0) {
                mDiscountButton.setVisibility(View.VISIBLE);
                mCartButton.setVisibility(View.GONE);
                ((FrameLayout) getCartButton().getParent()).setVisibility(View.GONE);
            } else {
                mDiscountButton.setVisibility(View.GONE);
                mCartButton.setVisibility(View.GONE);
                ((FrameLayout) getCartButton().getParent()).setVisibility(View.GONE);
            }
            mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    public View getCartButton() {
        return mCartButton;
    }

    private void updateDiscount() {

        if (mDiscountButton == null) {
            return;
        }

        DiscountDto discount = Core.getInstance().getDiscount();
        if (discount != null && discount.getDiscountFirst() > 0) {

            if (Core.getInstance().getApplicationStyle().isSpecialDiscountEnabled() && discount.getDiscountSpecial() > 0) {
                mDiscountButton.setImageResource(StyleHelper.getThemedDrawable(R.attr.ic_gift));
            } else {
                mDiscountButton.setImageResource(StyleHelper.getThemedDrawable(R.attr.ic_discount));
            }

        } else {
            mDiscountButton.setImageResource(R.drawable.empty_drawable);
        }

    }
    @Override
    protected void onNewIntent(Intent intent) {
        Log.d("BaseActivity","onNewIntent");
        super.onNewIntent(intent);
        setIntent(intent);
    }

    public void requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            BaseActivityPermissionsDispatcher.requestNotificationPermissionResultWithPermissionCheck(this, new PermissionRequestCallback() {
                @Override
                public void onPermissionGranted(Permission permission) {
                    Log.d("Notification Permission Granted");
                }

                @Override
                public void onPermissionDenied(Permission permission) {
                    Log.e("Notification Permission Denied");
                    FirebaseCrashlytics.getInstance().recordException(new SecurityException("Notification Permission Denied"));
                }
            });
        }
    }


    private void showNotificationPopup() {

        if(mService != null) {
            mService.getPersonalOffers(Core.getInstance().getInforinoAppsId(), 4, "android", Core.getInstance().getAndroidDeviceId())
                    .enqueue(new retrofit2.Callback<ApiResponse>() {
                        @Override
                        public void onResponse(Call<ApiResponse> call, retrofit2.Response<ApiResponse> response) {
                            // Error responses carry no body
                            if (response.body() != null) {
                                Core.getInstance().setPersonalOffers(response.body().getPayload(PersonalOffer[].class));
                            }
                        }

                        @Override
                        public void onFailure(Call<ApiResponse> call, Throwable t) {
                            Log.e("BaseActivity", call.request().url().toString());
                            FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                            FirebaseCrashlytics.getInstance().recordException(t);
                        }
                    });
        }


        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {


                if(Core.getInstance().getActivity() == null) return;
                Fragment fragment = Core.getInstance().getActivity().getCurrentFragment();
                if(getIntent().getExtras() != null) {

                    try
                    {
                        final Notification notification = Notification.tryParse(BaseActivity.this, getIntent().getExtras());
                        // Show each pushed notification only once
                        if (!(PreferencesHelper.getApplicationPreferences().getLong("last_notification_id", 0) == notification.getNotificationId().longValue())) {
                            showNotification(notification, true);
                            PreferencesHelper.getApplicationPreferences().edit().putLong("last_notification_id", notification.getNotificationId()).apply();
                        }
                    }
                    catch (IllegalArgumentException e)
                    {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                }
                else
                {

                    if(Core.getInstance().getInforinoAppsId() == 74483)
                    {
                        if(PreferencesHelper.getApplicationPreferences().getBoolean("PROMO_SHOWN", true))
                        {
                            PreferencesHelper.getApplicationPreferences().edit().putBoolean("PROMO_SHOWN", false).apply();
                            final BaseDialog dialog = BaseDialog.show(fragment, "Спасибо за установку DemoShop", "Введите промо-код и получите скидку 10%",
                                    new String[]{"Не знаю", "Знаю"});
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    Object object = dialog.getSelectedButton();
                                    if(object != null) {
                                        if (object.equals("2")) {
                                            performAction("promo_code");
                                        }
                                    }
                                }
                            });
                        }
                    }
                    else if(Core.getInstance().getDiscount().getOrderFirst().getTime() == 0L)
                    {
                        showDiscountPopup();
                    }
                }
            }
        }, 100);


    }

    private void showDiscountPopup() {
        if(Core.getInstance().getActivity() == null) return;
        Fragment fragment = Core.getInstance().getActivity().getCurrentFragment();
        if (Core.getInstance().getApplicationStyle().isSpecialDiscountEnabled() && Core.getInstance().getDiscount().getDiscountSpecial() > 0) {
            DiscountDto discount = Core.getInstance().getDiscount();
            if (TextUtils.isEmpty(discount.getDiscountTerms())) {
                if (discount.getDiscountFirst() > 0) {

                    if (Core.getInstance().getDiscount().isDiscountSpecialRepeat()) {
                        BaseDialog.show(fragment, getString(R.string.personal_discount_title), getString(R.string.personal_discount_special_repeat,
                                discount.getDiscountFirst(), discount.getDiscountSpecialDays(), discount.getDiscountSpecial(),
                                discount.getDiscountSpecial(), discount.getDiscountSpecialDays(), discount.getDiscount()));
                    } else {
                        BaseDialog.show(fragment, getString(R.string.personal_discount_title), getString(R.string.personal_discount_special,
                                discount.getDiscountFirst(), discount.getDiscountSpecialDays(), discount.getDiscountSpecial(),
                                discount.getDiscount()));
                    }
                }
            } else {
                BaseDialog.show(fragment, getString(R.string.personal_discount_title), discount.getDiscountTerms());
            }
        } else if (!Core.getInstance().getApplicationStyle().hasOrders() && Core.getInstance().getDiscount().getDiscountFirst() > 0) {
            BaseDialog.show(fragment, getString(R.string.personal_discount_title),
                    getString(R.string.personal_discount, Core.getInstance().getDiscount().getDiscountFirst()));
        }
    }

    public List<RoundButton> getRoundButtons() {
        return mButtons.getRoundButtons();
    }

    public Buttons getButtons()
    {
        return mButtons;
    }

    public List<DrawerButton> getAllDrawerButtons() {
        List<DrawerButton> allButtons = new ArrayList<>();
        if (mButtons != null) {
            allButtons.addAll(mButtons.getDrawerButtons());
        }

        allButtons.addAll(getPersonalButtons());


        return allButtons;
    }

    public List<DrawerButton> getDrawerButtons(boolean quickAccess) {

        List<DrawerButton> allButtons = getAllDrawerButtons();
        List<DrawerButton> selectedButtons = new ArrayList<>();

        for (DrawerButton b : allButtons) {
            if (b.QuickAccess == quickAccess) {
                selectedButtons.add(b);
            }
        }
        return selectedButtons;
    }

    public List<Album> getAlbums() {
        return mAlbums;
    }

    public About getAbout() {
        return mAbout;
    }

    public List<AfishaEvent> getAfishaEvents() {
        return mAfishaEvents;
    }


    @Override
    public void onApiCallSuccess(Object method, Object response) {
        Log.d("BaseActivity","onApiCallSuccess " +  method);
        mPendingApiRequests--;

        if (response != null && !method.equals(ApiRequest.Method.GetMenu)) {
            if (method.equals(ApiRequest.Method.GetSchedule)) {
                DatabaseHelper.updateSchedule((ScheduleDto) response);
            } else if (method.equals(ApiRequest.Method.GetAddresses)) {
                DatabaseHelper.updateAddresses((Address[]) response);
                mAddressRequired = false;
            } else if (method.equals(ApiRequest.Method.GetButtons)) {
                mButtons = (Buttons) response;
                mButtonsRequired = false;
            } else if (method.equals(ApiRequest.Method.GetOffers)) {
                DatabaseHelper.updateOffers((Offer[]) response);
            } else if (method.equals(ApiRequest.Method.GetNews)) {
                DatabaseHelper.updateNews((NewsItemDto[]) response);
            } else if (method.equals(ApiRequest.Method.GetAlbums)) {
                mAlbums = Arrays.asList((Album[]) response);
            } else if (method.equals(ApiRequest.Method.GetAbout)) {
                mAbout = (About) response;
            } else if (method.equals(ApiRequest.Method.GetGallery)) {
                DatabaseHelper.updateGallery((GalleryDto) response);
            } else if (method.equals(ApiRequest.Method.GetVideos)) {
                DatabaseHelper.updateVideos((Video[]) response);
            } else if (method.equals(ApiRequest.Method.GetTeam)) {
                DatabaseHelper.updateTeam((TeamMember[]) response);
            } else if (method.equals(ApiRequest.Method.GetPickupTerms)) {
                Core.getInstance().setPickupTerms((PickupTermsDto)response);
            }
            else if (method.equals(ApiRequest.Method.GetFitnessFreezeRules)) {
                DatabaseHelper.updateFreezeRules((FreezeRule[])response);
            }
        }
        tryUpdateUI();
    }

    @Override
    public void onApiCallFailure(Object method, Exception e) {
        Log.e("BaseActivity", "onApiCallFailure " + method + ", " + e.getMessage());
        FirebaseCrashlytics.getInstance().recordException(e);
        mPendingApiRequests--;


        if (method instanceof ApiRequest.Method) {
            addFailedRequestToQueue((ApiRequest.Method) method);
        }

        tryUpdateUI();
    }

    private void addFailedRequestToQueue(ApiRequest.Method method) {
        mFailedApiMethods.add(method);
    }
}
