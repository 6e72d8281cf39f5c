package com.norradex.inforino.core;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.norradex.inforino.core.api.ApiRequest;
import com.norradex.inforino.core.api.ApiResponse;
import com.norradex.inforino.core.api.dto.Notification;
import com.norradex.inforino.core.api.v2.AppsInforinoService;
import com.norradex.inforino.core.api.v2.NotificationStatistics;
import com.norradex.inforino.core.api.v2.PersonalOffer;
import com.norradex.inforino.core.api.v2.PriceListDataVersionsDto;
import com.norradex.inforino.core.api.v2.PriceListProductsDto;
import com.norradex.inforino.core.database.DatabaseHelper;
import com.norradex.inforino.core.database.PriceCategory;
import com.norradex.inforino.core.fragments.ActionBarFragment;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.readystatesoftware.viewbadger.BadgeView;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.greendao.async.AsyncOperation;
import org.greenrobot.greendao.async.AsyncOperationListener;
import org.greenrobot.greendao.async.AsyncSession;

import retrofit2.Call;
import retrofit2.Response;

import trikita.log.Log;

public abstract class BaseActivity extends AppCompatActivity implements
        View.OnClickListener,
        ApiRequest.ResponseListener,
        AdapterView.OnItemClickListener,
        DatabaseHelper.DatabaseUpdateListener,
        AsyncOperationListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        SaveImageTarget.SaveImageListener {

    protected int mPendingDownloads = 0;

    private NavigationManager navigationManager;

    protected int mActionBarContainer;

    private List<PriceCategory> mCategories;
    private AsyncSession mAsyncDao;
    private int mPendingDBWrites;
    private int mPendingApiRequests;
    private Iterator<PriceCategory> mCategoryIterator;
    private PriceListDataVersionsDto mVersions;
    private Map<UpdateType, Integer> mUpdates;
    private BadgeView mUpdatesBadge;

    private boolean mImagesPreloaded;
    private boolean mDataReloadNeeded;

    private Boolean mCardFragmentWasPopup;

    protected Fragment mCurrentFragment;
    private ArrayList<SaveImageTarget> mPhotoRequests;
    private AppsInforinoService mService;

    private ListView mDrawerList;

    private TextWatcher mSearchBarFieldTextWather;

    public ActionBarFragment getActionBarFragment() {
        return (ActionBarFragment) navigationManager.getFragmentById(mActionBarContainer);
    }

    public void toggleActionBarControls(int visibility) {
        updateActionBarButtons(visibility == View.VISIBLE);
    }

    public void setDataReloadNeeded(boolean dataReloadNeeded) {
        mDataReloadNeeded = dataReloadNeeded;
    }

    @Override
    public void onAsyncOperationCompleted(final AsyncOperation operation) {
        Log.d("BaseActivity", "onAsyncOperationCompleted ");
        mPendingDBWrites--;
        fetchNextProducts();
    }

    public void showNotification(Notification notification) {
        showNotification(notification, false);
    }

    public void showNotification(final Notification data, boolean isBackOffline) {
        Log.d("BaseActivity", String.format("showNotification(%s)", data.toString()));
        String buttons[];
        final String token = PreferenceManager.getDefaultSharedPreferences(this).getString("notificationToken", "");
        Integer applicationId = Core.getInstance().getInforinoAppsId();
        Integer sourceType = 4;
        if (!isBackOffline) {
            RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)).play();
            if (data.hasLandingAction()) {
                buttons = new String[]{"OK", data.getButtonTitle()};
            } else {
                buttons = new String[]{"OK"};
            }
        } else {
            if (data.hasLandingAction()) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        performAction(data.getAction(), data.getArgument());
                    }
                }, 250);
                retrofit2.Call<Void> call = mService.sendNotificationStatistics(applicationId, sourceType, new NotificationStatistics(token, data.getNotificationId(), "conversion"));
                call.enqueue(new retrofit2.Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, retrofit2.Response<Void> response) {

                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {

                    }
                });
            }
            buttons = new String[]{"OK"};
        }

        if (mCurrentFragment != null) {
            retrofit2.Call<ApiResponse> h = mService.getPersonalOffers(applicationId, sourceType, "android", Core.getInstance().getAndroidDeviceId());
            h.enqueue(new retrofit2.Callback<ApiResponse>() {
                @Override
                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                    PersonalOffer[] personalOffers = (PersonalOffer[]) response.body().getPayload(PersonalOffer[].class);
                    Core.getInstance().setPersonalOffers(personalOffers);
                }

                @Override
                public void onFailure(Call<ApiResponse> call, Throwable t) {
                    Log.e("BaseActivity", call.request().url().toString());
                    FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                    FirebaseCrashlytics.getInstance().recordException(t);
                }
            });

            String dialogTitle = data.getTitle();
            if (TextUtils.isEmpty(dialogTitle)) {
                dialogTitle = getString(R.string.app_name);
            }
            final BaseDialog dialog = BaseDialog.show(mCurrentFragment, dialogTitle, data.getMessage(), buttons);
            dialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(final DialogInterface dialog1) {
                    Object selectedButtonId = dialog.getSelectedButton();
                    Integer applicationId = Core.getInstance().getInforinoAppsId();
                    Integer sourceType = 4;
                    if (selectedButtonId != null && selectedButtonId.equals("2")) {
                        retrofit2.Call<Void> call = mService.sendNotificationStatistics(applicationId, sourceType, new NotificationStatistics(token, data.getNotificationId(), "conversion"));
                        call.enqueue(new retrofit2.Callback<Void>() {
                            @Override
                            public void onResponse(retrofit2.Call<Void> call, Response<Void> response) {
                            }

                            @Override
                            public void onFailure(retrofit2.Call<Void> call, Throwable t) {

                            }
                        });
                        performAction(data.getAction(), data.getArgument());
                    }
                    retrofit2.Call<Void> call = mService.sendNotificationStatistics(applicationId, sourceType, new NotificationStatistics(token, data.getNotificationId(), "read"));
                    call.enqueue(new retrofit2.Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {

                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {

                        }
                    });
                }
            });
        }
    }

    public AppsInforinoService getApiService() {
        return mService;
    }

    public int getUpdates() {
        int sum = 0;
        for (UpdateType updateType : UpdateType.values()) {
            sum += getUpdates(updateType);
        }
        return sum;
    }

    public int getUpdates(UpdateType updateType) {
        if (mUpdates.containsKey(updateType)) {
            return mUpdates.get(updateType);
        } else {
            return 0;
        }
    }

    public Boolean getmCardFragmentWasPopup() {
        return mCardFragmentWasPopup;
    }

    public void setmCardFragmentWasPopup(Boolean mCardFragmentWasPopup) {
        this.mCardFragmentWasPopup = mCardFragmentWasPopup;
    }


    @Override
    public void imageSaveSuccess(SaveImageTarget target, String location) {
        mPendingDownloads--;
        Log.d("BaseActivity", ":preloadImages onLoadingComplete(" + mPendingDownloads);
        if (mPendingDownloads == 0) {
            mImagesPreloaded = true;
            tryUpdateUI();
        }
        mPhotoRequests.remove(target);
    }

    @Override
    public void imageSaveFailed(SaveImageTarget target, String location) {
        Log.e("BaseActivity", ":preloadImages onLoadingFailed for url" + location);
        FirebaseCrashlytics.getInstance().log(":preloadImages onLoadingFailed for url" + location);
        mPendingDownloads--;
        if (mPendingDownloads == 0) {
            mImagesPreloaded = true;
            tryUpdateUI();
        }
        mPhotoRequests.remove(target);
    }

    private void displayVersionError() {
        final BaseDialog dialog = new BaseDialog();
        Bundle args = new Bundle();
        args.putString("ARG_TITLE", "Внимание");
        args.putString("ARG_MESSAGE", "Вышла новая версия приложения!\n" +
                "Вам необходимо установить обновление из Play Store");
        if (!TextUtils.isEmpty(Core.getInstance().getApplicationStyle().getStoreLink())) {
            args.putStringArray("ARG_BUTTONS", new String[]{"Обновить приложение", "Закрыть"});
            args.putInt("ARG_ORIENTATION", LinearLayout.VERTICAL);
        }
        dialog.setArguments(args);
        dialog.show(navigationManager.getFragmentManager(), "BaseActivity");
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog1) {
                Object res = dialog.getSelectedButton();
                if (res != null) {
                    if (res.equals("1")) {
                        startActivity(IntentUtil.openWebsiteIntent(Core.getInstance().getApplicationStyle().getStoreLink()));
                    }
                    finish();
                }
            }
        });
    }

    private void displayError(Integer errorCode, String message) {
        final BaseDialog dialog = new BaseDialog();
        Bundle args = new Bundle();
        args.putString("ARG_TITLE", "Внимание");
        args.putString("ARG_MESSAGE", "Приложение заблокировано на основании договора обслуживания");
        dialog.setArguments(args);
        dialog.show(navigationManager.getFragmentManager(), "BaseActivity");
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog1) {
                finish();
            }
        });
    }

    private void fetchNextProducts() {
        if (mCategoryIterator != null && mCategoryIterator.hasNext()) {
            List<Long> categories = new ArrayList<>();
            while (mCategoryIterator.hasNext() && categories.size() < 10) {
                categories.add(mCategoryIterator.next().getId());
            }
            retrofit2.Call<ApiResponse<PriceListProductsDto>> call =
                    mService.getPricelistProducts(
                            Core.getInstance().getInforinoAppsId(),
                            1,
                            categories, mVersions.getVersionProducts());
            call.enqueue(new retrofit2.Callback<ApiResponse<PriceListProductsDto>>() {
                @Override
                public void onResponse(Call<ApiResponse<PriceListProductsDto>> fcall, Response<ApiResponse<PriceListProductsDto>> response) {
                    PriceListProductsDto result = response.body().getPayload(PriceListProductsDto.class);
                    mPendingDBWrites++;
                    DatabaseHelper.updatePriceListProducts(result, mAsyncDao);
                    if (mPendingDBWrites < 4) {
                        fetchNextProducts();
                    }
                }

                @Override
                public void onFailure(Call<ApiResponse<PriceListProductsDto>> call, Throwable t) {
                    addFailedRequestToQueue(ApiRequest.Method.GetMenu);
                    Log.e("BaseActivity", "Failed to fetch products");
                    FirebaseCrashlytics.getInstance().log("Failed to fetch products");
                    FirebaseCrashlytics.getInstance().recordException(t);
                    t.printStackTrace();
                    mPendingApiRequests--;
                    tryUpdateUI();
                }
            });
        } else if (mPendingDBWrites == 0) {
            mCategories = null;
            mVersions = null;
            mCategoryIterator = null;
            mAsyncDao = null;
            mPendingApiRequests--;
            tryUpdateUI();
        }
    }

    private void fetchApiData(ApiRequest.Method apiMethod) {
        fetchApiData(apiMethod, null);
    }

    private void fetchApiData(ApiRequest.Method apiMethod, Map<String, String> params) {
        try {
            Log.d("onApiCallStart " + apiMethod.toString());
            ApiRequest.Builder builder = new ApiRequest.Builder()
                    .cid(Core.getInstance().getInforinoAppsId())
                    .method(apiMethod);
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    builder.addParameter(entry.getKey(), entry.getValue());
                }
            }
            ApiRequest request = builder.build();
            mPendingApiRequests++;
            request.getResponse(apiMethod, this);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Gets the current registration ID for application on GCM service, if there
     * is one.
     *
     * @return registration ID, or empty string if there is no existing
     * registration ID or it was stored for another app version.
     */
    private String getRegistrationId() {
        Log.d("BaseActivity", "getRegistrationId");
        final SharedPreferences prefs = PreferencesHelper.getApplicationPreferences();
        String registrationId = prefs.getString("gcm_registration_id" + Core.getInstance().getInforinoAppsId(), "");
        if (registrationId.isEmpty()) {
            Log.i("BaseActivity", "Registration not found.");
            return "";
        }
        // A regID stored by another app version is treated as missing.
        int registeredVersion = prefs.getInt("gcm_registration_app_ver" + Core.getInstance().getInforinoAppsId(), Integer.MIN_VALUE);
        int currentVersion = Core.getInstance().getApplicationVersionCode();
        if (registeredVersion != currentVersion) {
            Log.i("BaseActivity", "App version changed.");
            return "";
        }
        return registrationId;
    }

    /**
     * Stores the registration ID and the app versionCode in the
     * application's {@code SharedPreferences}.
     */
    private void storeRegistrationId(String regId) {
        final SharedPreferences prefs = PreferencesHelper.getApplicationPreferences();
        int appVersion = Core.getInstance().getApplicationVersionCode();
        Log.i("BaseActivity", "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("gcm_registration_id" + Core.getInstance().getInforinoAppsId(), regId);
        editor.putInt("gcm_registration_app_ver" + Core.getInstance().getInforinoAppsId(), appVersion);
        editor.apply();
    }

    protected void toggleFullscreen(boolean isFullscreen) {

    }

    public int getStatusBarHeight() {
        Rect rectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        return rectangle.top;
    }

    public boolean checkPlayServices() {
        final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
        final GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        final int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i("BaseActivity", "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    public TextWatcher getSearchBarFieldTextWather() {
        return this.mSearchBarFieldTextWather;
    }

    @Override
    public void onConnected(Bundle data) {

    }

    @Override
    public void onConnectionSuspended(int arg0) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
    }

    public void requestCameraPermission(PermissionRequestCallback callback) {
        BaseActivityPermissionsDispatcher.requestCameraPermissionResultWithPermissionCheck(this, callback);
    }

    public void requestCameraPermissionResult(PermissionRequestCallback callback) {
        callback.onPermissionGranted(PermissionRequestCallback.Permission.Camera);
    }

    public void requestLocationPermission(PermissionRequestCallback callback) {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {

            MaterialDialog mDialog = new MaterialDialog.Builder(this)
                    .content("Пожалуйста включите функцию Геоданные, чтобы позволить нам определить ваше местоположение.")
                    .negativeText("Нет")
                    .positiveText("Настройки")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(intent);
                        }
                    }).build();
            mDialog.show();
        } else {
            BaseActivityPermissionsDispatcher.requestLocationPermissionResultWithPermissionCheck(this, callback);
        }
    }

    public void requestNotificationPermissionResult(PermissionRequestCallback callback) {
        callback.onPermissionGranted(PermissionRequestCallback.Permission.Notification);
    }


    public void requestLocationPermissionResult(PermissionRequestCallback callback) {
        callback.onPermissionGranted(PermissionRequestCallback.Permission.Location);
    }

    public void requestStoragePermission(PermissionRequestCallback callback) {
        BaseActivityPermissionsDispatcher.requestStoragePermissionResultWithPermissionCheck(this, callback);
    }

    public void requestStoragePermissionResult(PermissionRequestCallback callback) {
        callback.onPermissionGranted(PermissionRequestCallback.Permission.Storage);
    }

    public void requestCalendarPermission(PermissionRequestCallback callback) {
        BaseActivityPermissionsDispatcher.requestCalendarPermissionResultWithPermissionCheck(this, callback);
    }

    public void requestCalendarPermissionResult(PermissionRequestCallback callback) {
        callback.onPermissionGranted(PermissionRequestCallback.Permission.Calendar);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        BaseActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    public NavigationManager getNavigationManager() {
        return navigationManager;
    }

    public void setUpdates(UpdateType type, int count) {
        if (!Core.getInstance().getApplicationStyle().isNewEventsEnabled())
            return;
        mUpdates.put(type, count);
        int sum = 0;
        for (int i : mUpdates.values()) {
            android.util.Log.d("BaseActivity", "setUpdates: " + type + " has " + count);
            if (i > 0) {
                sum++;
            }
        }
        if (mDrawerList.getAdapter() != null) {
            ((DrawerListAdapter) ((HeaderViewListAdapter) mDrawerList.getAdapter()).getWrappedAdapter()).refresh();
        }
        if (mUpdatesBadge != null) {
            mUpdatesBadge.setText(sum > 99 ? "99+" : Integer.toString(sum));
            if (sum > 0) {
                mUpdatesBadge.show(true);
            } else {
                mUpdatesBadge.hide(true);
            }
        }
    }

    /**
     * For one app id, HTTP error codes in the message are replaced with a localized text.
     */
    public void showErrorDialog(String errorMessage) {
        if (Core.getInstance().getInforinoAppsId() == 74843) {
            try {
                Integer err = Integer.parseInt(errorMessage.replaceAll("[^0-9]+", ""));
                if (err >= 400 && err < 600) {
                    errorMessage = String.format(Locale.getDefault(), "Сервера iiko не доступны, код ошибки %d", err);
                }
            } catch (NumberFormatException ignored) {
            }
        }
        new MaterialDialog.Builder(this)
                .title(R.string.error)
                .content(errorMessage)
                .positiveText(R.string.ok)
                .show();
    }

    protected Fragment getPersonalFragment(String category, Object data) {
        return null;
    }

    public void performActionAsRoot(String rootName) {
        navigationManager.popTopFragment();
        getSupportFragmentManager().executePendingTransactions();
        performAction(rootName);
    }
}
