/*
 * Keeps app-wide state for a client ordering app as an Application subclass, reachable through a
 * static instance that is set in the constructor. onCreate wires up Places, a Google API client,
 * fused location updates, Picasso, a Gson with Unix-time Date adapters and a greenDAO session.
 * Most selections and settings (address, city, polygon, style, loyalty data, account uid) live in
 * a field backed by application preferences: getters load lazily and setters write through with
 * apply(). HTTP calls go through a fresh OkHttp client whose interceptor adds app and account
 * headers and can redirect hosts through serverUrl. Location fixes go to registered listeners
 * through onLocationChanged.
 */
package com.norradex.inforino.core;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.multidex.MultiDex;

import com.norradex.inforino.core.api.dto.ApplicationStyle;
import com.norradex.inforino.core.api.dto.OrderTypeDetails;
import com.norradex.inforino.core.api.dto.PickupTermsDto;
import com.norradex.inforino.core.api.dto.PrivacySettingsDto;
import com.norradex.inforino.core.api.dto.ReserveTableSettings;
import com.norradex.inforino.core.api.v2.AppsInforinoService;
import com.norradex.inforino.core.api.v2.ClientFields;
import com.norradex.inforino.core.api.v2.DiscountCardResponseDto;
import com.norradex.inforino.core.api.v2.DiscountDto;
import com.norradex.inforino.core.api.v2.DiscountProgramDto;
import com.norradex.inforino.core.api.v2.LoyaltyCardSettings;
import com.norradex.inforino.core.api.v2.PersonalOffer;
import com.norradex.inforino.core.api.v2.SuruzWeekOffset;
import com.norradex.inforino.core.dadata.DaDataProvider;
import com.norradex.inforino.core.database.AddressDao;
import com.norradex.inforino.core.database.DaoMaster;
import com.norradex.inforino.core.database.DaoSession;
import com.norradex.inforino.core.database.OrderDao;
import com.norradex.inforino.core.database.OrderItemDao;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.greendao.AbstractDao;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import trikita.log.Log;

/**
 * Receives Google API client connection callbacks itself. Its fields are shared by all screens
 * through getInstance.
 */
