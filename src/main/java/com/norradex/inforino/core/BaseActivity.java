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
import android.widget.ArrayAdapter;
import android.view.ViewGroup;
import android.view.LayoutInflater;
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
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.Space;
import com.norradex.inforino.core.api.dto.CarouselPage;
import com.norradex.inforino.core.api.dto.RoundButton;
import com.norradex.inforino.core.database.Address;
import com.norradex.inforino.core.database.AddressDao;
import com.norradex.inforino.core.database.AlbumDao;
import com.norradex.inforino.core.database.AlbumPhoto;
import com.norradex.inforino.core.database.NewsItem;
import com.norradex.inforino.core.database.NewsItemDao;
import com.norradex.inforino.core.database.Offer;
import com.norradex.inforino.core.database.OfferDao;
import com.norradex.inforino.core.database.PriceCategoryDao;
import com.norradex.inforino.core.database.PriceProductDao;
import com.norradex.inforino.core.database.ScheduleEvent;
import com.norradex.inforino.core.database.ScheduleEventParams;
import com.norradex.inforino.core.fragments.Home2017Fragment;
import com.norradex.inforino.core.fragments.Home2021Fragment;
import com.norradex.inforino.core.fragments.Home2021v2Fragment;
import com.norradex.inforino.core.fragments.HomeScreenFragment;
import com.norradex.inforino.core.fragments.MenuFragment;
import com.norradex.inforino.core.fragments.NewMenuFragment;
import com.norradex.inforino.core.fragments.Price2016Fragment;
import com.norradex.inforino.core.fragments.TheaterFragment;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import org.greenrobot.greendao.query.QueryBuilder;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.norradex.inforino.core.api.ApiResponse;
import com.norradex.inforino.core.api.dto.DrawerButton;
import com.norradex.inforino.core.api.dto.GalleryDto;
import com.norradex.inforino.core.api.dto.NewsItemDto;
import com.norradex.inforino.core.api.dto.PickupTermsDto;
import com.norradex.inforino.core.api.dto.ScheduleDto;
import com.norradex.inforino.core.api.v2.DiscountDto;
import com.norradex.inforino.core.api.v2.PersonalOffer;
import com.norradex.inforino.core.database.FreezeRule;
import com.norradex.inforino.core.database.StoEvent;
import com.norradex.inforino.core.database.StoEventDao;
import com.norradex.inforino.core.database.TeamMember;
import com.norradex.inforino.core.database.Video;
import retrofit2.Call;
import retrofit2.Response;
import com.norradex.inforino.core.api.v2.FullScheduleDto;
import com.norradex.inforino.core.api.v2.MenuPositionsDto;
import com.norradex.inforino.core.database.DeliveryPolygon;
import com.norradex.inforino.core.database.DeliveryRules;
import com.norradex.inforino.core.database.DeliveryRulesDao;
import com.norradex.inforino.core.database.MenuCategory;
import com.norradex.inforino.core.database.MenuCategoryDao;
import com.norradex.inforino.core.database.OrderType;
import com.norradex.inforino.core.fragments.BaseCheckoutFragment;
import java.util.LinkedHashMap;
import android.graphics.Rect;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.provider.Settings;
import com.norradex.inforino.core.api.v2.NotificationStatistics;
import com.norradex.inforino.core.api.v2.PriceListProductsDto;
import com.norradex.inforino.core.fragments.ActionBarFragment;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import java.util.Locale;
import org.greenrobot.greendao.async.AsyncOperation;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import com.norradex.inforino.core.api.dto.OrderTypeDetails;
import com.norradex.inforino.core.api.dto.PrivacySettingsDto;
import com.norradex.inforino.core.api.dto.ReserveTableSettings;
import com.norradex.inforino.core.api.v2.AccountDto;
import com.norradex.inforino.core.api.v2.AddressesDto;
import com.norradex.inforino.core.api.v2.ClientFields;
import com.norradex.inforino.core.api.v2.DeliveryDto;
import com.norradex.inforino.core.api.v2.DiscountCardResponseDto;
import com.norradex.inforino.core.api.v2.DiscountSettingsDto;
import com.norradex.inforino.core.api.v2.EventsDto;
import com.norradex.inforino.core.api.v2.LoyaltyCardSettings;
import com.norradex.inforino.core.api.v2.MenuCategoriesDto;
import com.norradex.inforino.core.api.v2.PriceListCategoriesDto;
import com.norradex.inforino.core.api.v2.PriceListUpdateDto;
import com.norradex.inforino.core.api.v2.PromoRequestDto;
import com.norradex.inforino.core.api.v2.PromoResponseDto;
import com.norradex.inforino.core.api.v2.RegionsDto;
import com.norradex.inforino.core.api.v2.SuruzGroups;
import com.norradex.inforino.core.api.v2.SuruzWeekOffset;
import com.norradex.inforino.core.database.City;
import com.norradex.inforino.core.database.Correspondent;
import com.norradex.inforino.core.database.NotificationChannel;
import com.norradex.inforino.core.database.Order;
import com.norradex.inforino.core.database.OrderItem;
import com.norradex.inforino.core.database.OrderTerms;
import com.norradex.inforino.core.database.PaymentOptions;
import com.norradex.inforino.core.database.Ship;
import com.norradex.inforino.core.database.StoCar;
import com.norradex.inforino.core.database.StoOrder;
import com.norradex.inforino.core.database.TransportCompany;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import retrofit2.Callback;

