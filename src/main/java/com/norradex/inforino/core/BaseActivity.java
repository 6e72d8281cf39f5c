package com.norradex.inforino.core;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import com.norradex.inforino.core.api.ApiRequest;
import com.norradex.inforino.core.api.dto.About;
import com.norradex.inforino.core.api.dto.AfishaEvent;
import com.norradex.inforino.core.api.dto.ApplicationStyle;
import com.norradex.inforino.core.api.dto.Buttons;
import com.norradex.inforino.core.api.dto.Notification;
import com.norradex.inforino.core.api.v2.AppsInforinoService;
import com.norradex.inforino.core.api.v2.PriceListDataVersionsDto;
import com.norradex.inforino.core.database.Album;
import com.norradex.inforino.core.database.DatabaseHelper;
import com.norradex.inforino.core.database.PriceCategory;
import com.norradex.inforino.core.fragments.SearchResultApiFragment;
import com.norradex.inforino.core.fragments.SearchResultFragment;
import com.norradex.inforino.core.ui.SlidingImageView;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.readystatesoftware.viewbadger.BadgeView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.greenrobot.greendao.async.AsyncOperationListener;
import org.greenrobot.greendao.async.AsyncSession;

import trikita.log.Log;

public abstract class BaseActivity extends AppCompatActivity
        implements View.OnClickListener, ApiRequest.ResponseListener, AdapterView.OnItemClickListener,
        DatabaseHelper.DatabaseUpdateListener, AsyncOperationListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, SaveImageTarget.SaveImageListener {

    private static final String       TAG     = "BaseActivity";
    public static final int PERMISSION_REQUEST_CALENDAR = 1;
    private static final int        PERMISSION_REQUEST_GPS = 2;
    private static final int        PERMISSION_REQUEST_STORAGE = 3;
    private static final int        PERMISSION_REQUEST_CAMERA = 4;
    private static final int        PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private static final String       SENDER_ID                = "YOUR_SENDER_ID";
    private AppsInforinoService mService;
    public ImageView                  UpButton;
    protected BitmapDrawable          mBodyBackground;

    protected Buttons mButtons;
    private boolean mButtonsRequired;
    protected Fragment                mCurrentFragment;
    private BadgeView                 mUpdatesBadge;
    private Map<UpdateType, Integer>  mUpdates;
    private TextView                  mToolbarHeader;
    private ImageView                 mLogoView;
    private View mRightLogo;
    private View                      mHeaderView;
    private ImageButton               mSearchButton;
    private AppCompatImageButton      mAddButton;
    private AppCompatImageButton      mShareButton;
    private ImageButton               mRefreshButton;
    private ImageButton               mFavButton;
    private ImageButton               mDiscountButton;
    private ImageView                 mCartButton;
    private View                      mMainToolbar;
    private View                      mFragmentContainer;
    private boolean                   mAddressRequired;
    private boolean                   mMenuRequired;
    private boolean                   mCarouselRequired;
    private String                    mCarouselSource;
    private SearchResultInterface     mSearchResults;
    private GoogleApiClient           mGoogleApiClient;
    private TextWatcher               mSearchBarFieldTextWather;
    private boolean                   mApiInitializing;
    private View                      mSplashScreen;
    private View                      mSplashProgress;
    private ProgressBar               mSplashProgressBar;
    private TextView                  mSplashProgressStatus;
    protected int                     mSplashLogo            = R.drawable.splash_logo_default;
    protected int                     mSplashBackgroundColor = R.color.splash_background_color_default;
    protected boolean                 mHasPendingBackgroundTasks = false;
    protected long                    mTimestamp;
    private Toolbar                   mActionBar;
    protected int                     mActionBarContainer;
    protected int                     mActivityContainer;
    protected int                     mPendingDownloads      = 0;
    private boolean                   mDataReloadNeeded;
    private boolean                   mWaitForChange;
    private GestureDetectorCompat     mActionBarGestureDetector;
    private View.OnTouchListener      mOnSwipeTouchListener;
    private DrawerLayout              mDrawer;
    private ListView                  mDrawerList;
    private DrawerListAdapter         mDrawerAdapter;
    private NavigationManager         navigationManager;

    private Toolbar mSearchBar;
    private EditText mSearchBarField;
    private Button mSearchBarCancel;

    private boolean mUiUpdated;

    private BaseActivity.UpdateApplicationDataTask mApplicationUpdateTask;

    private About mAbout;
    private List<Album> mAlbums;
    private List<PriceCategory> mCategories;
    private Iterator<PriceCategory> mCategoryIterator;
    private AlertDialog mCheckoutPickerDialog;
    private PriceListDataVersionsDto mVersions;
    private ArrayList<String> mDebugRequests;
    private int mPendingApiRequests;
    private int mPendingDBWrites;
    private boolean mImagesPreloaded;
    private ArrayList<SaveImageTarget> mPhotoRequests;
    private String[] mPhotoUrls;
    private List<ApiRequest.Method> mFailedApiMethods = new ArrayList<>();

    private List<AfishaEvent> mAfishaEvents;
    private AsyncSession mAsyncDao;
    private Boolean mCardFragmentWasPopup;
    private SlidingImageView mSlidingImage;
    private String mGcmRegistrationId;
    private Notification mNotification;

    // region Overrides

    public BaseActivity() {

        Log.d(TAG, "constructor");
    }

    @Override
    public void setTitle(CharSequence title) {

        super.setTitle(title);

        mToolbarHeader.setText(title);
        mToolbarHeader.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);

        if (!Core.getInstance().getApplicationStyle().ShowLogoOnRight) {

            mLogoView.setVisibility(TextUtils.isEmpty(title) ? View.VISIBLE : View.GONE);
        }
    }

    public static void hideKeyboard(Context context) {

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        View currentFocus = ((Activity) context).getCurrentFocus();

        if (currentFocus == null) {

            return;
        }

        imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
    }

    public int getActivityContainer() {

        return mActivityContainer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Log.d(TAG, String.format("onCreate( AppsId = %d , IsDebug = %s )", Core.getInstance().getInforinoAppsId(), Boolean.toString(Core.getInstance().getDebug())));

        final Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.splash_background_color));

        Cart.getInstance().clean();

        Core.getInstance().setActivity(this);

        initializeCrashlytics();

        initializeLocationServices();

        tokenRefresh();

        mUpdates = new HashMap<>();

        if (getIntent() != null) {

            Log.d(TAG, "Intent", getIntent().toString());

            Bundle bundle = getIntent().getExtras();

            if (bundle != null) {

                try {

                    mNotification = Notification.tryParse(this, bundle);

                } catch ( final IllegalArgumentException exception ) {

                    FirebaseCrashlytics.getInstance().recordException(exception);
                }
            }
            else Log.d(TAG, "Intent.args is nil");
        }
        else Log.d(TAG, "Intent is nil");

        Log.d(TAG, "PriceCategory version: " + DatabaseHelper.getVersion("PRICE_CATEGORY"));

        setContentView(R.layout.activity_main);

        mActionBar = (Toolbar) findViewById(R.id.toolbar_action_bar);
        mSearchBar = (Toolbar) findViewById(R.id.toolbar_search_bar);
        mSearchBarField = (EditText) mSearchBar.findViewById(R.id.field_search);
        mSearchBarCancel = (Button) mSearchBar.findViewById(R.id.btn_cancel_search);

        mSearchBarFieldTextWather = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (s.length() >= 2) {

                    showSearchResults(s.toString());
                }
                else {

                    hideSearchResults();
                }
            }
        };

        mSearchBarField.addTextChangedListener(mSearchBarFieldTextWather);
        mSearchBarField.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    Log.d(TAG, "Search pressed");
                    performAction("search", textView.getText().toString());

                    return true;
                }

                return false;
            }
        });

        mSearchBarField.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                Log.d(TAG, String.format("onFocusChange(%s)", hasFocus ? "true" : "false"));
                mSearchBarCancel.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
            }
        });

        mSearchBarCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                clearSearchResults();

                hideSearchBar();
            }
        });

        mSearchButton = (ImageButton) mActionBar.findViewById(R.id.ab_search_button);
        mSearchButton.setOnClickListener(this);

        mDiscountButton = (ImageButton) mActionBar.findViewById(R.id.ab_discount_button);
        mDiscountButton.setOnClickListener(this);

        mAddButton = (AppCompatImageButton) mActionBar.findViewById(R.id.ab_add_button);
        mShareButton = (AppCompatImageButton) mActionBar.findViewById(R.id.ab_share_button);

        mFragmentContainer = findViewById(R.id.container);

        setSupportActionBar(mActionBar);

        mOnSwipeTouchListener = new OnSwipeTouchListener(getApplicationContext()) {

            @Override
            public void onSwipeBottom() {

                showSearchBar(false, false);
            }
        };

        setUpSplashScreen();

        mActivityContainer = R.id.container;
        mActionBarContainer = R.id.action_bar;

        mDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);

        int width = getResources().getDisplayMetrics().widthPixels - Utils.ScaleToPixels(56);
        DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) mDrawerList.getLayoutParams();
        params.width = width;
        mDrawerList.setLayoutParams(params);

        mDrawerList.setOnItemClickListener(this);

        navigationManager = new NavigationManager(this, this.getSupportFragmentManager() );

        mCardFragmentWasPopup = false;
    }

    public AppCompatImageButton getAddButton () {

        return mAddButton;
    }

    public AppCompatImageButton getShareButton () {

        return mShareButton;
    }

    private void tokenRefresh() {

        new Thread(new Runnable() {

            @Override
            public void run() {

                try {

                    FirebaseMessaging.getInstance().getToken()
                        .addOnCompleteListener(task -> {
                            try {

                                final String token = task.getResult();
                                Log.d(TAG, "Token refresh", token);

                                PreferenceManager.getDefaultSharedPreferences(BaseActivity.this)
                                    .edit()
                                    .putString("notificationToken", token)
                                    .apply();

                            } catch (Exception e) {

                                e.printStackTrace();
                            }
                        });

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    protected void attachBaseContext(Context newBase) {

        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    public void focusOnDiscount() {

        if (mDiscountButton.getVisibility() != View.VISIBLE) {

            return;
        }

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.discount_swing);
        mDiscountButton.startAnimation(animation);
    }

    private void initializeLocationServices() {

        if (mGoogleApiClient == null) {

            mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

            // Without any location permission the last location is not requested
            if (ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION)
                   != PackageManager.PERMISSION_GRANTED) {

                return;
            }

            LocationServices.FusedLocationApi.getLastLocation(
                mGoogleApiClient);
        }
    }

    private boolean searchBarIsShown() {

        BaseActivity activity = this;
        if (activity.mSearchBar == null) {

            return false;
        }

        LinearLayout.LayoutParams params
            = (LinearLayout.LayoutParams) activity.mSearchBar.getLayoutParams();

        return (params.topMargin != 0);
    }

    private void showSearchBar(final boolean setFocus, boolean immediate) {

        if (!Core.getInstance().getApplicationStyle().isSearchAvailable()) {

            return;
        }

        if (searchBarIsShown()) {

            return;
        }

        mSearchBarField.setEnabled(true);

        final LinearLayout.LayoutParams searchBarLayoutParams
            = (LinearLayout.LayoutParams) mSearchBar.getLayoutParams();

        final int newMargin
            = ((FrameLayout.LayoutParams) mActionBar.getLayoutParams()).height;

        Animation a = new Animation() {

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {

                searchBarLayoutParams.topMargin = (int) (newMargin * interpolatedTime);
                mSearchBar.setLayoutParams(searchBarLayoutParams);
            }
        };
        a.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                if (setFocus) {

                    mSearchBarField.requestFocus();
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                        .showSoftInput(mSearchBarField, InputMethodManager.SHOW_IMPLICIT);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        a.setDuration(immediate ? 0 : 500);
        mSearchBar.startAnimation(a);

        if (immediate) {

            mSearchBarField.requestFocus();
            mSearchBarCancel.setVisibility(View.VISIBLE);
        }
    }

    private void hideSearchBar() {

        if (!searchBarIsShown()) {

            return;
        }

        hideSearchResults();

        final LinearLayout.LayoutParams searchBarLayoutParams
            = (LinearLayout.LayoutParams) mSearchBar.getLayoutParams();

        final int oldMargin = searchBarLayoutParams.topMargin;

        Animation a = new Animation() {

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {

                searchBarLayoutParams.topMargin = oldMargin - (int) (oldMargin * interpolatedTime);
                mSearchBar.setLayoutParams(searchBarLayoutParams);
            }
        };
        a.setDuration(500);
        a.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                mSearchBarField.setEnabled(false);
                mSearchBarField.clearFocus();

                InputMethodManager imm = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);

                if (getCurrentFocus() != null) {

                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mSearchBar.startAnimation(a);
    }

    @Override
    protected void onStart() {

        mGoogleApiClient.connect();

        super.onStart();
    }

    @Override
    protected void onStop() {

        mGoogleApiClient.disconnect();
        super.onStop();
    }

    public GoogleApiClient getApiClient() {

        return mGoogleApiClient;
    }

    protected void clearSearchResults() {

        if (mSearchResults != null) {

            mSearchBarField.setText("");
            mSearchResults.updateResults("");
        }
    }
    // endregion

    // region Protected Methods

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {

        // The activity is closed when request 6400 did not finish successfully
        if (requestCode == 6400) {

            if (resultCode != RESULT_OK) {

                finish();
            }
            else {

                super.onActivityResult(requestCode, resultCode, data);
            }
        }
        else
            super.onActivityResult(requestCode, resultCode, data);
    }

    protected void hideSearchResults() {

        View searchResults = findViewById(R.id.fragment_search_results);
        searchResults.setVisibility(View.GONE);
    }

    protected void showSearchResults(String filter) {

        if (mSearchResults == null) {

            if (Core.getInstance().getApplicationStyle().getPriceListType() == 2) {

                mSearchResults = SearchResultApiFragment.newInstance(filter);
            }
            else {

                mSearchResults = SearchResultFragment.newInstance(filter);
            }
            navigationManager.add(R.id.fragment_search_results, (Fragment) mSearchResults);
        }
        else {

            mSearchResults.updateResults(filter);
        }

        View searchResults = findViewById(R.id.fragment_search_results);
        searchResults.setVisibility(View.VISIBLE);
    }

    private void setUpSplashScreen() {

        mSplashScreen = findViewById(R.id.splash);

        ImageView contentImage = (ImageView) mSplashScreen.findViewById(R.id.splash_logo);
        contentImage.setBackgroundColor(getResources().getColor(mSplashBackgroundColor));
        contentImage.setImageResource(mSplashLogo);

        mSplashProgress = mSplashScreen.findViewById(R.id.splash_progress);
        mSplashProgressBar = (ProgressBar) mSplashScreen.findViewById(R.id.activity_indicator);
        mSplashProgressStatus = (TextView) mSplashScreen.findViewById(R.id.splash_progress_status);
    }

    private void toggleProgressView(boolean enabled) {

        mSplashProgress.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setProgressDetails(String details) {

        toggleProgressView(!(TextUtils.isEmpty(details)));
        mSplashProgressStatus.setText(details);
    }

    private void initializeCrashlytics() {

        FirebaseCrashlytics.getInstance().setCustomKey("Inforino App Id", Core.getInstance().getInforinoAppsId());
        FirebaseCrashlytics.getInstance().setCustomKey("Core Version", "3.0.0");
        FirebaseCrashlytics.getInstance().setCustomKey("Core Version Code", 3000L);
        FirebaseCrashlytics.getInstance().setCustomKey("Debug Build", Core.getInstance().getDebug());
        FirebaseCrashlytics.getInstance().setCustomKey("Git Hash", "6536892b5");
    }

    @Override
    protected void onPause() {

        super.onPause();

        clearActivityReference();

        mTimestamp = System.currentTimeMillis();

        if (mSlidingImage != null)
            mSlidingImage.pauseAnimation();
    }

    @Override
    protected void onDestroy() {

        clearActivityReference();

        super.onDestroy();
    }

    private void clearActivityReference() {

        BaseActivity activity = Core.getInstance().getActivity();
        if (activity != null && activity.equals(this)) {

            Core.getInstance().setActivity(null);
        }
    }

    @Override
    protected void onResume() {

        super.onResume();

        StyleHelper.getDisplaySize();

        Core.getInstance().setActivity(this);

        boolean pendingIntentExists = (getIntent() != null);

        if (pendingIntentExists) {

            pendingIntentExists = Intent.ACTION_VIEW.equals(getIntent().getAction());
        }

        if (pendingIntentExists) {

            Uri data = getIntent().getData();
            if (data.getHost().equals("navigation") && data.getPath().equals("/home")) {

                Cart.getInstance().clean();
                performAction("start");
            }
            return;
        }

        long delta = 30 * 60 * 1000;
        if (Core.getInstance().getDebug()) delta = 24 * 60 * 60 * 1000;

        if ((System.currentTimeMillis() - mTimestamp) > delta) {

            showSplashScreen(mSplashLogo, mSplashBackgroundColor);

        } else {

            if (Core.getInstance().Intent == null) showNotificationPopup();
        }

        if (mSlidingImage != null)
            mSlidingImage.resumeAnimation();

        if (mApplicationUpdateTask != null) {

            tryUpdateUI();
        }
    } // onResume

    private synchronized void setRequirements(ApplicationStyle style) {

        mButtonsRequired = true;
        mMenuRequired = ((style.getApplicationType() == AppType.Restaurants)
            || (style.getApplicationType() == AppType.Home2017)
            || (style.getApplicationType() == AppType.Home2021)
            || (style.getApplicationType() == AppType.Home2021v2));
        mAddressRequired = (style.isSeparateAddressMode() || style.AddressByLocation);
        mCarouselRequired = ((style.getApplicationType() == AppType.Clubs)
            || (style.getApplicationType() == AppType.BeautyShop));
    }
    // endregion
}