public class Core extends Application implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    public List<OrderTypeDetails> OrderTypeDetails;
    public String City;
    public String Street;
    public String House;
    public String Corpus;

    public String OrderAlias;

    public Core()
    {
        // Set here rather than in onCreate, so static getters work as soon as the platform creates
        // the Application object.
        mInstance = this;
        mLocationListeners = new ArrayList<LocationListener>();
    }

    private Picasso mPicasso;

    private static Core mInstance;
    public boolean PreselectCity;

    public ReserveTableSettings TableReserveSettings;
    private PlacesClient mPlacesClient;
    private GoogleApiClient mGoogleApiClient;

    public static Core getInstance() {
        return mInstance;
    }

    public static AnalyticsManager getAnalytics() {
        return getInstance().mAnalyticsManager;
    }

    public PlacesClient getPlacesClient() {
        return mPlacesClient;
    }

    public static Picasso getPicasso() {
        return mInstance.mPicasso;
    }

    private static final String TAG = "Core";
    public LatLng PrevPoint;


    @Override
    public void onCreate() {
        // Created before super.onCreate, so getAnalytics never returns null once onCreate has
        // started.
        mAnalyticsManager = new AnalyticsManager();
        super.onCreate();
        Places.initialize(this, getString(R.string.places_api_key));
        DaDataProvider.Initialize(getString(R.string.dadata_api_key), getString(R.string.dadata_secret));

        mPlacesClient = Places.createClient(this);

        // Connects at startup and only logs the outcome through the three callbacks below. Live
        // fixes come from the fused client instead.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // Forwards only the newest fix of each batch, so listeners get one call per delivery.
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                onLocationChanged(locationResult.getLastLocation());
            }
        };
        mPicasso = new Picasso.Builder(this)
                .build();

        // TimeZone.getDefault returns a copy, so the changed offset takes effect only once it is
        // set back with setDefault.
        TimeZone tz = TimeZone.getDefault();
        tz.setRawOffset(3 * 3600000);   // 10800000 raw offset (3 hours)
        TimeZone.setDefault(tz);

        mInforinoAppsId = getResources().getInteger(R.integer.app_id);
        mGson = new GsonBuilder()
                .registerTypeAdapter(Date.class, new Utils.UnixTimeSerializer())
                .registerTypeAdapter(Date.class, new Utils.UnixTimeDeserializer())
                .create();
        // Must run before any DAO-backed getter such as getAddressId, which reads mDaoSession.
        setupDatabase();
    }

    private void setupDatabase() {
        // greenDAO's DevOpenHelper drops and recreates every table when the schema version rises,
        // so a schema upgrade loses local data.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "inforino-db", null);
        SQLiteDatabase db = helper.getWritableDatabase();
        mDaoSession = new DaoMaster(db).newSession();
    }

    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // False when no network is active. It also counts a connection that is still being set up
        // as online.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * -1 means not yet loaded from preferences, and 0 means nothing selected. The city and polygon
     * fields use the same convention.
     */
    private long mAddressId = -1;
    private int mCityId = -1;
    private boolean mNeedsRefreshLocale;
    private @Nullable LoyaltyCard mLoyaltyCard;
    private @Nullable LoyaltyCardSettings mLoyaltyCardSettings;
    private Gson mGson;
    private ApplicationStyle mApplicationStyle;
    private BaseActivity mActivity;
    private boolean mDebug;
    private int mInforinoAppsId;

    /**
     * Lazily loads the saved address id. If none is saved and exactly one non-deleted address row
     * exists, it picks that one, caching it in memory only and not in preferences.
     */
    public long getAddressId() {
        if (mAddressId == -1) {
            mAddressId = PreferencesHelper.getApplicationPreferences().getLong("selected_address_id", 0);
        }

        // With nothing selected and exactly one address left, pick that one
        if (mAddressId == 0 && getDaoSession().getAddressDao().queryBuilder().where(AddressDao.Properties.Deleted.eq(0)).count() == 1) {
            // For example, no saved key gives 0, and a single live address with id 42 makes this
            // return 42 for the rest of the process.
            mAddressId = getDaoSession().getAddressDao().queryBuilder().where(AddressDao.Properties.Deleted.eq(0)).list().get(0).getId();
        }
        // Crashlytics takes an int here, so ids beyond the int range are truncated in crash
        // reports only.
        FirebaseCrashlytics.getInstance().setCustomKey("AddressId", (int) mAddressId);
        return mAddressId;
    }

    public void setAddressId(long id) {
        mAddressId = id;
        FirebaseCrashlytics.getInstance().setCustomKey("AddressId", (int) mAddressId);
        PreferencesHelper.getApplicationPreferences().edit().putLong("selected_address_id", mAddressId).apply();
    }

    private long mActivePolygonId = -1;
    /**
     * Same lazy pattern as the address, under the key SELECTED_POLYGON, without a crash-report
     * key.
     */
    public long getPolygonId() {
        if (mActivePolygonId == -1) {
            mActivePolygonId = PreferencesHelper.getApplicationPreferences().getLong("SELECTED_POLYGON", 0);
        }

        return mActivePolygonId;
    }

    public void setPolygonId(long polygonId) {
        mActivePolygonId = polygonId;
        PreferencesHelper.getApplicationPreferences().edit().putLong("SELECTED_POLYGON", mActivePolygonId).apply();
    }


    /**
     * Returns 0 when no city was ever chosen. getInforinoAppsId treats 0 as no city override.
     */
    public int getCityId() {
        if (mCityId == -1) {
            mCityId = PreferencesHelper.getApplicationPreferences().getInt("selected_city_id", 0);
        }
        FirebaseCrashlytics.getInstance().setCustomKey("CityId", mCityId);
        return mCityId;
    }

    public void setCityId(int id) {
        mCityId = id;
        FirebaseCrashlytics.getInstance().setCustomKey("CityId", mCityId);
        PreferencesHelper.getApplicationPreferences().edit().putInt("selected_city_id", mCityId).apply();
    }

    private String mApplicationId;
    private String mBuildType;
    private int mVersionCode;
    private String mVersionName;
    private DaoSession mDaoSession;
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationCallback mLocationCallback;
    private List<LocationListener> mLocationListeners;
    private Location mLastKnownLocation;
    private DiscountCardResponseDto mDiscountCardResponseDto;
    private final Map<Long, PersonalOffer> mOffers = new HashMap<Long, PersonalOffer>();
    private SuruzWeekOffset mSuruzWeekOffset;
    private BonusCard mBonusCard;
    private DiscountDto mDiscount;
    private boolean mHomeReloadNeeded;
    private PrivacySettingsDto mPrivacySettings;
    private BonusCardSettings bonusCardSettings;
    private String mPromoPhone;
    private long mBranchId = -1;
    public Intent Intent;

    public DaoSession getDaoSession() {
        return mDaoSession;
    }

    /**
     * In separate city mode a chosen city id replaces the built-in app id. For example, city 15
     * makes every request carry app id 15 and changes the share link. The getCityId call in the
     * condition also loads mCityId, which is why the field can be returned directly.
     */
    public int getInforinoAppsId() {
        if (getApplicationStyle() != null && getApplicationStyle().isSeparateCityMode() && getCityId() != 0) {
            return mCityId;
        } else {
            return mInforinoAppsId;
        }
    }

    /**
     * Parses the stored JSON on first use. A missing key parses "{}", which gives a style object
     * with default field values. The result is cached until applyApplicationStyle replaces it.
     */
    @Nullable
    public ApplicationStyle getApplicationStyle() {
        if (mApplicationStyle == null) {
            String saved = PreferencesHelper.getApplicationPreferences().getString("application_style", "{}");
            Log.d(TAG, "getApplicationStyle is null, saved: " + saved);
            mApplicationStyle = mGson.fromJson(saved, ApplicationStyle.class);
        }
        return mApplicationStyle;
    }

    /**
     * When the server's ResetDate differs from the stored one, the new date is saved first and
     * then every local table except orders and order items is emptied. Comparing against the
     * previous style's locale raises the flag read by needsRefreshLocale, and the new style is
     * then cached and persisted.
     */
    public void applyApplicationStyle(ApplicationStyle style) {
        SharedPreferences preferences = PreferencesHelper.getApplicationPreferences();
        if (preferences.getLong("ResetDate", 0) != style.ResetDate) {
            Log.d("Resetting database");
            preferences.edit().putLong("ResetDate", style.ResetDate).apply();
            for (AbstractDao dao : mDaoSession.getAllDaos()) {
                if (dao instanceof OrderDao || dao instanceof OrderItemDao) continue;
                dao.deleteAll();
            }
        }
        mNeedsRefreshLocale = !style.getLocale().equals(mApplicationStyle.getLocale());
        mApplicationStyle = style;
        PreferencesHelper.getApplicationPreferences().edit().putString("application_style", mGson.toJson(mApplicationStyle)).apply();
    }

    /**
     * Reads the locale-change flag and clears it only when reset is true, so callers can peek
     * without consuming it.
     */
    public boolean needsRefreshLocale(boolean reset)
    {
        boolean result = mNeedsRefreshLocale;
        if (reset)
            mNeedsRefreshLocale = false;
        return result;
    }

    public void setDebug(boolean debug) {
        Log.d(TAG, String.format("setDebug(%s)", Boolean.toString(debug)));
        mDebug = debug;
    }

    public boolean getDebug()
    {
        return mDebug;
    }

    public void setActivity(BaseActivity activity) {
        mActivity = activity;
    }

    public BaseActivity getActivity() {
        return mActivity;
    }

    public Gson getGson() {
        return mGson;
    }

    /**
     * Receives build values from the app module. mVersionName feeds the User-Agent header, and the
     * debug flag overwrites any earlier setDebug call.
     */
    public void setAppBuildConfig(String applicationId, String buildType, boolean debug, int versionCode, String versionName) {
        mApplicationId = applicationId;
        mBuildType = buildType;
        mDebug = debug;
        mVersionCode = versionCode;
        mVersionName = versionName;
    }

    public int getApplicationVersionCode() {
        return mVersionCode;
    }

    public String getApplicationId() {
        return mApplicationId;
    }

    public String getAndroidDeviceId() {
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Images are cached in the internal files directory under the MD5 of their URL. decodeFile
     * returns null when the file is missing or cannot be decoded, as it does for an empty URL.
     */
    @Nullable
    public Bitmap loadImage(String url) {
        Log.d(TAG, String.format("loadImage(%s)", url));
        if (TextUtils.isEmpty(url)) {
            return null;
        } else {
            File file = new File(getFilesDir(), HashUtil.md5(url));
            Log.d(TAG, "Loading from " + file.toString());
            return BitmapFactory.decodeFile(file.getAbsolutePath());
        }
    }


    /**
     * A null bitmap removes the cached file for that URL, and otherwise the bitmap is written as
     * PNG. For PNG the quality argument of 100 has no effect because the format is lossless.
     */
    public void saveImage(String url, @Nullable Bitmap bitmap) {
        Log.d(TAG, String.format("saveImage(%s)", url));
        File file = new File(getFilesDir(), HashUtil.md5(url));
        if (bitmap == null) {
            if (file.exists()) {
                file.delete();
            }
        } else {
            try {
                FileOutputStream out = new FileOutputStream(file);
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    Log.d(TAG, String.format("saveImage(%s) failed", url));
                } else {
                    Log.d(TAG, String.format("saveImage(%s) succeeded", url));
                }
            } catch (Exception e) {
                // A write failure is only recorded to Crashlytics, and callers see no error.
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    private @Nullable PickupTermsDto mPickupTerms;
    private @Nullable ClientFields mClientFields;

    public void setPickupTerms(PickupTermsDto pickupTerms) {
        mPickupTerms = pickupTerms;
    }

    /**
     * Stored terms are hidden unless the current style allows pickup, so hasPickup and hasPreorder
     * also turn false when pickup is switched off.
     */
    public @Nullable PickupTermsDto getPickupTerms() {
        if (getApplicationStyle() != null && getApplicationStyle().isPickupAvailable())
            return mPickupTerms;
        else return null;
    }

    public boolean hasDelivery() {
        return getApplicationStyle() != null && getApplicationStyle().getDeliveryIsAvailable();
    }

    public boolean hasPickup()
    {
        return getPickupTerms() != null && getPickupTerms().hasPickup();
    }

    public boolean hasPreorder() {
        return getPickupTerms() != null && getPickupTerms().hasPreorder();
    }

    /**
     * True if any of the five channels is on. Evaluation stops at the first true one.
     */
    public boolean hasCart()
    {
        return hasDelivery() || hasPickup() || hasPreorder() || hasTCDelivery() || hasPostDelivery();
    }

    /**
     * Reads the flag straight from the style, with no null check, unlike hasDelivery.
     */
    public boolean hasTCDelivery() {
        return getApplicationStyle().isTCDeliveryAvailable();
    }

    /**
     * Persisted as JSON, so the last value survives a restart and is read back by getClientFields.
     */
    public void setClientFields(ClientFields clientFields) {
        mClientFields = clientFields;
        PreferencesHelper.getApplicationPreferences().edit().putString("client_fields", mGson.toJson(mClientFields)).apply();
    }

    @Nullable
    public ClientFields getClientFields() {
        if (mClientFields == null) {
            String saved = PreferencesHelper.getApplicationPreferences().getString("client_fields", "{}");
            Log.d(TAG, "ClientFields is null, saved: " + saved);
            mClientFields = mGson.fromJson(saved, ClientFields.class);
        }
        return mClientFields;
    }

    public boolean hasPostDelivery() {
        return getApplicationStyle().isPostDeliveryAvailable();
    }

    public void setLoyaltyCardSettings(LoyaltyCardSettings loyaltyCardSettings) {
        mLoyaltyCardSettings = loyaltyCardSettings;
        PreferencesHelper.getApplicationPreferences().edit().putString("loyalty_card_settings", mGson.toJson(mLoyaltyCardSettings)).apply();
    }

    /**
     * Same lazy JSON load as the style. A missing key yields an empty settings object.
     */
    public LoyaltyCardSettings getLoyaltyCardSettings() {
        if (mLoyaltyCardSettings == null) {
            String saved = PreferencesHelper.getApplicationPreferences().getString("loyalty_card_settings", "{}");
            Log.d(TAG, "LoyaltyCardSettings is null, saved: " + saved);
            mLoyaltyCardSettings = mGson.fromJson(saved, LoyaltyCardSettings.class);
        }
        return mLoyaltyCardSettings;
    }

    /**
     * Gson writes null as "null", which parses back to null. A cleared card therefore stays null
     * after a restart, and each get retries the preference read.
     */
    public void setLoyaltyCard(@Nullable LoyaltyCard card) {
        mLoyaltyCard = card;
        PreferencesHelper.getApplicationPreferences().edit().putString("loyalty_card", mGson.toJson(mLoyaltyCard)).apply();
    }

    @Nullable
    public LoyaltyCard getLoyaltyCard()
    {
        if (mLoyaltyCard == null) {
            String saved = PreferencesHelper.getApplicationPreferences().getString("loyalty_card", "{}");
            Log.d(TAG, "LoyaltyCard is null, saved: " + saved);
            mLoyaltyCard = mGson.fromJson(saved, LoyaltyCard.class);
        }
        return mLoyaltyCard;
    }

    public String getShareUrl() {
        return "http://account.appvendor.example/getApp/" + getInforinoAppsId();
    }

    /**
     * Stores the first call's time in seconds and returns it afterwards. For example, 1,000,999 ms
     * is saved as 1000.
     */
    public Long getFirstInstallUnixtime() {
        Long timeSeconds = PreferencesHelper.getApplicationPreferences().getLong("FIRST_INSTALL_UNIXTIME", -1);
        if (timeSeconds == -1) {
            timeSeconds = System.currentTimeMillis() / 1000;
            PreferencesHelper.getApplicationPreferences().edit().putLong("FIRST_INSTALL_UNIXTIME", timeSeconds).apply();
        }
        return timeSeconds;
    }

    public void setDiscount(DiscountDto discount) {
        mDiscount = discount;
    }

    public DiscountDto getDiscount()
    {
        return mDiscount;
    }

    public void setPromoPhone(String phone) {
        PreferencesHelper.getApplicationPreferences().edit().putString("PROMO_PHONE", phone).apply();
        mPromoPhone = phone;
    }

    /**
     * Always re-reads preferences, so the field only mirrors the stored value. The result is an
     * empty string when none was set.
     */
    public String getPromoPhone()
    {
        mPromoPhone = PreferencesHelper.getApplicationPreferences().getString("PROMO_PHONE", "");
        return mPromoPhone;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed right after the base context is attached, before other app code loads classes
        // from secondary dex files on older Android versions.
        MultiDex.install(this);
    }

    public BonusCard getBonusCard() {
        return mBonusCard;
    }

    /**
     * Also raises the home-reload flag, which stays set until someone calls
     * setHomeReloadNeeded(false).
     */
    public void setBonusCard(BonusCard card) {
        mHomeReloadNeeded = true;
        mBonusCard = card;
    }

    public void setBonusCardSettings(BonusCardSettings settings) {
        this.bonusCardSettings = settings;
    }

    public BonusCardSettings getBonusCardSettings()
    {
        return bonusCardSettings;
    }


    /**
     * Builds a new client on every call, with a 60 s read timeout and a 30 s connect timeout. The
     * interceptor rewrites each request's host through serverUrl, adds a User-Agent built from
     * mVersionName and the app id header, and copies the original method and body.
     */
    public OkHttpClient getHttpClient()
    {
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request original = chain.request();
                        Request.Builder requestBuilder = original.newBuilder()
                                .url(serverUrl(original.url()))
                                .header("User-Agent", String.format(Locale.getDefault(), "Apps4b/%s (Core/%s-%s)", mVersionName, "3.0.0", "6536892b5"))
                                .header("X-apps4b-appId", String.valueOf(getInforinoAppsId()));
                        // The account header is sent only when a uid is stored. Requests made
                        // before sign-in go out without it.
                        if (!TextUtils.isEmpty(getAccountUid())) {
                            requestBuilder.header("X-App4b-Account", getAccountUid());
                        }
                        requestBuilder.method(original.method(), original.body());
                        Request request = requestBuilder.build();
                        return chain.proceed(request);
                    }
                }).build();
        // Raised from OkHttp's default of 5 so up to 16 calls can run at once against the same API
        // host.
        httpClient.dispatcher().setMaxRequestsPerHost(16);
        return httpClient;
    }

    /**
     * The URL a request goes to: unchanged, unless the system property inforino.server (e.g.
     * http://127.0.0.1:8080) points every server host at the server stand-in of stubs/server.
     */
    public static HttpUrl serverUrl(HttpUrl url) {
        // HttpUrl.parse returns null for the empty default or a malformed value, which leaves the
        // URL untouched. Only the scheme, host and port are swapped, so a path such as /v2/menu
        // and its query stay the same.
        HttpUrl server = HttpUrl.parse(System.getProperty("inforino.server", ""));
        return server == null ? url : url.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build();
    }

    /**
     * Each call creates a new Retrofit and HTTP client. The converter uses its own Gson instance,
     * so the Date adapters registered on mGson do not apply to API bodies.
     */
    public AppsInforinoService getApiService() {
        Retrofit rfit = new Retrofit.Builder()
                .client(getHttpClient())
                .baseUrl("https://api.appvendor.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return rfit.create(AppsInforinoService.class);
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        android.util.Log.d(TAG, "GoogleApiClient.onConnected(" + bundle +")");
    }

    @Override
    public void onConnectionSuspended(int i) {
        android.util.Log.d(TAG, "GoogleApiClient.onConnectionSuspended(" + i +")");
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        android.util.Log.d(TAG, "GoogleApiClient.onConnectionFailed(" + connectionResult.toString() + ")");
    }


    /**
     * Returns false without requesting anything unless fine or coarse location is granted.
     * Otherwise it delivers the cached last fix first, then asks for balanced-power updates about
     * every 750 ms.
     */
    public boolean startUpdateLocation()
    {
        Log.i("startUpdateLocation");
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            Log.e("checkSelfPermission == false");
            return false;
        }
        LocationRequest request = LocationRequest.create();
        request.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        request.setInterval(750);
        mFusedLocationClient.getLastLocation()
                .addOnSuccessListener(location -> {
                    Log.i("mFusedLocationClient.onSuccess");
                    onLocationChanged(location);
                })
                .addOnFailureListener(e -> Log.e("mFusedLocationClient.OnFailure: %s", e.getLocalizedMessage()))
                .addOnCanceledListener(() -> Log.i("mFusedLocationClient.OnCanceled"))
                .addOnCompleteListener(task -> Log.i("mFusedLocationClient.OnComplete"));

        // A null looper makes updates arrive on the calling thread's looper, so this must be
        // called from a thread that has one, such as the main thread.
        mFusedLocationClient.requestLocationUpdates(request, mLocationCallback, null);

        return true;
    }

    /**
     * Undoes the subscription from startUpdateLocation. mLastKnownLocation and the listeners are
     * kept.
     */
    public void stopUpdateLocation() {
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
    }

    /**
     * getLastLocation can succeed with a null location when no fix exists yet. Such calls are
     * dropped and do not clear mLastKnownLocation.
     */
    public void onLocationChanged(Location location) {
        if (location == null) {
            android.util.Log.e(TAG, "onLocationChanged(null)");
            return;
        }
        android.util.Log.d(TAG, "onLocationChanged(" + location.toString() +")");
        mLastKnownLocation = location;
        // Listeners must not add or remove listeners while being notified, because the list is
        // iterated directly.
        for (LocationListener locationListener: mLocationListeners) {
            locationListener.onLocationChanged(location);
        }
    }

    public Location getLastKnownLocation() {
        return mLastKnownLocation;
    }

    public void addLocationListener(LocationListener locationListener) {
        mLocationListeners.add(locationListener);
    }

    public void removeLocationListener(LocationListener locationListener) {
        mLocationListeners.remove(locationListener);
    }

    private String mAccountUid;

    public DiscountCardResponseDto getDiscountCardDto() {
        return mDiscountCardResponseDto;
    }

    /**
     * Raises the home-reload flag and, when at least one discount program exists, pushes the card
     * number, purchase sum and first program's discount into the DiscountCard singleton. For
     * example, a DiscountValue of "5.5" becomes 5.5f, while "5%" throws and leaves the singleton
     * unchanged.
     */
    public void setDiscountCardDto(DiscountCardResponseDto discountCard) {
        mDiscountCardResponseDto = discountCard;
        mHomeReloadNeeded = true;
        if (discountCard.getDiscountPrograms() != null && mDiscountCardResponseDto.getDiscountPrograms().size() > 0) {
            DiscountProgramDto firstDiscountProgram = mDiscountCardResponseDto.getDiscountPrograms().get(0);
            DiscountCard discountCard1 = DiscountCard.getInstance();
            try {
                discountCard1.update(mDiscountCardResponseDto.getNumber(),
                        mDiscountCardResponseDto.getPurchasesSum().floatValue(),
                        Float.parseFloat(firstDiscountProgram.DiscountValue), firstDiscountProgram.DiscountTitle);
            } catch (NumberFormatException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    /**
     * Replaces all offers, keyed by id. A repeated id keeps the later offer, and a null array just
     * empties the map.
     */
    public void setPersonalOffers(PersonalOffer[] personalOffers) {
        mOffers.clear();
        if (personalOffers != null) {
            for (PersonalOffer offer : personalOffers) {
                mOffers.put(offer.getId(), offer);
            }
        }
    }

    /**
     * Returns a new map holding only offers not yet ordered, so callers cannot change the stored
     * set through it.
     */
    public Map<Long, PersonalOffer> getPersonalOffers() {
        Map<Long, PersonalOffer> offers = new HashMap<Long, PersonalOffer>();
        for(Map.Entry<Long, PersonalOffer> entry : mOffers.entrySet()) {
            if (!entry.getValue().isOrdered())
                offers.put(entry.getKey(), entry.getValue());
        }
        return offers;
    }

    public PrivacySettingsDto getPrivacySettings() {
        return mPrivacySettings;
    }

    public void setPrivacySettings(PrivacySettingsDto privacySettings) {
        mPrivacySettings = privacySettings;
    }

    /**
     * Retries the preference read while the uid is null or empty. It stays null until
     * setAccountUid stores one.
     */
    public String getAccountUid() {
        if (TextUtils.isEmpty(mAccountUid)) {
            mAccountUid = PreferencesHelper.getApplicationPreferences().getString("account_uid", null);
        }
        return mAccountUid;
    }

    public void setAccountUid(String accountUid) {
        PreferencesHelper.getApplicationPreferences().edit().putString("account_uid", accountUid).apply();
        mAccountUid = accountUid;
    }

    /**
     * -1 means no branch chosen. It is kept only in memory, so it resets on process restart.
     */
    public long getBranchId()
    {
        return mBranchId;
    }

    public void setBranchId(long branchId) {
        mBranchId = branchId;
    }

    public void setSuruzWeekOffset(SuruzWeekOffset offset)
    {
        mSuruzWeekOffset = offset;
    }

    public SuruzWeekOffset getSuruzWeekOffset() {
        return mSuruzWeekOffset;
    }

    private AnalyticsManager mAnalyticsManager;

    /**
     * Set by setBonusCard and setDiscountCardDto. It is only ever cleared through
     * setHomeReloadNeeded(false).
     */
    public boolean isHomeReloadNeeded() {
        return mHomeReloadNeeded;
    }

    public void setHomeReloadNeeded(boolean flag) {
        mHomeReloadNeeded = flag;
    }
}