/**
 * Implements every listener it registers on itself: view clicks, legacy ApiRequest responses,
 * drawer item clicks, DatabaseHelper update notices, greenDAO async write completion,
 * GoogleApiClient callbacks and SaveImageTarget results from image preloading. Subclasses adjust
 * it through the protected hooks getPersonalButtons, getPersonalFragment and toggleFullscreen and
 * through the splash fields.
 */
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
    /**
     * Retrofit service taken from Core in the update task's doInBackground; it stays null until
     * the first sync reaches that point, so anything that runs earlier must not depend on it
     * (showNotificationPopup checks for null).
     */
    private AppsInforinoService mService;
    /**
     * Toolbar button that shows a menu icon at the root of the back stack and a back icon above
     * it; assigned in setUpActionBar, so it is null until the first updateUI.
     */
    public ImageView                  UpButton;
    protected BitmapDrawable          mBodyBackground;

    /**
     * Home and drawer button sets from the GetButtons response in onApiCallSuccess; the default
     * home screen in updateUI and the drawer lists read it, and it is null until that response
     * arrives.
     */
    protected Buttons mButtons;
    private boolean mButtonsRequired;
    /**
     * Fragment treated as current: re-read from the container with getCurrentFragment after
     * navigation, used as the host for BaseDialog popups, and null until updateUI has built the
     * home screen, which is how updateUI knows to build it.
     */
    protected Fragment                mCurrentFragment;
    /**
     * Badge on UpButton; its text holds the number of update types with a positive count, and the
     * code hides it whenever that text is "0" or the back stack is not empty.
     */
    private BadgeView                 mUpdatesBadge;
    /**
     * Per-type counts written by setUpdates; a type that was never set reads as 0 in getUpdates.
     */
    private Map<UpdateType, Integer>  mUpdates;
    private TextView                  mToolbarHeader;
    private ImageView                 mLogoView;
    private View mRightLogo;
    /**
     * Header row of the drawer list, built once by updateUI: a panorama header when the first
     * address has a panorama, otherwise an empty Space; onItemClick compares the clicked view
     * against it.
     */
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
    /**
     * The *Required flags are set from the style by setRequirements; mAddressRequired and
     * mButtonsRequired are cleared in the matching onApiCallSuccess branches, mMenuRequired in
     * databaseUpdateCompleted and mCarouselRequired in tryUpdateUI.
     */
    private boolean                   mAddressRequired;
    private boolean                   mMenuRequired;
    private boolean                   mCarouselRequired;
    private String                    mCarouselSource;
    /**
     * Search results fragment, created on the first query of two or more characters and then
     * reused; it stays attached when hidden, so onBackPressed can bring earlier results back.
     */
    private SearchResultInterface     mSearchResults;
    private GoogleApiClient           mGoogleApiClient;
    private TextWatcher               mSearchBarFieldTextWather;
    /**
     * True while doInBackground is starting requests; it keeps tryUpdateUI blocked so a request
     * that finishes early cannot see a zero counter before the later requests have been counted.
     */
    private boolean                   mApiInitializing;
    private View                      mSplashScreen;
    private View                      mSplashProgress;
    private ProgressBar               mSplashProgressBar;
    private TextView                  mSplashProgressStatus;
    protected int                     mSplashLogo            = R.drawable.splash_logo_default;
    protected int                     mSplashBackgroundColor = R.color.splash_background_color_default;
    protected boolean                 mHasPendingBackgroundTasks = false;
    /**
     * Time of the last onPause in ms. It starts at 0, so on the first onResume without a VIEW
     * intent the gap exceeds the timeout and the splash and sync run.
     */
    protected long                    mTimestamp;
    private Toolbar                   mActionBar;
    /**
     * Container view ids set in onCreate; getActionBarFragment reads the action bar container and
     * every navigation replaces the fragment in mActivityContainer.
     */
    protected int                     mActionBarContainer;
    protected int                     mActivityContainer;
    /**
     * Outstanding image downloads, shared by preloadImages (through SaveImageTarget callbacks) and
     * preloadCarouselImages; when a callback brings it to 0 the images count as preloaded and
     * tryUpdateUI is retried.
     */
    protected final AtomicInteger     mPendingDownloads      = new AtomicInteger();
    /**
     * When set through setDataReloadNeeded, the next onBackPressed shows the splash and runs the
     * whole sync again.
     */
    private boolean                   mDataReloadNeeded;
    /**
     * True when updateUI opened an address or city chooser; the drawer presentation, popups,
     * action bar buttons and notification permission request are then left out of that updateUI
     * pass.
     */
    private boolean                   mWaitForChange;
    private GestureDetectorCompat     mActionBarGestureDetector;
    /**
     * Touch listener put on the logo; a downward swipe opens the search bar without taking focus.
     */
    private View.OnTouchListener      mOnSwipeTouchListener;
    private DrawerLayout              mDrawer;
    private ListView                  mDrawerList;
    private DrawerListAdapter         mDrawerAdapter;
    private NavigationManager         navigationManager;

    private Toolbar mSearchBar;
    private EditText mSearchBarField;
    private Button mSearchBarCancel;

    /**
     * Set once tryUpdateUI has handed off to updateUI, so later callbacks stop there;
     * showSplashScreen and the retry dialog reset it for the next pass.
     */
    private boolean mUiUpdated;

    private BaseActivity.UpdateApplicationDataTask mApplicationUpdateTask;

    private About mAbout;
    private List<Album> mAlbums;
    private List<PriceCategory> mCategories;
    private Iterator<PriceCategory> mCategoryIterator;
    /**
     * The open checkout type picker, or null; a non-null value stops a second picker from opening.
     */
    private AlertDialog mCheckoutPickerDialog;
    private PriceListDataVersionsDto mVersions;
    /**
     * Names of tracked requests still running; only getDiscount is added and removed.
     */
    private ArrayList<String> mDebugRequests;
    private final AtomicInteger mPendingApiRequests = new AtomicInteger();   // counted on the update task's thread and the main one
    /**
     * Product batches handed to mAsyncDao but not yet written; fetchNextProducts limits how many
     * are in flight and onAsyncOperationCompleted lowers the count.
     */
    private int mPendingDBWrites;
    /**
     * False while preloaded images are still downloading. Its default is false, so tryUpdateUI
     * stays blocked until preloadImages has run; preloadImages leaves it true when the style has
     * no image URLs.
     */
    private boolean mImagesPreloaded;
    /**
     * Keeps the SaveImageTarget objects reachable while Picasso loads into them, since Picasso
     * holds its targets only through weak references; each target is removed again in its
     * callback.
     */
    private ArrayList<SaveImageTarget> mPhotoRequests;
    private String[] mPhotoUrls;
    /**
     * Methods that failed during the current sync; updateUI shows the retry dialog instead of the
     * home screen when this is not empty, and the retry re-fetches each entry through
     * fetchApiData.
     */
    private List<ApiRequest.Method> mFailedApiMethods = new ArrayList<>();

    private List<AfishaEvent> mAfishaEvents;
    /**
     * greenDAO async session that writes product batches for price list type 2; its listener runs
     * on the main thread and is onAsyncOperationCompleted.
     */
    private AsyncSession mAsyncDao;
    private Boolean mCardFragmentWasPopup;
    /**
     * Animated panorama header image in the drawer; paused in onPause and resumed in onResume.
     */
    private SlidingImageView mSlidingImage;
    private String mGcmRegistrationId;
    /**
     * Notification parsed from the launch intent extras in onCreate, or null when there were no
     * extras or parsing failed.
     */
    private Notification mNotification;

    // region Overrides

    public BaseActivity() {

        Log.d(TAG, "constructor");
    }

    /**
     * Also mirrors the title in the custom toolbar header, hiding the header for an empty title
     * and, when the logo sits on the left, showing the logo in its place. mToolbarHeader and
     * mLogoView are assigned in setUpActionBar, so this must not be called before the first
     * updateUI.
     */
    @Override
    public void setTitle(CharSequence title) {

        super.setTitle(title);

        mToolbarHeader.setText(title);
        mToolbarHeader.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);

        if (!Core.getInstance().getApplicationStyle().ShowLogoOnRight) {

            mLogoView.setVisibility(TextUtils.isEmpty(title) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Hides the soft keyboard for whichever view has focus. The context must be an Activity
     * because it is cast to read the focused view; with nothing focused there is no window token,
     * so the method returns without hiding anything.
     */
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

    /**
     * Builds the shell before any data exists: window and status bar, Core registration,
     * Crashlytics keys, location client, token refresh, the launch notification, then the layout
     * and its listeners. Loading data starts later, from onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Log.d(TAG, String.format("onCreate( AppsId = %d , IsDebug = %s )", Core.getInstance().getInforinoAppsId(), Boolean.toString(Core.getInstance().getDebug())));

        final Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.splash_background_color));

        // The cart is cleaned each time this activity is created, before anything here can add to
        // it.
        Cart.getInstance().clean();

        // Core keeps the foreground activity; it is cleared in onPause and onDestroy and set again
        // in onResume, and tryUpdateUI, updateUI and the delayed popups check it.
        Core.getInstance().setActivity(this);

        initializeCrashlytics();

        initializeLocationServices();

        tokenRefresh();

        // Must exist before any fragment calls setUpdates or getUpdates.
        mUpdates = new HashMap<>();

        if (getIntent() != null) {

            Log.d(TAG, "Intent", getIntent().toString());

            Bundle bundle = getIntent().getExtras();

            if (bundle != null) {

                try {

                    // A malformed payload throws IllegalArgumentException; it is recorded and the
                    // activity starts without a notification.
                    mNotification = Notification.tryParse(this, bundle);

                } catch ( final IllegalArgumentException exception ) {

                    FirebaseCrashlytics.getInstance().recordException(exception);
                }
            }
            else Log.d(TAG, "Intent.args is nil");
        }
        else Log.d(TAG, "Intent is nil");

        Log.d(TAG, "PriceCategory version: " + DatabaseHelper.getVersion("PRICE_CATEGORY"));

        // Every findViewById below depends on this layout; the drawer, both toolbars, the splash
        // and the containers come from it.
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

                // Two characters start a search: typing "p" hides the results, "pi" shows or
                // updates them for "pi"; emptying the field hides them again.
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

                // The keyboard's search key sends the whole text through performAction("search",
                // text) and consumes the event; other editor actions fall through to default
                // handling.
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
                // The cancel button is visible only while the field has focus.
                mSearchBarCancel.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
            }
        });

        mSearchBarCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Clears the text and the fragment's results first, so hiding the bar leaves no
                // stale results for onBackPressed to restore.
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

        // Attached to the logo in setUpActionBar; a swipe down reveals the search bar without
        // focus or keyboard.
        mOnSwipeTouchListener = new OnSwipeTouchListener(getApplicationContext()) {

            @Override
            public void onSwipeBottom() {

                showSearchBar(false, false);
            }
        };

        // Reads mSplashLogo and mSplashBackgroundColor now, so a subclass has to change them
        // before super.onCreate for them to affect the splash views.
        setUpSplashScreen();

        mActivityContainer = R.id.container;
        mActionBarContainer = R.id.action_bar;

        mDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);

        // The drawer is the screen width less ScaleToPixels(56); for example a 1080 px wide screen
        // where ScaleToPixels(56) is 168 gives a 912 px drawer, leaving a strip of the content
        // visible beside it.
        int width = getResources().getDisplayMetrics().widthPixels - Utils.ScaleToPixels(56);
        DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) mDrawerList.getLayoutParams();
        params.width = width;
        mDrawerList.setLayoutParams(params);

        mDrawerList.setOnItemClickListener(this);

        // Handles all fragment transactions and the route-to-fragment lookup that performAction
        // relies on.
        navigationManager = new NavigationManager(this, this.getSupportFragmentManager() );

        mCardFragmentWasPopup = false;
    }

    public AppCompatImageButton getAddButton () {

        return mAddButton;
    }

    public AppCompatImageButton getShareButton () {

        return mShareButton;
    }

    /**
     * Fetches the Firebase messaging token and stores it as "notificationToken", which
     * showNotification sends with its statistics calls. The request is started from a new thread;
     * any error, including a failed task whose getResult throws, is only printed.
     */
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

    /**
     * Wraps the base context through LocaleHelper before the activity uses it, so resources
     * resolve with the locale LocaleHelper applies.
     */
    @Override
    protected void attachBaseContext(Context newBase) {

        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * Swings the discount button to draw attention to it; does nothing while the button is hidden.
     */
    public void focusOnDiscount() {

        if (mDiscountButton.getVisibility() != View.VISIBLE) {

            return;
        }

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.discount_swing);
        mDiscountButton.startAnimation(animation);
    }

    /**
     * Builds the location client once; onStart connects it, onStop disconnects it, and onConnected
     * runs after each successful connect.
     */
    private void initializeLocationServices() {

        if (mGoogleApiClient == null) {

            mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        }
    }

    /**
     * The bar's shown state lives only in its top margin: showSearchBar animates the margin from 0
     * up to the action bar height and hideSearchBar back to 0, so any non-zero margin, even
     * mid-animation, counts as shown.
     */
    private boolean searchBarIsShown() {

        BaseActivity activity = this;
        if (activity.mSearchBar == null) {

            return false;
        }

        LinearLayout.LayoutParams params
            = (LinearLayout.LayoutParams) activity.mSearchBar.getLayoutParams();

        return (params.topMargin != 0);
    }

    /**
     * setFocus moves focus and raises the keyboard when the slide ends; immediate uses a
     * zero-length animation and takes focus right away, as onBackPressed does when it restores
     * earlier results. Nothing happens when search is off in the style or the bar is already out.
     */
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

        // The slide distance equals the action bar's height taken from its FrameLayout params.
        final int newMargin
            = ((FrameLayout.LayoutParams) mActionBar.getLayoutParams()).height;

        Animation a = new Animation() {

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {

                // The margin grows linearly with interpolated time: with a 168 px action bar, t =
                // 0.5 gives 84 px and t = 1 gives the full 168 px.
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

        // For an immediate show, focus and the cancel button are set right away instead of waiting
        // for the animation end, which only focuses when setFocus is true.
        if (immediate) {

            mSearchBarField.requestFocus();
            mSearchBarCancel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Closes the results first, then slides the margin back to 0; at the end the field is disabled
     * and unfocused and the keyboard hidden, so typing cannot reach a bar that is out of view.
     */
    private void hideSearchBar() {

        if (!searchBarIsShown()) {

            return;
        }

        hideSearchResults();

        final LinearLayout.LayoutParams searchBarLayoutParams
            = (LinearLayout.LayoutParams) mSearchBar.getLayoutParams();

        // Captured once so every frame scales from the starting margin: 168 px at t = 0.25 gives
        // 168 - 42 = 126 px.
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

    /**
     * Acts only once the results fragment exists. Setting the text to empty also fires the
     * watcher, which hides the results because the length is under 2.
     */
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

            // 6400 is the request code updateUI uses to start the authorization ModalActivity.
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

    /**
     * Hides only the container; the results fragment stays attached and keeps its state.
     */
    protected void hideSearchResults() {

        View searchResults = findViewById(R.id.fragment_search_results);
        searchResults.setVisibility(View.GONE);
    }

    /**
     * Creates the results fragment on first use: price list type 2 gets the API-backed
     * SearchResultApiFragment, any other type the SearchResultFragment. Later calls only pass the
     * new filter to the existing fragment.
     */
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

    /**
     * An empty or null text hides the progress area; any other text shows it with that status,
     * which is how onProgressUpdate reports the sync.
     */
    public void setProgressDetails(String details) {

        toggleProgressView(!(TextUtils.isEmpty(details)));
        mSplashProgressStatus.setText(details);
    }

    /**
     * Sets the app id, core version and debug flag as Crashlytics custom keys, so later crash
     * reports and logs carry them.
     */
    private void initializeCrashlytics() {

        FirebaseCrashlytics.getInstance().setCustomKey("Inforino App Id", Core.getInstance().getInforinoAppsId());
        FirebaseCrashlytics.getInstance().setCustomKey("Core Version", "3.0.0");
        FirebaseCrashlytics.getInstance().setCustomKey("Core Version Code", 3000L);
        FirebaseCrashlytics.getInstance().setCustomKey("Debug Build", Core.getInstance().getDebug());
        FirebaseCrashlytics.getInstance().setCustomKey("Git Hash", "6536892b5");
    }

    /**
     * Unregisters from Core and records the pause time that onResume compares against the reload
     * timeout.
     */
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

    /**
     * Clears Core's reference only if it still points at this instance, so a newer activity that
     * has already registered itself is left in place.
     */
    private void clearActivityReference() {

        BaseActivity activity = Core.getInstance().getActivity();
        if (activity != null && activity.equals(this)) {

            Core.getInstance().setActivity(null);
        }
    }

    /**
     * Re-registers with Core, then takes one of three paths: a VIEW intent is handled and nothing
     * else runs; a pause longer than the timeout reloads everything behind the splash; otherwise
     * the notification popup runs when Core holds no intent.
     */
    @Override
    protected void onResume() {

        super.onResume();

        StyleHelper.getDisplaySize();

        Core.getInstance().setActivity(this);

        boolean pendingIntentExists = (getIntent() != null);

        if (pendingIntentExists) {

            // Only ACTION_VIEW intents count as pending; onNewIntent replaces the intent read
            // here.
            pendingIntentExists = Intent.ACTION_VIEW.equals(getIntent().getAction());
        }

        if (pendingIntentExists) {

            Uri data = getIntent().getData();
            // A link with host "navigation" and path "/home" empties the cart and returns to the
            // root; any other VIEW link only ends onResume early.
            if (data.getHost().equals("navigation") && data.getPath().equals("/home")) {

                Cart.getInstance().clean();
                performAction("start");
            }
            return;
        }

        // The timeout is 30 * 60 * 1000 = 1,800,000 ms, or 86,400,000 ms (24 hours) in debug
        // builds.
        long delta = 30 * 60 * 1000;
        if (Core.getInstance().getDebug()) delta = 24 * 60 * 60 * 1000;

        if ((System.currentTimeMillis() - mTimestamp) > delta) {

            showSplashScreen(mSplashLogo, mSplashBackgroundColor);

        } else {

            if (Core.getInstance().Intent == null) showNotificationPopup();
        }

        if (mSlidingImage != null)
            mSlidingImage.resumeAnimation();

        // If the sync finished while the activity was paused, tryUpdateUI left mUiUpdated false
        // because Core had no activity; calling it again here lets updateUI run now.
        if (mApplicationUpdateTask != null) {

            tryUpdateUI();
        }
    } // onResume

    /**
     * Derives what the style needs: buttons in every case, the menu follow-up for the four
     * menu-style app types, addresses in separate-address or address-by-location mode, and the
     * carousel preload for Clubs and BeautyShop. Synchronized with tryUpdateUI, which reads and
     * clears mCarouselRequired.
     */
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

    private void
    preloadImages(final ApplicationStyle applicationStyle) {
        // Runs on the update task thread. Each non-empty URL among the five style images adds one
        // pending download and clears mImagesPreloaded; the Picasso call is posted to the main
        // looper because Picasso requires into() there. A style with only logo and header
        // background set leaves the counter at 2, and the second SaveImageTarget callback releases
        // tryUpdateUI. With no URLs the flag stays true.
        mImagesPreloaded = true;

        mPhotoUrls = new String[]{
                applicationStyle.getLogoSmall(),
                applicationStyle.getLogo(),
                applicationStyle.getHeaderBackground(),
                applicationStyle.getBodyBackground(),
                applicationStyle.getHome2021HeaderBackground(),
        };

        mPhotoRequests = new ArrayList<>();

        for (final String photoUrl : mPhotoUrls) {
            if (!TextUtils.isEmpty(photoUrl)) // Проверяем на null перед загрузкой картинок
            {
                mImagesPreloaded = false;
                mPendingDownloads.incrementAndGet();

                Log.d("BaseActivity", ":preloadImages onLoadingStarted ", photoUrl);

                final SaveImageTarget target = new SaveImageTarget(photoUrl, this);

                new Handler(getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Core.getPicasso()
                                .load(photoUrl)
                                .transform(new PicassoDensityTransformation())
                                .into(target);
                    }
                });

                mPhotoRequests.add(target);
            }
        }
    }

    /**
     * Warms Picasso's cache with the first five carousel images (eight pages give subList(0, 5))
     * before the home screen shows. Success and error both lower mPendingDownloads, so a bad URL
     * does not stall startup; the callback that reaches 0 sets mImagesPreloaded and retries
     * tryUpdateUI.
     */
    private void preloadCarouselImages() {
        mImagesPreloaded = false;

        List<CarouselPage> carouselPages = getCarouselPages().subList(0, Math.min(5, getCarouselPages().size()));
        Log.d("BaseActivity", "preloadCarouselImages() " + carouselPages.size());
        for (CarouselPage page : carouselPages) {
            if (!TextUtils.isEmpty(page.getImageUrl())) {
                mPendingDownloads.incrementAndGet();

                final String image = page.getImageUrl();

                Log.d("BaseActivity", ":preloadCarouselImages onLoadingStarted ");


                Core.getPicasso()
                        .load(page.getImageUrl())
                        .transform(new PicassoDensityTransformation())
                        .fetch(new com.squareup.picasso.Callback() {
                            @Override public void onSuccess() {
                                mPendingDownloads.decrementAndGet();
                                Log.d("BaseActivity", ":preloadCarouselImages onLoadingComplete(" + mPendingDownloads.get());
                                if (mPendingDownloads.get() == 0) {
                                    mImagesPreloaded = true;
                                    BaseActivity.this.tryUpdateUI();
                                }
                            }
                            @Override public void onError(Exception e) {
                                Log.e("BaseActivity", ":preloadCarouselImages onLoadingFailed " + image);
                                FirebaseCrashlytics.getInstance().log(":preloadCarouselImages onLoadingFailed " + image);
                                mPendingDownloads.decrementAndGet();
                                if (mPendingDownloads.get() == 0) {
                                    mImagesPreloaded = true;
                                    BaseActivity.this.tryUpdateUI();
                                }
                            }
                        });
            }
        }
        // If no page had an image nothing was started and no callback will come, so the flag is
        // set and tryUpdateUI retried here; without this the splash would stay up.
        if (mPendingDownloads.get() == 0 && !mImagesPreloaded) {
            mImagesPreloaded = true;
            BaseActivity.this.tryUpdateUI();
        }
    }




    /**
     * Offline, a dialog that cannot be cancelled offers exit or retry, and retry checks the
     * connection again; online, each call starts a fresh UpdateApplicationDataTask.
     */
    private void tryUpdateApplicationData() {
        if (!Core.getInstance().isOnline()) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.internet_connection_required)
                    .setCancelable(false)
                    .setNegativeButton(R.string.exit,
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog, int id) {
                                    finish();
                                }
                            })
                    .setPositiveButton(R.string.retry,
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog, int id) {
                                    Log.e("BaseActivity", "Retrying Internet connection");
                                    FirebaseCrashlytics.getInstance().log("Retrying Internet connection");
                                    tryUpdateApplicationData();
                                }
                            }).show();
        } else {
            mApplicationUpdateTask = new UpdateApplicationDataTask();
            mApplicationUpdateTask.execute();
        }
    }



    /**
     * Builds carousel pages from the source named in the style, each with an image URL, an action
     * target and an argument id; with no style yet the list is empty.
     */
    public List<CarouselPage> getCarouselPages() {
        List<CarouselPage> carouselPages = new ArrayList<>();

        if (Core.getInstance().getApplicationStyle() == null) {
            return carouselPages;
        }

        String source = Core.getInstance().getApplicationStyle().getCarouselSource();

        switch (source) {
            case "afisha":
                // The afisha window runs from midnight today to 25 years later, so every event
                // from today on within that span is included.
                Calendar calendar = Utils.getNormalizedMidnightCalendar();
                Date startDate = calendar.getTime();
                calendar.add(Calendar.YEAR, 25);
                Date endDate = calendar.getTime();
                List<ScheduleEvent> list = DatabaseHelper.getScheduleQueryBuilder(2L, 18L, startDate, endDate).list();
                for(ScheduleEvent e : list) {
                    String image = null;
                    // An event's image comes from its first params entry: the catalog's afisha
                    // image when a catalog is linked, otherwise the params image; events left
                    // without an image are skipped.
                    if (e.getParams() != null && e.getParams().size() > 0) {
                        ScheduleEventParams p = (ScheduleEventParams) e.getParams().get(0);
                        if (p.getCatalog() != null) {
                            image = p.getCatalog().getAfisha();
                        } else {
                            image = p.getImage();
                        }
                    }
                    if(!TextUtils.isEmpty(image)) {
                        carouselPages.add(new CarouselPage(image, "service_afisha", e.getId().toString()));
                    }
                }
                break;
            case "actions":
                QueryBuilder<Offer> queryBuilder = Core.getInstance().getDaoSession().getOfferDao().queryBuilder();
                // In separate-address mode with an address chosen, offers for that address and
                // offers with address 0 are both kept; deleted and blocked offers are excluded in
                // every mode.
                if (Core.getInstance().getApplicationStyle().isSeparateAddressMode()
                        && Core.getInstance().getAddressId() > 0) {
                    queryBuilder.whereOr(
                            OfferDao.Properties.AddressId.eq(Core.getInstance().getAddressId()),
                            OfferDao.Properties.AddressId.eq(0));
                }

                queryBuilder.where(OfferDao.Properties.Deleted.eq(false),
                        OfferDao.Properties.Blocked.eq(false));
                for (Offer offer : queryBuilder.list()) {
                    carouselPages.add(new CarouselPage(offer.getImageUrl(), "action", offer.getId()
                            .toString()));
                }
                break;
            case "news":
                QueryBuilder<NewsItem> queryBuilder1 = Core.getInstance().getDaoSession()
                        .getNewsItemDao().queryBuilder();
                // News is filtered by address in separate-address mode even when no address is
                // chosen, where id 0 keeps only address-0 items; items are ordered newest first
                // and those without an image are skipped.
                if (Core.getInstance().getApplicationStyle().isSeparateAddressMode()) {
                    queryBuilder1.whereOr(
                            NewsItemDao.Properties.AddressId.eq(Core.getInstance().getAddressId()),
                            NewsItemDao.Properties.AddressId.eq(0));
                }

                queryBuilder1.where(NewsItemDao.Properties.Deleted.eq(false));
                queryBuilder1.orderDesc(NewsItemDao.Properties.Date);
                for (NewsItem newsItem : queryBuilder1.list()) {
                    if (TextUtils.isEmpty(newsItem.getImageUrl())) {
                        continue;
                    }
                    carouselPages.add(new CarouselPage(newsItem.getImageUrl(), "news", newsItem
                            .getId().toString()));
                }
                break;
            case "photoalbums":
                QueryBuilder<Album> queryBuilder2 = Core.getInstance().getDaoSession()
                        .getAlbumDao().queryBuilder();
                if (Core.getInstance().getApplicationStyle().isSeparateAddressMode()
                        && Core.getInstance().getAddressId() > 0) {
                    queryBuilder2.whereOr(
                            AlbumDao.Properties.AddressId.eq(Core.getInstance()
                                    .getAddressId()),
                            AlbumDao.Properties.AddressId.eq(0));
                }
                // Every photo of every matching album becomes its own page, all pointing at
                // show_album for that album.
                for (Album album : queryBuilder2.list()) {
                    for (AlbumPhoto photo : album.getPhotos()) {
                        carouselPages.add(new CarouselPage(photo.getUrl(),
                                "show_album", album.getId().toString()));
                    }
                }
                break;
            default:
                List<String> urls = null;
                // Default source: the chosen address's comma-separated AboutPhotos, where
                // "a.jpg,b.jpg" gives two pages; without an address or photos, the photo URLs of
                // the About response are used.
                Address address = Core.getInstance().getDaoSession().getAddressDao().load(Core.getInstance().getAddressId());
                if (address != null && !TextUtils.isEmpty(address.getAboutPhotos())) {
                    String aboutPhotos = address.getAboutPhotos();
                    urls = Arrays.asList(aboutPhotos.split(","));
                } else {
                    urls = getAbout().getPhotoUrls();
                }
                for (String url : urls) {
                    carouselPages.add(new CarouselPage(url, "about", null));
                }
                break;
        }
        Log.d("test");
        return carouselPages;
    }


    /**
     * Restarts the whole load: resets mUiUpdated so updateUI can run again, locks the drawer
     * closed, goes fullscreen and shows the splash before the sync starts.
     */
    protected void showSplashScreen(int logoResource, int titleResource) {
        Log.d("BaseActivity", "showSplashScreen");
        mUiUpdated = false;
        mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mHasPendingBackgroundTasks = true;

        toggleFullscreen(true);

        mSplashScreen.setVisibility(View.VISIBLE);

        tryUpdateApplicationData();
    }

    /**
     * Views carry their action in tags. With an action name tag the argument is built as "" + tag,
     * so a missing argument becomes the string "null", which performAction turns back into null;
     * an optional title tag names the next screen. Views without one use the plain tag as the
     * action name. The title is reset first so an earlier click's title does not carry over.
     */
    @Override
    public void onClick(View v) {
        navigationManager.Title = "";
        if (v.getTag(R.id.inforino_action_name) != null) {
            String argument = "" + v.getTag(R.id.inforino_action_argument);
            if (v.getTag(R.id.inforino_action_title) != null
                    && !TextUtils.isEmpty(v.getTag(R.id.inforino_action_title).toString())) navigationManager.Title = v.getTag(R.id.inforino_action_title).toString();
            performAction(v.getTag(R.id.inforino_action_name).toString(), argument);
        } else {
            performAction(v.getTag().toString());
        }
    }


    /**
     * The gate between loading and showing the UI, reached from the update task thread, network
     * callbacks, image callbacks and onResume, hence synchronized. It passes only when images are
     * preloaded, updateUI is not yet scheduled, the task has finished starting requests and no
     * counted request is pending; with three requests outstanding it returns, and the callback
     * that brings the count to 0 gets through.
     */
    protected synchronized void tryUpdateUI() {
        boolean blocking = !mImagesPreloaded || mUiUpdated || mApiInitializing
                || (mPendingApiRequests.get() != 0);

        Log.d("BaseActivity", String.format("tryUpdateUI Flags(%s): ip(%s) uu(%s) ai(%s) pr(%d)",
                Boolean.toString(blocking), Boolean.toString(!mImagesPreloaded),
                Boolean.toString(mUiUpdated), Boolean.toString(mApiInitializing),
                mPendingApiRequests.get()));

        if (blocking) {
            return;
        }

        Log.d("BaseActivity", "mCarouselRequired " + Boolean.toString(mCarouselRequired));
        // The carousel preload runs once, between data being ready and the UI update: the flag is
        // cleared first, then preloadCarouselImages clears mImagesPreloaded and re-enters this
        // method when its downloads finish.
        if (mCarouselRequired) {
            mCarouselRequired = false;
            preloadCarouselImages();
        } else {
            // mUiUpdated is set only while an activity is registered; when paused, updateUI
            // returns at once and onResume calls tryUpdateUI again.
            if (Core.getInstance().getActivity() != null) {
                mUiUpdated = true;
            }
            // updateUI touches views, and most callers of this method run on background threads.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateUI();
                }
            });
        }
    }

    /**
     * Either builds the ready UI or, when any request failed, offers a retry. It needs at least
     * one non-deleted address, because the drawer header reads the first one.
     */
    protected synchronized void updateUI() {
        Log.d("BaseActivity", "updateUI");

        if (Core.getInstance().getActivity() == null) {
            return;
        }

        if (mFailedApiMethods.size() == 0) {
            // Saves the current price table versions; the next price list type 1 sync sends them
            // to getPricelistUpdate so only changes come back.
            DatabaseHelper.updateVersion("PRICE_CATEGORY", PriceCategoryDao.Properties.Mdate);
            DatabaseHelper.updateVersion("PRICE_PRODUCT", PriceProductDao.Properties.Mdate);

            mGcmRegistrationId = getRegistrationId();
            if (mGcmRegistrationId.isEmpty()) {
            }

            mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

            mDrawerList.setBackgroundColor(Core.getInstance().getApplicationStyle().getColor2());

            List<Address> addresses = Core.getInstance().getDaoSession().getAddressDao()
                    .queryBuilder().where(AddressDao.Properties.Deleted.eq(false)).list();

            // The header is created once per activity; the panorama header loads the first
            // carousel image, or shows the placeholder when there are no pages.
            if (mHeaderView == null) {
                if (!TextUtils.isEmpty(addresses.get(0).getPanorama())) {
                    mHeaderView = getLayoutInflater().inflate(R.layout.drawer_header, mDrawerList,
                            false);
                    mHeaderView.setLayoutParams(new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.MATCH_PARENT, Utils
                            .ScaleToPixels(180)));
                    ((ImageView) mHeaderView
                            .findViewById(R.id.drawer_item_image))
                            .setImageResource(R.drawable.ic_3d);
                    ((TextView) mHeaderView
                            .findViewById(R.id.drawer_item_title))
                            .setText(R.string.drawer_panorama);

                    mSlidingImage = (SlidingImageView) mHeaderView.findViewById(R.id.sliding_image);

                    List<CarouselPage> headerPages = getCarouselPages();
                    Core.getPicasso().load(headerPages.isEmpty() ? null : headerPages.get(0).getImageUrl())
                            .placeholder(R.drawable.placeholder_gallery)
                            .error(R.drawable.placeholder_gallery).into(mSlidingImage);

                    mSlidingImage.startHorizontalAnimation(10000);
                }
                else {
                    mHeaderView = new Space(this);
                    mHeaderView.setLayoutParams(new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.MATCH_PARENT, getResources()
                            .getDimensionPixelSize(
                                    R.dimen.action_bar_thick_logo_height) / 4));
                }
                mDrawerList.addHeaderView(mHeaderView);
            }
            // After addHeaderView, ListView wraps its adapter in HeaderViewListAdapter, so on
            // later passes the DrawerListAdapter is unwrapped from it instead of being replaced.
            if (mDrawerList.getAdapter() == null) {
                mDrawerAdapter = new DrawerListAdapter(this,
                        R.layout.list_item_drawer);
                mDrawerList.setAdapter(mDrawerAdapter);
            } else {
                mDrawerAdapter = (DrawerListAdapter) ((HeaderViewListAdapter) mDrawerList.getAdapter())
                        .getWrappedAdapter();
            }

            refreshDrawer();

            // The home fragment is built only on the first pass; a later sync keeps the screen
            // that is open. The app type picks the home fragment, and the default home sorts the
            // round buttons with RoundButton.Comparator before passing them on.
            if (mCurrentFragment == null) {
                setUpActionBar();

                switch (Core.getInstance().getApplicationStyle().getApplicationType()) {
                    case Home2021v2:
                        mCurrentFragment = Home2021v2Fragment.newInstance();
                        break;
                    case Home2021:
                        mCurrentFragment = Home2021Fragment.newInstance();
                        break;
                    case ButtonsAtBottom:
                        mCurrentFragment = TheaterFragment.newInstance();
                        break;
                    case Menu2016:
                        mCurrentFragment = NewMenuFragment.newInstance();
                        break;
                    case Restaurants:
                        mCurrentFragment = MenuFragment.newInstance();
                        break;
                    case Price2016:
                        mCurrentFragment = Price2016Fragment.newInstance();
                        break;
                    case Home2017OldMenu:
                    case Home2017:
                        mCurrentFragment = Home2017Fragment.newInstance();
                        break;
                    default:
                        if (mButtons.getRoundButtons() != null) {
                            Collections.sort(mButtons.getRoundButtons(), new RoundButton.Comparator());
                        }
                        mCurrentFragment = HomeScreenFragment.newInstance(mButtons
                                .getRoundButtons());
                        break;
                }
                mCurrentFragment.setRetainInstance(true);
                navigationManager.add(mActivityContainer, mCurrentFragment);
            }

            mSplashScreen.setVisibility(View.GONE);

            // When the style requires authorization, the auth modal opens over the home screen; a
            // result other than OK finishes the activity in onActivityResult.
            if (Core.getInstance().getApplicationStyle().AuthRequired) {
                Intent authIntent = new Intent(this, ModalActivity.class);
                authIntent.setAction("auth");
                authIntent.putExtra("TITLE",
                        getString(R.string.authorization));
                authIntent.putExtra("CONFIRM_EXIT", true);
                startActivityForResult(authIntent, 6400);
            }

            Core.getAnalytics().logEvent(AnalyticsManager.Event.ApplicationLaunch);

            Log.d("BaseActivity", String.format("Separate Address Mode? %s; Set address: %d",
                    Core.getInstance().getApplicationStyle().isSeparateAddressMode(), Core
                            .getInstance().getAddressId()));

            mWaitForChange = false;

            // Address and city prompts are skipped when the launch intent carries an "id" extra.
            // Otherwise address-by-location opens the pickup map (unless delivery is limited to
            // addresses and more than one exists), separate-address mode without a chosen address
            // or a style that always asks opens the address list, and separate-city mode without a
            // city opens the city list. Any prompt sets mWaitForChange.
            if ((getIntent().getExtras() == null)
                    || (getIntent().getExtras().getString("id", null) == null)) {
                if (Core.getInstance().getApplicationStyle().AddressByLocation &&
                        (!Core.getInstance().getApplicationStyle().LimitDeliveryRegionToAddress ||
                        Core.getInstance().getDaoSession().getAddressDao().queryBuilder()
                        .where(AddressDao.Properties.Deleted.eq(false)).count() <= 1)) {
                    performAction("address_pickup_map");
                    mWaitForChange = true;
                } else if ((Core.getInstance().getApplicationStyle().isSeparateAddressMode() && Core.getInstance()
                        .getAddressId() == 0)
                        || Core.getInstance().getApplicationStyle().shouldAlwaysShowAddressSelect()) {
                    performAction("choose_addr");
                    mWaitForChange = true;
                } else if (Core.getInstance().getApplicationStyle().isSeparateCityMode()
                        && Core.getInstance().getCityId() == 0) {
                    performAction("choose_city");
                    mWaitForChange = true;
                }
            }

            toggleFullscreen(false);

            // Without a pending prompt the launch finishes here: first-launch drawer, notification
            // or discount popup, action bar buttons, the service reminder and, except on the
            // Home2021v2 screen, the notification permission request.
            if (!mWaitForChange) {
                presentDrawer();

                showNotificationPopup();

                updateActionBarButtons(true);

                showStoRecommendation();


                if (!(mCurrentFragment instanceof Home2021v2Fragment))
                    requestNotificationPermission();
            }
        } else {

            // Some request failed: the dialog's second button ("2") retries only the failed
            // methods, any other dismissal finishes the activity.
            BaseDialog dialog = BaseDialog.show(mCurrentFragment,
                    "Проблема с интернетом",
                    "В настоящее время у Вас отсутствует или очень медленный интернет.\nНашим инженерам отправлено сообщение о неполадках.",
                    new String[]{"Выход", "Повторить"});

            if (dialog != null)
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        Object buttonText = dialog.getSelectedButton();

                        if (buttonText != null && buttonText.equals("2")) {
                            mUiUpdated = false;
                            mApiInitializing = true;

                            // The list is copied before clearing because failing retries add to
                            // mFailedApiMethods again; mApiInitializing holds tryUpdateUI back
                            // until every retry is counted, and mUiUpdated is reset so the next
                            // pass can reach updateUI.
                            List<ApiRequest.Method> retryList = new ArrayList<>(mFailedApiMethods);
                            mFailedApiMethods.clear();

                            for (ApiRequest.Method apiMethod : retryList) {
                                fetchApiData(apiMethod);
                            }

                            mApiInitializing = false;
                            tryUpdateUI();
                        } else {
                            finish();
                        }
                    }
                });
        }


        // Runs on both branches: starts RegistrationIntentService and relabels the search cancel
        // button using resources in the style's locale.
        startService(new Intent(this, RegistrationIntentService.class));

        Resources resources = LocaleHelper.setLocale(this, Core.getInstance().getApplicationStyle().getLocale())
                .getResources();

        mSearchBarCancel.setText(resources.getString(R.string.cancel));

    }

    /**
     * Takes the earliest event by DateBegin whose status is "Запланировано"; if there is one, the
     * current time is saved under last_recommendation_shown and the bottom sheet is shown for that
     * event.
     */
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


    /**
     * With quick access shown in the left menu the drawer lists every button; otherwise
     * quick-access buttons are left out.
     */
    protected void refreshDrawer() {
        List<DrawerButton> buttons;
        if (Core.getInstance().getApplicationStyle().ShowQuickAccessInLeftMenu) {
            buttons = getAllDrawerButtons();
        } else {
            buttons = getDrawerButtons(false);
        }
        mDrawerAdapter.setObjects(buttons);

    }

    /**
     * Subclass hook for extra drawer buttons, appended after the server's buttons; none by
     * default.
     */
    protected List<DrawerButton> getPersonalButtons() {
        return new ArrayList<>();
    }

    // On first launch: offer the bonus card and briefly show the drawer
    private void presentDrawer()
    {
        // The "launch" flag defaults to true and is cleared below, so this block runs once until
        // the preference is reset. The greeting needs bonus card settings and the card both
        // loaded, the banner enabled and the card not yet active; an empty banner text falls back
        // to the built-in gift message. The drawer is then opened and closed after 2000 ms if
        // still open.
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

    /**
     * Styles and wires the toolbar once, before the first home fragment is added. The logo goes on
     * the left, where an empty title shows it, or on the right with the main menu hidden. It
     * assigns mToolbarHeader, UpButton and its badge, so setTitle and the back stack icon updates
     * depend on it having run.
     */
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


        // Only apps with a cart get the cart icon (an attend icon for BeautyShop) and a badge
        // handed to Cart; others get an empty drawable. Search is blanked the same way when the
        // style does not offer it.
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

    /**
     * false hides every toolbar button and locks the drawer; true shows the up button and search
     * per style, then at most one of cart and discount: the cart when it holds items, else the
     * discount button when a first-order discount exists and no orders were placed
     * (getDiscountFirst() 10 with getOrderCount() 0). The cart button's parent must be a
     * FrameLayout.
     */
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

    /**
     * Picks the gift icon when the special discount is enabled and positive, the discount icon for
     * any other positive first-order discount, and an empty drawable when there is no discount; it
     * returns if the button has not been found yet.
     */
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
    /**
     * Stores the new intent so the next onResume and showNotificationPopup read its action, data
     * and extras instead of the old ones.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Log.d("BaseActivity","onNewIntent");
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * Asks only on Android 13 (TIRAMISU) and later, where posting notifications needs a runtime
     * permission; a denial is recorded in Crashlytics as a SecurityException.
     */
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


    /**
     * Refreshes personal offers when the service exists, then after 100 ms on the main thread
     * shows at most one popup: a notification from the intent extras, the promo dialog for the one
     * app id checked below, or the discount popup when no first order is on record.
     */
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


                // The delay can outlast a pause; nothing is shown while no activity is registered.
                if(Core.getInstance().getActivity() == null) return;
                Fragment fragment = Core.getInstance().getActivity().getCurrentFragment();
                if(getIntent().getExtras() != null) {

                    try
                    {
                        final Notification notification = Notification.tryParse(BaseActivity.this, getIntent().getExtras());
                        // Show each pushed notification only once
                        if (!(PreferencesHelper.getApplicationPreferences().getLong("last_notification_id", 0) == notification.getNotificationId().longValue())) {
                            // true marks the notification as opened from outside the app, so
                            // showNotification runs its action directly instead of offering a
                            // button.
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
                        // PROMO_SHOWN defaults to true and is set false as the dialog appears, so
                        // it shows once; the second button ("2") opens promo code entry.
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
                        // Reached when the first-order date's getTime() is 0, meaning no first
                        // order has been recorded.
                        showDiscountPopup();
                    }
                }
            }
        }, 100);


    }

    /**
     * Chooses the discount message: with the special discount on, custom terms text wins, else a
     * formatted special offer (the repeat variant when isDiscountSpecialRepeat) when there is a
     * first-order discount; without it, apps that take no orders show the plain first-order
     * discount. In any other case nothing is shown.
     */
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

    /**
     * Needs the GetButtons response; mButtons is null before it arrives.
     */
    public List<RoundButton> getRoundButtons() {
        return mButtons.getRoundButtons();
    }

    public Buttons getButtons()
    {
        return mButtons;
    }

    /**
     * Server drawer buttons first (when loaded), then the subclass's personal buttons.
     */
    public List<DrawerButton> getAllDrawerButtons() {
        List<DrawerButton> allButtons = new ArrayList<>();
        if (mButtons != null) {
            allButtons.addAll(mButtons.getDrawerButtons());
        }

        allButtons.addAll(getPersonalButtons());


        return allButtons;
    }

    /**
     * Keeps the buttons whose QuickAccess flag equals the argument.
     */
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


    /**
     * Listener for the legacy ApiRequest calls started by fetchApiData. It lowers the pending
     * count first, stores the response by method into tables, Core or fields here (GetMenu
     * responses are not stored), then retries tryUpdateUI. A null response still counts as
     * finished.
     */
    @Override
    public void onApiCallSuccess(Object method, Object response) {
        Log.d("BaseActivity","onApiCallSuccess " +  method);
        mPendingApiRequests.decrementAndGet();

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

    /**
     * A failure counts as finished too, so it cannot hold the splash; enum methods are queued so
     * updateUI offers a retry for them.
     */
    @Override
    public void onApiCallFailure(Object method, Exception e) {
        Log.e("BaseActivity", "onApiCallFailure " + method + ", " + e.getMessage());
        FirebaseCrashlytics.getInstance().recordException(e);
        mPendingApiRequests.decrementAndGet();


        if (method instanceof ApiRequest.Method) {
            addFailedRequestToQueue((ApiRequest.Method) method);
        }

        tryUpdateUI();
    }

    private void addFailedRequestToQueue(ApiRequest.Method method) {
        mFailedApiMethods.add(method);
    }

    /**
     * position counts the header row; getItem goes through the list's HeaderViewListAdapter, which
     * subtracts the header, so position 1 maps to the first button. The title is set only for the
     * navigation this click starts. A header click opens the panorama of the first address.
     */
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

    /**
     * "null" is the no-argument marker that the two-argument overload turns into null.
     */
    public void performAction(final String target) {
        performAction(target, "null");
    }

    /**
     * Central router. The current fragment is paused first, and a fragment implementing
     * OnPreExitFragmentListener can veto leaving. Built-in targets are handled in turn, checkout
     * targets pass cart checks first, and any other target is looked up as a route. After a
     * handled target NavigationManager may show a delayed popup.
     */
    public void performAction(final String target, Object argument) {
        if (mCurrentFragment != null) mCurrentFragment.onPause();
        if ("null".equals(argument)) argument = null;
        Log.e("BaseActivity", String.format("performAction: %s(%s)", target, argument));
        FirebaseCrashlytics.getInstance().log(String.format("performAction: %s(%s)", target, argument));
        if (target == null) return;
        if (!allowExitFragment(false)) return;
        // "start" pops back to the root fragment, restores the menu icon and badge, and resumes
        // the root fragment.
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

            // After an address change, the schedule for the new address is reloaded in the
            // background, the token refreshed, and the steps updateUI left out while waiting for
            // the choice (drawer, popups, permission request) are run now.
            if ("address_changed".equals(argument)) {

                Log.d("BaseActivity", "updating Schedule for address_id", Core.getInstance().getAddressId());
                tokenRefresh();

                // this app id gets no schedule update
                if (Core.getInstance().getInforinoAppsId() != 22433) {

                    // Uses mService, so the first sync must have reached the point where it is
                    // assigned.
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
            // The up button goes back when there is a back stack and opens the drawer at the root.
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
            // The argument names an order type: empty opens the type picker, pickup, preorder,
            // transport company and post jump to their checkout targets, and other types go to
            // "checkout".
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
            // Checkout cannot start with an empty cart.
            if (Cart.getInstance().isEmpty()) {
                BaseDialog.show(
                        mCurrentFragment,
                        "Ваша корзина пуста",
                        "Вы можете начать делать Заказ.",
                        new String[]{"\u041e\u041a"}
                );
            } else {
                // Delivery and appointments use the delivery order type and raise its minimum from
                // the delivery polygon when one is set and its minimum is positive, otherwise from
                // the first delivery rule of the chosen address.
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
                // Blocks checkout when the discounted cart is under the type's minimum. If the
                // minimum is 1000 and getDiscountedPrice returns 850 with a 15% discount, the
                // message names the minimum, the 15% and 850; without a discount only the minimum
                // is named.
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

                    // Same navigation as the route branch below, reached only when the cart passes
                    // the checks.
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
            // A null route and the screen already shown are ignored. Otherwise the search bar
            // closes, the page view is logged and the fragment replaces the container; pending
            // transactions run at once so the back stack count is current: 0 means root with the
            // menu icon and badge, anything higher shows the back icon and hides the badge.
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

        // Runs after every target that did not return early, including ignored routes.
        navigationManager.showDelayedPopup(this);
    }



    /**
     * Java picks the (String, Object) overload for a single argument, so this one handles two or
     * more arguments or an explicit array. When no route takes the arguments it falls back with
     * the first one, so at least one is needed. Unlike the other overload it has no exit veto, no
     * fragment pause and compares against the cached mCurrentFragment.
     */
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



    /**
     * Lists enabled checkout types in a fixed order (delivery, pickup, preorder, transport
     * company, post), labelled by the order type's title or a default string. Titles are map keys,
     * so two types with the same title keep only the later target. Several types open a picker; a
     * single one opens directly.
     */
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
                // Ignores a second request while the picker is open; choosing an item or
                // cancelling clears the field.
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



    /**
     * The fragment actually in the activity container, as opposed to the cached mCurrentFragment.
     */
    private Fragment getCurrentFragment() {
        return navigationManager.getFragmentById(mActivityContainer);
    }

    /**
     * pressed is true from the back key and false from performAction; fragments without the
     * listener never block.
     */
    private boolean allowExitFragment(boolean pressed) {
        if (getCurrentFragment() instanceof OnPreExitFragmentListener) {
            return ((OnPreExitFragmentListener)getCurrentFragment()).onPreExitFragment(pressed);
        } else {
            return true;
        }
    }

    /**
     * Order matters: the fragment may veto, an open search bar is closed instead of navigating,
     * and only then the back stack pops. Afterwards the up button and badge follow the new depth,
     * a flagged reload shows the splash, and existing search results reopen the bar at once.
     */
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


    /**
     * DatabaseHelper reports finished updates here. After "menu", and only when the style needs
     * the menu, positions are requested for each category of CategoryType 10, one call each; these
     * calls are not counted, so they do not hold the splash. The flag is cleared either way, so
     * this runs once per sync.
     */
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
                        if (response.body() == null) return;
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

    /**
     * The cast assumes the action bar container holds an ActionBarFragment.
     */
    public ActionBarFragment getActionBarFragment() {
        return (ActionBarFragment) navigationManager.getFragmentById(mActionBarContainer);
    }

    public void toggleActionBarControls(int visibility) {
        updateActionBarButtons(visibility == View.VISIBLE);
    }

    public void setDataReloadNeeded(boolean dataReloadNeeded) {
        mDataReloadNeeded = dataReloadNeeded;
    }

    /**
     * Each finished async product write frees a slot and asks fetchNextProducts for the next batch
     * or the final cleanup.
     */
    @Override
    public void onAsyncOperationCompleted(final AsyncOperation operation) {
        Log.d("BaseActivity", "onAsyncOperationCompleted ");
        mPendingDBWrites--;
        fetchNextProducts();
    }

    public void showNotification(Notification notification) {
        showNotification(notification, false);
    }

    /**
     * false means the app was in the foreground: the default notification sound plays and the
     * dialog gets the landing button when there is an action. true means it was opened from
     * outside: the action runs after 250 ms and a "conversion" statistic is sent, with only OK in
     * the dialog. With a current fragment, offers are refreshed and the dialog shown; dismissing
     * it sends "read", and the second button also sends "conversion" and runs the action.
     */
    public void showNotification(final Notification data, boolean isBackOffline) {
        Log.d("BaseActivity", String.format("showNotification(%s)", data.toString()));
        String buttons[];
        // Token saved by tokenRefresh; empty until that has succeeded.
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
                    if (response.body() != null) {
                        PersonalOffer[] personalOffers = (PersonalOffer[]) response.body().getPayload(PersonalOffer[].class);
                        Core.getInstance().setPersonalOffers(personalOffers);
                    }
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
            if (dialog == null) return;   // another BaseDialog is shown: this one is not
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

    /**
     * Sum over every UpdateType, with types never set counting as 0.
     */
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


    /**
     * Called by SaveImageTarget when an image is stored; the callback that brings the counter to 0
     * marks the images preloaded and retries tryUpdateUI.
     */
    @Override
    public void imageSaveSuccess(SaveImageTarget target, String location) {
        mPendingDownloads.decrementAndGet();
        Log.d("BaseActivity", ":preloadImages onLoadingComplete(" + mPendingDownloads.get());
        if (mPendingDownloads.get() == 0) {
            mImagesPreloaded = true;
            tryUpdateUI();
        }
        mPhotoRequests.remove(target);
    }

    /**
     * A failed image counts as done too, so one broken URL does not keep the splash up.
     */
    @Override
    public void imageSaveFailed(SaveImageTarget target, String location) {
        Log.e("BaseActivity", ":preloadImages onLoadingFailed for url" + location);
        FirebaseCrashlytics.getInstance().log(":preloadImages onLoadingFailed for url" + location);
        mPendingDownloads.decrementAndGet();
        if (mPendingDownloads.get() == 0) {
            mImagesPreloaded = true;
            tryUpdateUI();
        }
        mPhotoRequests.remove(target);
    }

    /**
     * Shown when the style's versionCode is newer than the installed one. With a store link the
     * dialog offers two stacked buttons and button "1" opens the link; finish runs only once a
     * button has been chosen.
     */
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

    /**
     * Shown when the styles request status is not "ok"; it shows the fixed blocked-app text, and
     * dismissing it finishes the activity.
     */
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

    /**
     * Fetches products for up to 10 categories per request, so 23 categories go as 10, 10 and 3.
     * Each response is written through mAsyncDao and, while fewer than 4 writes are pending, the
     * next batch is requested at once; otherwise onAsyncOperationCompleted continues. When
     * categories run out and every write is done, the state is dropped and the extra count taken
     * before the first batch is released.
     */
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
                    // An empty body ends the chain without writing and releases the extra count.
                    if (response.body() == null) {
                        mPendingApiRequests.decrementAndGet();
                        tryUpdateUI();
                        return;
                    }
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
                    mPendingApiRequests.decrementAndGet();
                    tryUpdateUI();
                }
            });
        } else if (mPendingDBWrites == 0) {
            mCategories = null;
            mVersions = null;
            mCategoryIterator = null;
            mAsyncDao = null;
            mPendingApiRequests.decrementAndGet();
            tryUpdateUI();
        }
    }

    private void fetchApiData(ApiRequest.Method apiMethod) {
        fetchApiData(apiMethod, null);
    }

    /**
     * Builds a legacy ApiRequest for the app id, method and optional parameters, counts it as
     * pending and starts it with this activity as listener. Exceptions are recorded; one thrown
     * while building leaves nothing counted.
     */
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
            mPendingApiRequests.incrementAndGet();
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
        // The keys carry the app id, so each app id keeps its own registration.
        String registrationId = prefs.getString("gcm_registration_id" + Core.getInstance().getInforinoAppsId(), "");
        if (registrationId.isEmpty()) {
            Log.i("BaseActivity", "Registration not found.");
            return "";
        }
        // A regID stored by another app version is treated as missing.
        int registeredVersion = prefs.getInt("gcm_registration_app_ver" + Core.getInstance().getInforinoAppsId(), Integer.MIN_VALUE);
        // With no saved version the Integer.MIN_VALUE default cannot match a real version code, so
        // a registration saved without its version is treated as missing as well.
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
        // Writes the same two app-id-suffixed keys that getRegistrationId reads, so a later read
        // with the same version code returns regId.
        final SharedPreferences prefs = PreferencesHelper.getApplicationPreferences();
        int appVersion = Core.getInstance().getApplicationVersionCode();
        Log.i("BaseActivity", "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("gcm_registration_id" + Core.getInstance().getInforinoAppsId(), regId);
        editor.putInt("gcm_registration_app_ver" + Core.getInstance().getInforinoAppsId(), appVersion);
        editor.apply();
    }

    /**
     * Hook for subclasses: called with true when the splash appears and with false when updateUI
     * finishes; does nothing here.
     */
    protected void toggleFullscreen(boolean isFullscreen) {

    }

    /**
     * Top edge of the window's visible display frame, read from the decor view.
     */
    public int getStatusBarHeight() {
        Rect rectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        return rectangle.top;
    }

    /**
     * Returns true when Play services are available. Otherwise a resolvable problem shows Google's
     * fix dialog with request code 9000 and an unresolvable one finishes the activity; both return
     * false.
     */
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

    @Override
    public void onConnectionSuspended(int arg0) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
    }

    /**
     * Each request*Permission method goes through BaseActivityPermissionsDispatcher, whose
     * WithPermissionCheck call leads to the matching *Result method, which reports the grant to
     * the callback.
     */
    public void requestCameraPermission(PermissionRequestCallback callback) {
        BaseActivityPermissionsDispatcher.requestCameraPermissionResultWithPermissionCheck(this, callback);
    }

    public void requestCameraPermissionResult(PermissionRequestCallback callback) {
        callback.onPermissionGranted(PermissionRequestCallback.Permission.Camera);
    }

    /**
     * If both the GPS and the network provider are off, a dialog points to the location settings
     * instead, and the callback is not called.
     */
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


    /**
     * Forwards results to the dispatcher so a pending permission request can complete.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        BaseActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    public NavigationManager getNavigationManager() {
        return navigationManager;
    }

    /**
     * Ignored unless new events are enabled. The badge counts update types with a positive count,
     * not items: counts of 3, 0 and 120 for three types give "2". Above 99 it reads "99+", and 0
     * hides it. The drawer adapter is refreshed so its rows can show the new counts.
     */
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
        // For this one app id, digits are pulled out of the message and a 400 to 599 number swaps
        // in the localized server text: "HTTP 503" gives 503 and is replaced, "Error 12 at 503"
        // gives 12503 and is kept, and a message without digits parses "" and keeps its text.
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

    /**
     * Subclass hook for custom screens; null here.
     */
    protected Fragment getPersonalFragment(String category, Object data) {
        return null;
    }

    /**
     * Pops to the root and runs the transaction synchronously so the new screen opens directly
     * above the root.
     */
    public void performActionAsRoot(String rootName) {
        navigationManager.popTopFragment();
        getSupportFragmentManager().executePendingTransactions();
        performAction(rootName);
    }

    /**
     * Runs the whole sync. doInBackground loads the style synchronously, then enqueues the
     * requests: counted ones raise mPendingApiRequests before enqueue and lower it in both
     * callbacks, uncounted ones only store data and never hold the splash. isCancelled is checked
     * between steps.
     */
    private class UpdateApplicationDataTask extends AsyncTask<Void, String, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            // Set before any request so tryUpdateUI stays blocked until the last request has been
            // counted at the end of this method.
            mApiInitializing = true;
            ApplicationStyle theme;
            try {
                final ApiRequest styles_request = new ApiRequest.Builder()
                        .cid(Core.getInstance().getInforinoAppsId())
                        .method(ApiRequest.Method.GetStyles)
                        .addParameter("device", "android")
                        .addParameter("udid", Core.getInstance().getAndroidDeviceId())
                        .build();
                // The style is the one blocking call; a status other than "ok" shows the blocked
                // dialog and stops the sync.
                theme = (ApplicationStyle)styles_request.getResponseSync();
                if(!styles_request.getStatus().equals("ok")) {
                    runOnUiThread(() ->
                        displayError(styles_request.getCode(), styles_request.getMessage())
                    );
                    return null;
                }
                Core.getInstance().applyApplicationStyle(theme);

                // A newer required versionCode stops the sync behind the version dialog.
                if(theme.getVersionCode() > Core.getInstance().getApplicationVersionCode()) {
                    runOnUiThread(() -> displayVersionError());
                    return null;
                }
                mSplashProgressBar.setIndeterminateTintList(ColorStateList.valueOf(theme.getSplashIndicatorColor()));
                mSplashProgressStatus.setTextColor(theme.getSplashStatusColor());

                if(isCancelled()) return null;
                mCarouselSource = theme.getCarouselSource();

                // The requirement flags and the image preload both read the style, so they run
                // only after it is applied.
                setRequirements(theme);
                if(isCancelled()) return null;

                preloadImages(theme);
            } catch(Exception e) {
                Log.e("BaseActivity", e.getLocalizedMessage());
                FirebaseCrashlytics.getInstance().recordException(e);
            }

            // Any exception above is only recorded; if no style has ever been applied there is
            // nothing to build and the activity finishes.
            if(Core.getInstance().getApplicationStyle() == null) {
                finish();
                return null;
            }

            // A new sync starts from zero pending requests and no failures.
            mPendingApiRequests.set(0);
            mFailedApiMethods.clear();

            mService = Core.getInstance().getApiService();
            // Account details go to the contact preferences: birthday as dd.MM.yyyy, gender 1 as
            // the male label and any other value as the female label, a null gender stored as
            // null. No account clears the uid. Not counted.
            if(Core.getInstance().getApplicationStyle().isAccountsEnabled()) {
                Call<ApiResponse> checkAccount = mService.checkAccount(Core.getInstance().getInforinoAppsId(),
                        4, "android", Core.getInstance().getAndroidDeviceId());
                checkAccount.enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                        if (response.body() == null) return;
                        AccountDto account = (AccountDto) response.body().getPayload(AccountDto.class);
                        if(account != null) {
                            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
                            Core.getInstance().setAccountUid(account.getAccountUid());
                            SharedPreferences.Editor editor = PreferencesHelper.getContactPreferences().edit();
                            editor.putString("name", account.getName());
                            editor.putString("phone", account.getPhone());
                            editor.putString("email", account.getEmail());
                            editor.putString("bday", account.getBirthday() == null ? "" : sdf.format(account.getBirthday()));
                            if(account.getGender() != null)
                            editor.putString("gender", account.getGender() == 1 ? "Муж." : "Жен.");
                            else
                                editor.putString("gender", null);
                            editor.apply();
                        } else {
                            Core.getInstance().setAccountUid(null);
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

            mDebugRequests = new ArrayList<>();
            // The discount request is counted; its callbacks also refresh the discount icon.
            mPendingApiRequests.incrementAndGet();
            mDebugRequests.add("getDiscount");

            if(isCancelled()) return null;
            mService.getDiscount(
                    Core.getInstance().getInforinoAppsId(),
                    2,
                    "android",
                    Core.getInstance().getAndroidDeviceId()
            ).enqueue(new Callback<ApiResponse>() {
                @Override
                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                    if(response.body() != null) {
                        DiscountDto discount = (DiscountDto) response.body().getPayload(DiscountDto.class);
                        Core.getInstance().setDiscount(discount);
                    }
                    mPendingApiRequests.decrementAndGet();
                    mDebugRequests.remove("getDiscount");
                    updateDiscount();
                    tryUpdateUI();
                }

                @Override
                public void onFailure(Call<ApiResponse> call, Throwable t) {
                    Log.e("BaseActivity", call.request().url().toString());
                    FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                    FirebaseCrashlytics.getInstance().recordException(t);
                    mPendingApiRequests.decrementAndGet();
                    mDebugRequests.remove("getDiscount");
                    tryUpdateUI();
                }
            });
            // Privacy settings are not counted.
            mService.getPrivacySettings(Core.getInstance().getInforinoAppsId(), 4, "android", Core.getInstance().getAndroidDeviceId()).enqueue(new Callback<ApiResponse>() {
                @Override
                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                    if (response.body() == null) return;
                    PrivacySettingsDto settings = (PrivacySettingsDto) response.body().getPayload(PrivacySettingsDto.class);
                    Core.getInstance().setPrivacySettings(settings);
                }

                @Override
                public void onFailure(Call<ApiResponse> call, Throwable t) {
                    Log.e("BaseActivity", call.request().url().toString());
                    FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                    FirebaseCrashlytics.getInstance().recordException(t);
                }
            });
            if(isCancelled()) return null;

                List<AppType> excludeTypes = new ArrayList<>();
                excludeTypes.add(AppType.Restaurants);
                excludeTypes.add(AppType.Menu2016);
                // Service history for each stored car; not counted, and only responses marked as
                // succeeded are written.
                for(final StoCar car : Core.getInstance().getDaoSession().getStoCarDao().loadAll()) {
                    mService.getStoCarDetails(Core.getInstance().getInforinoAppsId(), 1,
                            car.getClientCode(), car.getVin()).enqueue(new Callback<ApiResponse<StoOrder[]>>() {
                        @Override
                        public void onResponse(Call<ApiResponse<StoOrder[]>> call, Response<ApiResponse<StoOrder[]>> response) {
                            Log.d(call.request().url().toString());
                            if(response.body() != null) {
                                if(response.body().isSucceeded() == true) {
                                    StoOrder[] orders = (StoOrder[]) response.body().getPayload(StoOrder[].class);
                                    DatabaseHelper.updateStoOrders(orders);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<ApiResponse<StoOrder[]>> call, Throwable t) {
                            FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                            FirebaseCrashlytics.getInstance().recordException(t);
                        }
                    });
                }
                mPendingApiRequests.incrementAndGet();
                // Modifier links are deleted before the menu categories are requested again.
                Core.getInstance().getDaoSession().getMenuPositionModifierLinkDao().deleteAll();
                mService.getMenuCategories(Core.getInstance().getInforinoAppsId(), 8).enqueue(new Callback<ApiResponse<MenuCategoriesDto>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<MenuCategoriesDto>> call, Response<ApiResponse<MenuCategoriesDto>> response) {
                        Log.d("DBG", call.request().url().toString());
                        if (response.body() != null) {
                            MenuCategoriesDto dto = (MenuCategoriesDto) response.body().getPayload(MenuCategoriesDto.class);
                            DatabaseHelper.updateMenuCategories(dto, BaseActivity.this);
                        }
                        mPendingApiRequests.decrementAndGet();
                        tryUpdateUI();
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<MenuCategoriesDto>> call, Throwable t) {
                        Log.e("BaseActivity", call.request().url().toString());
                        FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                        FirebaseCrashlytics.getInstance().recordException(t);
                        mPendingApiRequests.decrementAndGet();
                        tryUpdateUI();
                    }
                });
            // Collects ids of order items of the listed item types across all stored orders; the
            // set drops duplicates. If any remain, their positions are fetched in one call with a
            // comma-joined list, e.g. ids 12 and 40 give "12,40" or "40,12", since HashSet order
            // is not fixed.
            Set<String> ids = new HashSet<>();
            for(Order order : Core.getInstance().getDaoSession().getOrderDao().loadAll()) {
                for(OrderItem item : order.getContents()) {
                    int type = item.getItemType();
                    if(!(type == 1
                            || type == 4
                            || type == 6
                            || type == 10)) {
                        continue;
                    }
                    ids.add(item.getItemId().toString());
                }
            }
            if(ids.size() > 0) {
                mPendingApiRequests.incrementAndGet();
                mService.getMenuPositions(Core.getInstance().getInforinoAppsId(), 8,
                        String.join(",", ids)).enqueue(new Callback<ApiResponse<MenuPositionsDto>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<MenuPositionsDto>> call, Response<ApiResponse<MenuPositionsDto>> response) {
                        Log.d("DBG", call.request().url().toString());
                        if (response.body() != null) {
                            MenuPositionsDto dto = (MenuPositionsDto) response.body().getPayload(MenuPositionsDto.class);
                            DatabaseHelper.updateMenuPositions(dto, BaseActivity.this);
                        }
                        mPendingApiRequests.decrementAndGet();
                        tryUpdateUI();
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<MenuPositionsDto>> call, Throwable t) {
                        Log.e("BaseActivity", call.request().url().toString());
                        FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                        FirebaseCrashlytics.getInstance().recordException(t);
                        mPendingApiRequests.decrementAndGet();
                        tryUpdateUI();
                    }
                });
            }
            // Compliments are counted, as are transport companies, table reservation settings,
            // order types, order terms and regions below.
            mPendingApiRequests.incrementAndGet();
            if(isCancelled()) return null;
                mService.getCompliments(
                        Core.getInstance().getInforinoAppsId(),
                        8).enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                        if (response.body() != null) {
                            DatabaseHelper.updateCompliments(
                                    (ComplimentaryPosition[]) response.body().getPayload(ComplimentaryPosition[].class));
                        }
                        mPendingApiRequests.decrementAndGet();
                        tryUpdateUI();
                    }

                    @Override
                    public void onFailure(Call<ApiResponse> call, Throwable t) {
                        Log.e("BaseActivity", call.request().url().toString());
                        FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                        FirebaseCrashlytics.getInstance().recordException(t);
                        mPendingApiRequests.decrementAndGet();
                        tryUpdateUI();
                    }
                });
                mPendingApiRequests.incrementAndGet();

                if(isCancelled()) return null;
                mService.getTransportCompanies(
                        Core.getInstance().getInforinoAppsId(),
                        1
                ).enqueue(new Callback<ApiResponse<TransportCompany[]>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<TransportCompany[]>> call, Response<ApiResponse<TransportCompany[]>> response) {
                        if(response.body() != null) {
                            DatabaseHelper.updateTransportCompanies(
                                    (TransportCompany[]) response.body().getPayload(TransportCompany[].class)
                            );
                        }
                        mPendingApiRequests.decrementAndGet();
                        tryUpdateUI();
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<TransportCompany[]>> call, Throwable t) {
                        // This failure, like several other v2 failures below, is queued as
                        // GetMenu, so a retry re-fetches through the legacy GetMenu method.
                        addFailedRequestToQueue(ApiRequest.Method.GetMenu);
                        Log.e("BaseActivity", "Failed to fetch tcs");
                        FirebaseCrashlytics.getInstance().log("Failed to fetch tcs");
                        FirebaseCrashlytics.getInstance().recordException(t);
                        mPendingApiRequests.decrementAndGet();
                        tryUpdateUI();
                    }
                });
                mPendingApiRequests.incrementAndGet();
            if(isCancelled()) return null;
                mService.reserveTableSettings(Core.getInstance().getInforinoAppsId(),
                        2).enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                        if (response.body() != null) {
                            Core.getInstance().TableReserveSettings = (ReserveTableSettings) response.body().getPayload(ReserveTableSettings.class);
                        }
                        mPendingApiRequests.decrementAndGet();
                        tryUpdateUI();
                    }

                    @Override
                    public void onFailure(Call<ApiResponse> call, Throwable t) {
                        Log.e("BaseActivity", "Failed to fetch reserve settings");
                        FirebaseCrashlytics.getInstance().log("Failed to fetch reserve settings");
                        FirebaseCrashlytics.getInstance().recordException(t);
                        mPendingApiRequests.decrementAndGet();
                        tryUpdateUI();
                    }
                });
                mPendingApiRequests.incrementAndGet();
            if(isCancelled()) return null;
                mService.getOrderTypes(Core.getInstance().getInforinoAppsId(),
                        3).enqueue(new Callback<ApiResponse<OrderType[]>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<OrderType[]>> call, Response<ApiResponse<OrderType[]>> response) {
                        if (response.body() != null) {
                            DatabaseHelper.updateOrderTypes((OrderType[]) response.body().getPayload(OrderType[].class));
                        }
                        mPendingApiRequests.decrementAndGet();
                        tryUpdateUI();
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<OrderType[]>> call, Throwable t) {
                        addFailedRequestToQueue(ApiRequest.Method.GetMenu);
                        Log.e("BaseActivity", "Failed to fetch tcs");
                        FirebaseCrashlytics.getInstance().log("Failed to fetch tcs");
                        FirebaseCrashlytics.getInstance().recordException(t);
                        mPendingApiRequests.decrementAndGet();
                        tryUpdateUI();
                    }
                });
                mPendingApiRequests.incrementAndGet();
            if(isCancelled()) return null;
                mService.getOrderTerms(
                        Core.getInstance().getInforinoAppsId(),
                        3).enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                        if (response.body() != null) {
                            DatabaseHelper.updateTerms((OrderTerms[]) response.body().getPayload(OrderTerms[].class));
                        }
                        mPendingApiRequests.decrementAndGet();
                        tryUpdateUI();
                    }

                    @Override
                    public void onFailure(Call<ApiResponse> call, Throwable t) {
                        Log.e("BaseActivity", "Failed to fetch terms: "+call.request().url().toString());
                        FirebaseCrashlytics.getInstance().log("Failed to fetch terms: "+call.request().url().toString());
                        FirebaseCrashlytics.getInstance().recordException(t);
                        mPendingApiRequests.decrementAndGet();
                        tryUpdateUI();
                    }
                });
                mPendingApiRequests.incrementAndGet();
            if(isCancelled()) return null;
                mService.getRegions(Core.getInstance().getInforinoAppsId(),
                        3).enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                        if (response.body() != null) {
                            DatabaseHelper.updateRegions((RegionsDto) response.body().getPayload(RegionsDto.class));
                        }
                        mPendingApiRequests.decrementAndGet();
                        tryUpdateUI();
                    }

                    @Override
                    public void onFailure(Call<ApiResponse> call, Throwable t) {
                        Log.e("BaseActivity", "Failed to fetch terms" + call.request().url().toString());
                        FirebaseCrashlytics.getInstance().log("Failed to fetch terms" + call.request().url().toString());
                        FirebaseCrashlytics.getInstance().recordException(t);
                        mPendingApiRequests.decrementAndGet();
                        tryUpdateUI();
                    }
                });
                // A saved promo code is checked with an "RU" prefix: "SPRING" is sent as
                // "RUSPRING". Not counted; a valid code with no orders sets the special discount,
                // and the promo phone is stored in any response with a body.
                String promoCode = PreferencesHelper.getContactPreferences()
                        .getString("promo_code", "");
            if(isCancelled()) return null;
                if(!TextUtils.isEmpty(promoCode)) {
                    mService.validatePromoCode(
                            Core.getInstance().getInforinoAppsId(),
                            4, new PromoRequestDto(
                                    Core.getInstance().getAndroidDeviceId(),
                                    String.format("RU%s", promoCode)
                            )).enqueue(new Callback<ApiResponse>() {
                        @Override
                        public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                            Log.d("onResponse");
                            if (response.body() == null) return;
                            PromoResponseDto promo = (PromoResponseDto) response.body().getPayload(PromoResponseDto.class);
                            if(promo.isValid() && !promo.hasOrders()) {
                                // promotion discount applies only to first order
                                OrderHelper.setSpecialDiscount(promo.getDiscount());
                            }
                            Core.getInstance().setPromoPhone(promo.getPhone());
                        }

                        @Override
                        public void onFailure(Call<ApiResponse> call, Throwable t) {
                            Log.e("BaseActivity", call.request().url().toString());
                            FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                            FirebaseCrashlytics.getInstance().recordException(t);
                        }
                    });
                }
            if(isCancelled()) return null;
                // Schedule for all addresses; a failure is queued as GetSchedule for the retry.
                mPendingApiRequests.incrementAndGet();
                Log.d("BaseActivity", "updating Schedule for all addresses");
                mService.getScheduleFull(
                        Core.getInstance().getInforinoAppsId(),
                        2
                ).enqueue(new Callback<ApiResponse<FullScheduleDto>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<FullScheduleDto>> call, Response<ApiResponse<FullScheduleDto>> response) {
                        if(response.body() != null) {
                            DatabaseHelper.updateSchedule((FullScheduleDto) response.body().getPayload(FullScheduleDto.class));
                        }
                        mPendingApiRequests.decrementAndGet();
                        tryUpdateUI();
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<FullScheduleDto>> call, Throwable t) {
                        addFailedRequestToQueue(ApiRequest.Method.GetSchedule);
                        Log.e("BaseActivity", call.request().url().toString());
                        FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                        FirebaseCrashlytics.getInstance().recordException(t);
                        mPendingApiRequests.decrementAndGet();
                        tryUpdateUI();
                    }
                });
            if(isCancelled()) return null;
                mPendingApiRequests.incrementAndGet();
                mService.getPersonalOffers(Core.getInstance().getInforinoAppsId(),
                        4, "android", Core.getInstance().getAndroidDeviceId()).enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                        if(response.body() != null) {
                            Core.getInstance().setPersonalOffers((PersonalOffer[]) response.body().getPayload(PersonalOffer[].class));
                        }
                        mPendingApiRequests.decrementAndGet();
                        tryUpdateUI();
                    }

                    @Override
                    public void onFailure(Call<ApiResponse> call, Throwable t) {
                        Log.e("BaseActivity", call.request().url().toString());
                        FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                        FirebaseCrashlytics.getInstance().recordException(t);
                        mPendingApiRequests.decrementAndGet();
                        tryUpdateUI();
                    }
                });
            if(isCancelled()) return null;
                mPendingApiRequests.incrementAndGet();
                // Delivery rules are counted; the personal offers above are counted too.
                mService.getDeliveryRules(
                        Core.getInstance().getInforinoAppsId(), 1
                ).enqueue(new Callback<ApiResponse<DeliveryDto>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<DeliveryDto>> call, Response<ApiResponse<DeliveryDto>> response) {
                        if (response.body() != null) {
                            DeliveryDto savedDto = (DeliveryDto) response.body().getPayload(DeliveryDto.class);
                            DatabaseHelper.updateDeliveryRules(savedDto, BaseActivity.this);
                        }
                        mPendingApiRequests.decrementAndGet();
                        tryUpdateUI();
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<DeliveryDto>> call, Throwable t) {
                        Log.e("BaseActivity", call.request().url().toString());
                        FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                        FirebaseCrashlytics.getInstance().recordException(t);
                        mPendingApiRequests.decrementAndGet();
                        addFailedRequestToQueue(ApiRequest.Method.GetMenu);
                        tryUpdateUI();
                    }
                });
            if(isCancelled()) return null;
                // Price list type 1 asks for changes since the versions saved by updateUI; type 2
                // loads categories, then products in batches; other types load no price list.
                if(Core.getInstance().getApplicationStyle().getPriceListType() == 1) {
                    mPendingApiRequests.incrementAndGet();
                    Log.d("BaseActivity", "Updating pricelist");
                    mService.getPricelistUpdate(Core.getInstance().getInforinoAppsId(),
                            1, DatabaseHelper.getVersion("PRICE_CATEGORY"),
                            DatabaseHelper.getVersion("PRICE_PRODUCT"))
                            .enqueue(new Callback<ApiResponse<PriceListUpdateDto>>() {
                                @Override
                                public void onResponse(Call<ApiResponse<PriceListUpdateDto>> call, Response<ApiResponse<PriceListUpdateDto>> response) {
                                    if (response.body() != null) {
                                        DatabaseHelper.updatePriceList((PriceListUpdateDto) response.body().getPayload(PriceListUpdateDto.class));
                                    }
                                    mPendingApiRequests.decrementAndGet();
                                    tryUpdateUI();
                                }

                                @Override
                                public void onFailure(Call<ApiResponse<PriceListUpdateDto>> call, Throwable t) {
                                    addFailedRequestToQueue(ApiRequest.Method.GetMenu);
                                    Log.e("BaseActivity", "Failed to fetch update");
                                    FirebaseCrashlytics.getInstance().log("Failed to fetch update");
                                    FirebaseCrashlytics.getInstance().recordException(t);
                                    mPendingApiRequests.decrementAndGet();
                                    tryUpdateUI();
                                }
                            });
                } else if(Core.getInstance().getApplicationStyle().getPriceListType() == 2) {
                    mPendingApiRequests.incrementAndGet();
                    mService.getPricelistCategories(Core.getInstance().getInforinoAppsId(),
                            1, DatabaseHelper.getVersion("PRICE_CATEGORY"))
                            .enqueue(new Callback<ApiResponse<PriceListCategoriesDto>>() {
                        @Override
                        public void onResponse(Call<ApiResponse<PriceListCategoriesDto>> call, Response<ApiResponse<PriceListCategoriesDto>> response) {
                            if (response.body() == null) {
                                mPendingApiRequests.decrementAndGet();
                                tryUpdateUI();
                                return;
                            }
                            PriceListCategoriesDto categories = (PriceListCategoriesDto) response.body().getPayload(PriceListCategoriesDto.class);
                            DatabaseHelper.updatePriceListCategories(categories);
                            // then the products of these categories, ten categories a request (fetchNextProducts),
                            // written by mAsyncDao; the sync waits until the last batch is written
                            mCategories = categories.getCategories();
                            mCategoryIterator = mCategories.iterator();
                            mVersions = new PriceListDataVersionsDto();
                            mPendingDBWrites = 0;
                            mAsyncDao = Core.getInstance().getDaoSession().startAsyncSession();
                            mAsyncDao.setListenerMainThread(BaseActivity.this);
                            // This extra count holds the splash while products are fetched and
                            // written, and fetchNextProducts releases it when done; the decrement
                            // just after balances the categories request itself.
                            mPendingApiRequests.incrementAndGet();
                            fetchNextProducts();
                            mPendingApiRequests.decrementAndGet();
                            tryUpdateUI();
                        }

                        @Override
                        public void onFailure(Call<ApiResponse<PriceListCategoriesDto>> call, Throwable t) {
                            addFailedRequestToQueue(ApiRequest.Method.GetMenu);
                            Log.e("BaseActivity", "Failed to fetch update");
                            FirebaseCrashlytics.getInstance().log("Failed to fetch update");
                            FirebaseCrashlytics.getInstance().recordException(t);
                            mPendingApiRequests.decrementAndGet();
                            tryUpdateUI();
                        }
                    });
                }
            if(isCancelled()) return null;
                mPendingApiRequests.incrementAndGet();
                mService.getClientFields(Core.getInstance().getInforinoAppsId(),
                        3).enqueue(new Callback<ApiResponse<ClientFields>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<ClientFields>> call, Response<ApiResponse<ClientFields>> response) {
                        if (response.body() != null) {
                            Core.getInstance().setClientFields((ClientFields) response.body().getPayload(ClientFields.class));
                        }
                        mPendingApiRequests.decrementAndGet();
                        tryUpdateUI();
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<ClientFields>> call, Throwable t) {
                        addFailedRequestToQueue(null);
                        Log.e("BaseActivity", "Failed to fetch client fields");
                        FirebaseCrashlytics.getInstance().log("Failed to fetch client fields");
                        FirebaseCrashlytics.getInstance().recordException(t);
                        mPendingApiRequests.decrementAndGet();
                        tryUpdateUI();
                    }
                });
            if(isCancelled()) return null;
                mPendingApiRequests.incrementAndGet();
                mService.getAddresses(Core.getInstance().getInforinoAppsId(),
                        3).enqueue(new Callback<ApiResponse<AddressesDto>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<AddressesDto>> call, Response<ApiResponse<AddressesDto>> response) {
                        if(response.body() != null) {
                            DatabaseHelper.updateAddresses((AddressesDto) response.body().getPayload(AddressesDto.class));
                        }
                        mPendingApiRequests.decrementAndGet();
                        tryUpdateUI();
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<AddressesDto>> call, Throwable t) {
                        // An address failure is queued as GetAddresses, which the retry loads
                        // through the legacy method and onApiCallSuccess stores.
                        addFailedRequestToQueue(ApiRequest.Method.GetAddresses);
                        Log.e("BaseActivity", "Failed to fetch update");
                        FirebaseCrashlytics.getInstance().log("Failed to fetch update");
                        FirebaseCrashlytics.getInstance().recordException(t);
                        mPendingApiRequests.decrementAndGet();
                        tryUpdateUI();
                    }
                });
                // Cities are loaded only in address-by-city mode.
                if(Core.getInstance().getApplicationStyle().AddressByCity) {
                    mPendingApiRequests.incrementAndGet();
                    mService.getCities(Core.getInstance().getInforinoAppsId(), 3)
                            .enqueue(new Callback<ApiResponse>() {
                                @Override
                                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                                    if (response.body() != null) {
                                        DatabaseHelper.updateCities((City[]) response.body().getPayload(City[].class));
                                    }
                                    mPendingApiRequests.decrementAndGet();
                                    tryUpdateUI();
                                }

                                @Override
                                public void onFailure(Call<ApiResponse> call, Throwable t) {
                                    addFailedRequestToQueue(ApiRequest.Method.GetAddresses);
                                    Log.e("BaseActivity", "Failed to fetch update");
                                    FirebaseCrashlytics.getInstance().log("Failed to fetch update");
                                    FirebaseCrashlytics.getInstance().recordException(t);
                                    mPendingApiRequests.decrementAndGet();
                                    tryUpdateUI();
                                }
                            });
                }
            if(isCancelled()) return null;
                if(Core.getInstance().getApplicationStyle().hasPaymentOptions()) {
                    mPendingApiRequests.incrementAndGet();
                    mService.getPaymentMethods(
                            Core.getInstance().getInforinoAppsId(),
                            2
                    ).enqueue(new Callback<ApiResponse>() {
                        @Override
                        public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                            if (response.body() != null) {
                                PaymentOptions[] methods = (PaymentOptions[]) response.body().getPayload(PaymentOptions[].class);
                                DatabaseHelper.updatePaymentMethods(methods);
                            }
                            mPendingApiRequests.decrementAndGet();
                            tryUpdateUI();
                        }

                        @Override
                        public void onFailure(Call<ApiResponse> call, Throwable t) {
                            Log.e("BaseActivity", call.request().url().toString());
                            FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                            FirebaseCrashlytics.getInstance().recordException(t);
                            mPendingApiRequests.decrementAndGet();
                            tryUpdateUI();
                        }
                    });
                }
            if(isCancelled()) return null;
                // Card settings are counted; the check of a saved card number is not, and only a
                // valid card updates DiscountCard and Core.
                if(Core.getInstance().getApplicationStyle().isDiscountCardsEnabled()) {
                    mPendingApiRequests.incrementAndGet();
                    mService.getDiscountCardSettings(Core.getInstance().getInforinoAppsId()
                            , 4).enqueue(new Callback<ApiResponse>() {
                        @Override
                        public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                            if(response.body() != null) {
                                DiscountSettingsDto dto = (DiscountSettingsDto) response.body().getPayload(DiscountSettingsDto.class);
                                DiscountCard.getInstance().updateSettings(dto.getSettings());
                                DatabaseHelper.updateDiscountCardTiers(dto.getTiers());
                            }
                            mPendingApiRequests.decrementAndGet();
                            tryUpdateUI();
                        }

                        @Override
                        public void onFailure(Call<ApiResponse> call, Throwable t) {
                            Log.e("BaseActivity", call.request().url().toString());
                            FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                            FirebaseCrashlytics.getInstance().recordException(t);
                            mPendingApiRequests.decrementAndGet();
                            tryUpdateUI();
                        }
                    });
                    String card_number = PreferencesHelper.getContactPreferences()
                            .getString("discount_card", "");
                    if(!TextUtils.isEmpty(card_number)) {
                        mService.checkDiscountCard(Core.getInstance().getInforinoAppsId(), 4, card_number,
                                "android", Core.getInstance().getAndroidDeviceId()).enqueue(new Callback<ApiResponse>() {
                            @Override
                            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                                android.util.Log.d("BaseActivity", "onResponse: ");
                                if(response.body() != null) {
                                    DiscountCardResponseDto responseDto =
                                            (DiscountCardResponseDto) response.body().getPayload(DiscountCardResponseDto.class);
                                    if(responseDto.isValid()) {
                                        DiscountCard.getInstance().update(responseDto.getNumber(),
                                                responseDto.getPurchasesSum().floatValue(),
                                                responseDto.getPersonalDiscount(),
                                                responseDto.getDiscountTitle());
                                        Core.getInstance().setDiscountCardDto(responseDto);
                                    }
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
                }
            if(isCancelled()) return null;
                // Loyalty settings and card are not counted.
                if(Core.getInstance().getApplicationStyle().isLoyaltyCardsEnabled()) {
                    mService.getLoyaltyCardSettings(Core.getInstance().getInforinoAppsId(), 2)
                            .enqueue(new Callback<ApiResponse>() {
                                @Override
                                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                                    Log.d("onResponse", "LoyaltyCardSettings");
                                    if(response.body() != null) {
                                        LoyaltyCardSettings settings = (LoyaltyCardSettings) response.body().getPayload(LoyaltyCardSettings.class);
                                        Core.getInstance().setLoyaltyCardSettings(settings);
                                    }
                                }

                                @Override
                                public void onFailure(Call<ApiResponse> call, Throwable t) {
                                    FirebaseCrashlytics.getInstance().recordException(t);
                                }
                            });
                    mService.getLoyaltyCard(Core.getInstance().getInforinoAppsId(), 2, "android", Core.getInstance().getAndroidDeviceId())
                            .enqueue(new Callback<ApiResponse>() {
                        @Override
                        public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                            if (response.body() == null) return;
                            LoyaltyCard card = (LoyaltyCard) response.body().getPayload(LoyaltyCard.class);
                            Core.getInstance().setLoyaltyCard(card);
                        }

                        @Override
                        public void onFailure(Call<ApiResponse> call, Throwable t) {
                            FirebaseCrashlytics.getInstance().recordException(t);
                        }
                    });
                }
            if(isCancelled()) return null;
                // Product card slots 1, 2 and 3 are loaded when enabled in the style; the donation
                // data below is stored as instance 1000 in every sync. All of these are counted.
                if(Core.getInstance().getApplicationStyle().isProductCardsEnabled(1)) {
                    mPendingApiRequests.incrementAndGet();
                    mService.getCardData(
                            Core.getInstance().getInforinoAppsId(),
                            1
                    ).enqueue(new Callback<Card>() {
                        @Override
                        public void onResponse(Call<Card> call, Response<Card> response) {
                            // Card.setInstance receives the raw Retrofit Response, which also
                            // arrives here for HTTP error statuses.
                            Card.setInstance(1, response);
                            mPendingApiRequests.decrementAndGet();
                            tryUpdateUI();
                        }

                        @Override
                        public void onFailure(Call<Card> call, Throwable t) {
                            Log.e("BaseActivity", call.request().url().toString());
                            FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                            FirebaseCrashlytics.getInstance().recordException(t);
                            mPendingApiRequests.decrementAndGet();
                            tryUpdateUI();
                        }
                    });
                }
            if(isCancelled()) return null;
                if(Core.getInstance().getApplicationStyle().isProductCardsEnabled(2)) {
                    mPendingApiRequests.incrementAndGet();
                    mService.getCardData2(
                            Core.getInstance().getInforinoAppsId(),
                            1
                    ).enqueue(new Callback<Card>() {
                        @Override
                        public void onResponse(Call<Card> call, Response<Card> response) {
                            Card.setInstance(2, response);
                            mPendingApiRequests.decrementAndGet();
                            tryUpdateUI();
                        }

                        @Override
                        public void onFailure(Call<Card> call, Throwable t) {
                            Log.e("BaseActivity", call.request().url().toString());
                            FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                            FirebaseCrashlytics.getInstance().recordException(t);
                            mPendingApiRequests.decrementAndGet();
                            tryUpdateUI();
                        }
                    });
                }
            if(isCancelled()) return null;
                if(Core.getInstance().getApplicationStyle().isProductCardsEnabled(3)) {
                    mPendingApiRequests.incrementAndGet();
                    mService.getCardData3(
                            Core.getInstance().getInforinoAppsId(),
                            1
                    ).enqueue(new Callback<Card>() {
                        @Override
                        public void onResponse(Call<Card> call, Response<Card> response) {
                            Card.setInstance(3, response);
                            mPendingApiRequests.decrementAndGet();
                            tryUpdateUI();
                        }

                        @Override
                        public void onFailure(Call<Card> call, Throwable t) {
                            Log.e("BaseActivity", call.request().url().toString());
                            FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                            FirebaseCrashlytics.getInstance().recordException(t);
                            mPendingApiRequests.decrementAndGet();
                            tryUpdateUI();
                        }
                    });
                }
                mPendingApiRequests.incrementAndGet();

                mService.getDonationData(Core.getInstance().getInforinoAppsId(),
                        1).enqueue(new Callback<Card>() {
                    @Override
                    public void onResponse(Call<Card> call, Response<Card> response) {
                        Card.setInstance(1000, response);
                        mPendingApiRequests.decrementAndGet();
                        tryUpdateUI();
                    }

                    @Override
                    public void onFailure(Call<Card> call, Throwable t) {
                        Log.e("BaseActivity", call.request().url().toString());
                        FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                        FirebaseCrashlytics.getInstance().recordException(t);
                        mPendingApiRequests.decrementAndGet();
                        tryUpdateUI();
                    }
                });
            if(isCancelled()) return null;
                // Notifications, events and the two Suruz requests only store data and are not
                // counted.
                mService.notifications(Core.getInstance().getInforinoAppsId(),
                        4, "android", Core.getInstance().getAndroidDeviceId(), Core.getInstance().getFirstInstallUnixtime())
                        .enqueue(new Callback<ApiResponse>() {
                            @Override
                            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                                android.util.Log.d("BaseActivity", "onResponse: " + response.toString());
                                if(response.body() == null) {
                                    return;
                                }
                                com.norradex.inforino.core.database.Notification notifications[] =
                                        (com.norradex.inforino.core.database.Notification[]) response.body().getPayload(com.norradex.inforino.core.database.Notification[].class);
                                DatabaseHelper.updateNotifications(notifications);
                            }

                            @Override
                            public void onFailure(Call<ApiResponse> call, Throwable t) {
                                Log.e("BaseActivity", call.request().url().toString());
                                FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                                android.util.Log.e("BaseActivity", "onFailure: " + call.request().url().toString());
                                FirebaseCrashlytics.getInstance().recordException(t);
                            }
                        });
            if(isCancelled()) return null;
                mService.getEvents(Core.getInstance().getInforinoAppsId(), 2)
                        .enqueue(new Callback<ApiResponse>() {
                            @Override
                            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                                if(response.body() == null) {
                                    return;
                                }
                                EventsDto eventsDto = (EventsDto) response.body().getPayload(EventsDto.class);
                                DatabaseHelper.updateEvents(eventsDto);
                            }

                            @Override
                            public void onFailure(Call<ApiResponse> call, Throwable t) {
                                Log.e("BaseActivity", call.request().url().toString());
                                FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                                android.util.Log.e("BaseActivity", "onFailure: " + call.request().url().toString());
                                FirebaseCrashlytics.getInstance().recordException(t);
                            }
                        });
            if(isCancelled()) return null;
                mService.getSuruzWeekOffset(Core.getInstance().getInforinoAppsId(), 3)
                        .enqueue(new Callback<ApiResponse<SuruzWeekOffset>>() {
                            @Override
                            public void onResponse(Call<ApiResponse<SuruzWeekOffset>> call, Response<ApiResponse<SuruzWeekOffset>> response) {
                                if(response.body() == null) {
                                    return;
                                }
                                SuruzWeekOffset offset = (SuruzWeekOffset) response.body().getPayload(SuruzWeekOffset.class);
                                Core.getInstance().setSuruzWeekOffset(offset);
                            }

                            @Override
                            public void onFailure(Call<ApiResponse<SuruzWeekOffset>> call, Throwable t) {
                                Log.e("BaseActivity", call.request().url().toString());
                                FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                                FirebaseCrashlytics.getInstance().recordException(t);
                                // On failure a default week offset is set so later code always
                                // finds one in Core.
                                Core.getInstance().setSuruzWeekOffset(SuruzWeekOffset.defaultOffset());
                            }
                        });
                mService.getSuruzGroups(Core.getInstance().getInforinoAppsId(), 3)
                        .enqueue(new Callback<ApiResponse>() {
                            @Override
                            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                                if(response.body() == null) {
                                    return;
                                }
                                SuruzGroups groupsDto = (SuruzGroups) response.body().getPayload(SuruzGroups.class);
                                DatabaseHelper.updateSuruz(groupsDto);
                            }

                            @Override
                            public void onFailure(Call<ApiResponse> call, Throwable t) {
                                Log.e("BaseActivity", call.request().url().toString());
                                FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                                android.util.Log.e("BaseActivity", "onFailure: " + call.request().url().toString());
                                FirebaseCrashlytics.getInstance().recordException(t);
                            }
                        });
                if(isCancelled()) return null;
                // Bonus settings and card are not counted; presentDrawer shows its greeting only
                // if both have already arrived.
                if(Core.getInstance().getApplicationStyle().isBonusCardsEnabled()) {
                    mService.getBonusCardSettings(Core.getInstance().getInforinoAppsId(),
                            2).enqueue(new Callback<ApiResponse>() {
                        @Override
                        public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                            if (response.body() == null) return;
                            BonusCardSettings settings = (BonusCardSettings) response.body().getPayload(BonusCardSettings.class);
                            Core.getInstance().setBonusCardSettings(settings);
                        }

                        @Override
                        public void onFailure(Call<ApiResponse> call, Throwable t) {
                            Log.e("BaseActivity", call.request().url().toString());
                            FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                            android.util.Log.e("BaseActivity", "onFailure: " + call.request().url().toString());
                            FirebaseCrashlytics.getInstance().recordException(t);
                        }
                    });
                    mService.getBonusCard(Core.getInstance().getInforinoAppsId(), 2,
                            "android", Core.getInstance().getAndroidDeviceId())
                            .enqueue(new Callback<ApiResponse>() {
                                @Override
                                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                                    if (response.body() == null) return;
                                    BonusCard card = (BonusCard) response.body().getPayload(BonusCard.class);
                                    Core.getInstance().setBonusCard(card);
                                }

                                @Override
                                public void onFailure(Call<ApiResponse> call, Throwable t) {
                                    Log.e("BaseActivity", call.request().url().toString());
                                    FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                                    android.util.Log.e("BaseActivity", "onFailure: " + call.request().url().toString());
                                    FirebaseCrashlytics.getInstance().recordException(t);
                                }
                            });
                }
            if(isCancelled()) return null;
                if(Core.getInstance().getApplicationStyle().ExtendedCartEnabled) {
                    mService.getOrderTypeDetails(Core.getInstance().getInforinoAppsId(), 2)
                            .enqueue(new Callback<ApiResponse>() {
                                @Override
                                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                                    if (response.body() == null) return;
                                    OrderTypeDetails[] details = (OrderTypeDetails[]) response.body().getPayload(OrderTypeDetails[].class);
                                    Core.getInstance().OrderTypeDetails = Arrays.asList(details);
                                }

                                @Override
                                public void onFailure(Call<ApiResponse> call, Throwable t) {
                                    Log.e("BaseActivity", call.request().url().toString());
                                    FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                                    android.util.Log.e("BaseActivity", "onFailure: " + call.request().url().toString());
                                    FirebaseCrashlytics.getInstance().recordException(t);
                                }
                            });
                }
            if(isCancelled()) return null;
                // Ships and correspondents each replace their whole table with every response.
                if(Core.getInstance().getApplicationStyle().ShipsEnabled) {
                    mService.getShips(Core.getInstance().getInforinoAppsId(), 1)
                            .enqueue(new Callback<ApiResponse>() {
                                @Override
                                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                                    if (response.body() == null) return;
                                    Ship[] ships = (Ship[]) response.body().getPayload(Ship[].class);
                                    Core.getInstance().getDaoSession().getShipDao().deleteAll();
                                    Core.getInstance().getDaoSession().getShipDao().insertInTx(ships);
                                }

                                @Override
                                public void onFailure(Call<ApiResponse> call, Throwable t) {
                                    Log.e("BaseActivity", call.request().url().toString());
                                    FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                                    android.util.Log.e("BaseActivity", "onFailure: " + call.request().url().toString());
                                    FirebaseCrashlytics.getInstance().recordException(t);
                                }
                            });
                    mService.getCorrespondents(Core.getInstance().getInforinoAppsId(), 1)
                            .enqueue(new Callback<ApiResponse>() {
                                @Override
                                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                                    if (response.body() == null) return;
                                    Correspondent[] correspondents = (Correspondent[]) response.body().getPayload(Correspondent[].class);
                                    Core.getInstance().getDaoSession().getCorrespondentDao().deleteAll();
                                    Core.getInstance().getDaoSession().getCorrespondentDao().insertInTx(correspondents);
                                }

                                @Override
                                public void onFailure(Call<ApiResponse> call, Throwable t) {
                                    Log.e("BaseActivity", call.request().url().toString());
                                    FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                                    android.util.Log.e("BaseActivity", "onFailure: " + call.request().url().toString());
                                    FirebaseCrashlytics.getInstance().recordException(t);
                                }
                            });
                }
            // Legacy ApiRequest methods; their results arrive in onApiCallSuccess or
            // onApiCallFailure. GetButtons gets an empty map, which adds no parameters, so it
            // behaves like the others.
            final ApiRequest.Method methodsToCache[] = new ApiRequest.Method[] {
                    ApiRequest.Method.GetButtons,
                    ApiRequest.Method.GetNews,
                    ApiRequest.Method.GetAbout,
                    ApiRequest.Method.GetGallery,
                    ApiRequest.Method.GetOffers,
                    ApiRequest.Method.GetVideos,
                    ApiRequest.Method.GetTeam,
                    ApiRequest.Method.GetFitnessFreezeRules,
            };
            if(isCancelled()) return null;
            // The splash status shows the style's loading text or the default string;
            // publishProgress hands it to onProgressUpdate on the UI thread.
            if(TextUtils.isEmpty(Core.getInstance().getApplicationStyle().getLoadingText())) {
                publishProgress(getString(R.string.splash_screen_loading));
            } else {
                publishProgress(Core.getInstance().getApplicationStyle().getLoadingText());
            }
            for(ApiRequest.Method method : methodsToCache) {
                if(method == ApiRequest.Method.GetButtons) {
                    Map<String, String> params = new HashMap<>();
                    fetchApiData(method, params);
                } else {
                    fetchApiData(method);
                }
            }
            // Pickup terms are requested only when pickup is available.
            if(Core.getInstance().getApplicationStyle().isPickupAvailable()) {
                if(isCancelled()) return null;
                fetchApiData(ApiRequest.Method.GetPickupTerms);
            }
            // Notification channels replace their table only when the payload is not null; not
            // counted.
            mService.getNotificationChannels(Core.getInstance().getInforinoAppsId(), 3).enqueue(new Callback<ApiResponse>() {
                @Override
                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                    if(response.body() == null) {
                        return;
                    }
                    NotificationChannel[] channels = (NotificationChannel[]) response.body().getPayload(NotificationChannel[].class);
                    if(channels != null) {
                        Core.getInstance().getDaoSession().getNotificationChannelDao().deleteAll();
                        Core.getInstance().getDaoSession().getNotificationChannelDao().insertInTx(channels);
                    }
                }

                @Override
                public void onFailure(Call<ApiResponse> call, Throwable t) {
                    Log.e("BaseActivity", call.request().url().toString());
                    FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                    android.util.Log.e("BaseActivity", "onFailure: " + call.request().url().toString());
                    FirebaseCrashlytics.getInstance().recordException(t);
                }
            });
            // Releases the gate; if every counted request has already finished, this call is the
            // one that reaches updateUI.
            mApiInitializing = false;
            tryUpdateUI();
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // Runs on the UI thread with the text given to publishProgress.
            setProgressDetails(values[0]);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onCancelled(Void aVoid) {
            super.onCancelled(aVoid);
        }
    }

    /**
     * The adapter of the drawer ListView: one row (list_item_drawer) per drawer button from GetButtons,
     * with its icon (a URL, or a built-in icon by id) and its title.
     */
    private static class DrawerListAdapter extends ArrayAdapter<DrawerButton> {

        private final int mLayoutId;
        /**
         * The adapter keeps its own list and overrides getCount and getItem, so ArrayAdapter's
         * internal list stays empty; setObjects swaps in a new list and redraws.
         */
        private List<DrawerButton> mObjects = new ArrayList<>();

        DrawerListAdapter(BaseActivity activity, int layoutId) {
            super(activity, layoutId);
            mLayoutId = layoutId;
        }

        void setObjects(List<DrawerButton> objects) {
            mObjects = objects;
            notifyDataSetChanged();
        }

        /**
         * Redraws the rows without changing the list, as setUpdates needs after a count changes.
         */
        void refresh() {
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mObjects.size();
        }

        @Override
        public DrawerButton getItem(int position) {
            return mObjects.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView when the list offers one; titles are forced to white, and a URL
            // icon is loaded asynchronously by Picasso into the recycled ImageView.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(mLayoutId, parent, false);
            }
            DrawerButton button = getItem(position);
            TextView title = (TextView) convertView.findViewById(R.id.drawer_item_title);
            title.setText(button.getTitle());
            title.setTextColor(Color.WHITE);
            ImageView image = (ImageView) convertView.findViewById(R.id.drawer_item_image);
            if (TextUtils.isEmpty(button.getIconUrl())) {
                image.setImageResource(StyleHelper.getThemedIcon(button.getIconId()));
            } else {
                Core.getPicasso().load(button.getIconUrl()).into(image);
            }
            return convertView;
        }
    }
}
