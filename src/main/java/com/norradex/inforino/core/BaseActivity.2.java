package com.norradex.inforino.core;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import com.norradex.inforino.core.api.ApiRequest;
import com.norradex.inforino.core.api.dto.ApplicationStyle;
import com.norradex.inforino.core.api.dto.Buttons;
import com.norradex.inforino.core.api.dto.CarouselPage;
import com.norradex.inforino.core.api.dto.RoundButton;
import com.norradex.inforino.core.database.Address;
import com.norradex.inforino.core.database.AddressDao;
import com.norradex.inforino.core.database.Album;
import com.norradex.inforino.core.database.AlbumDao;
import com.norradex.inforino.core.database.AlbumPhoto;
import com.norradex.inforino.core.database.DatabaseHelper;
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
import com.norradex.inforino.core.ui.SlidingImageView;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Callback;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import org.greenrobot.greendao.async.AsyncOperationListener;
import org.greenrobot.greendao.query.QueryBuilder;

import trikita.log.Log;

public abstract class BaseActivity extends AppCompatActivity implements
        View.OnClickListener, ApiRequest.ResponseListener, AdapterView.OnItemClickListener,
        DatabaseHelper.DatabaseUpdateListener, AsyncOperationListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        SaveImageTarget.SaveImageListener {

    private ArrayList<SaveImageTarget> mPhotoRequests;
    private boolean mImagesPreloaded;
    private boolean mUiUpdated;
    private boolean mWaitForChange;

    protected boolean mHasPendingBackgroundTasks = false;
    protected int mPendingDownloads = 0;

    protected Fragment mCurrentFragment;

    protected int mActivityContainer;

    private View mHeaderView;
    private View mSplashScreen;

    private SlidingImageView mSlidingImage;

    private String[] mPhotoUrls;

    protected Buttons mButtons;

    private boolean mApiInitializing;

    private int mPendingApiRequests;

    private NavigationManager navigationManager;

    private DrawerLayout mDrawer;
    private DrawerListAdapter mDrawerAdapter;
    private ListView mDrawerList;

    private String mGcmRegistrationId;


    private List<ApiRequest.Method> mFailedApiMethods = new ArrayList<>();


    private Button mSearchBarCancel;


    private void
    preloadImages(final ApplicationStyle applicationStyle) {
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
                mPendingDownloads++;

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

    private void preloadCarouselImages() {
        mImagesPreloaded = false;

        List<CarouselPage> carouselPages = getCarouselPages().subList(0, Math.min(5, getCarouselPages().size()));
        Log.d("BaseActivity", "preloadCarouselImages() " + carouselPages.size());
        for (CarouselPage page : carouselPages) {
            if (!TextUtils.isEmpty(page.getImageUrl())) {
                mPendingDownloads++;

                final String image = page.getImageUrl();

                Log.d("BaseActivity", ":preloadCarouselImages onLoadingStarted ");


                Core.getPicasso()
                        .load(page.getImageUrl())
                        .transform(new PicassoDensityTransformation())
                        .fetch(new Callback() {
                            @Override public void onSuccess() {
                                mPendingDownloads--;
                                Log.d("BaseActivity", ":preloadCarouselImages onLoadingComplete(" + mPendingDownloads);
                                if (mPendingDownloads == 0) {
                                    mImagesPreloaded = true;
                                    BaseActivity.this.tryUpdateUI();
                                }
                            }
                            @Override public void onError(Exception e) {
                                Log.e("BaseActivity", ":preloadCarouselImages onLoadingFailed " + image);
                                FirebaseCrashlytics.getInstance().log(":preloadCarouselImages onLoadingFailed " + image);
                                mPendingDownloads--;
                                if (mPendingDownloads == 0) {
                                    mImagesPreloaded = true;
                                    BaseActivity.this.tryUpdateUI();
                                }
                            }
                        });
            }
        }
        if (carouselPages.size() == 0) {
            mImagesPreloaded = true;
            BaseActivity.this.tryUpdateUI();
        }
    }


    private UpdateApplicationDataTask mApplicationUpdateTask;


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


    private boolean mCarouselRequired;

    public List<CarouselPage> getCarouselPages() {
        List<CarouselPage> carouselPages = new ArrayList<>();

        if (Core.getInstance().getApplicationStyle() == null) {
            return carouselPages;
        }

        String source = Core.getInstance().getApplicationStyle().getCarouselSource();

        switch (source) {
            case "afisha":
                Calendar calendar = Utils.getNormalizedMidnightCalendar();
                Date startDate = calendar.getTime();
                calendar.add(Calendar.YEAR, 25);
                Date endDate = calendar.getTime();
                List<ScheduleEvent> list = DatabaseHelper.getScheduleQueryBuilder(2L, 18L, startDate, endDate).list();
                for(ScheduleEvent e : list) {
                    String image = null;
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
                for (Album album : queryBuilder2.list()) {
                    for (AlbumPhoto photo : album.getPhotos()) {
                        carouselPages.add(new CarouselPage(photo.getUrl(),
                                "show_album", album.getId().toString()));
                    }
                }
                break;
            default:
                List<String> urls = null;
                Address address = Core.getInstance().getDaoSession().getAddressDao().load(Core.getInstance().getAddressId());
                if (address != null && !TextUtils.isEmpty(address.getAbout())) {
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


    protected void showSplashScreen(int logoResource, int titleResource) {
        Log.d("BaseActivity", "showSplashScreen");
        mUiUpdated = false;
        mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mHasPendingBackgroundTasks = true;

        toggleFullscreen(true);

        mSplashScreen.setVisibility(View.VISIBLE);

        tryUpdateApplicationData();
    }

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


    protected synchronized void tryUpdateUI() {
        boolean blocking = !mImagesPreloaded || mUiUpdated || mApiInitializing
                || (mPendingApiRequests != 0);

        Log.d("BaseActivity", String.format("tryUpdateUI Flags(%s): ip(%s) uu(%s) ai(%s) pr(%d)",
                Boolean.toString(blocking), Boolean.toString(!mImagesPreloaded),
                Boolean.toString(mUiUpdated), Boolean.toString(mApiInitializing),
                mPendingApiRequests));

        if (blocking) {
            return;
        }

        Log.d("BaseActivity", "mCarouselRequired " + Boolean.toString(mCarouselRequired));
        if (mCarouselRequired) {
            mCarouselRequired = false;
            preloadCarouselImages();
        } else {
            if (Core.getInstance().getActivity() != null) {
                mUiUpdated = true;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateUI();
                }
            });
        }
    }

    protected synchronized void updateUI() {
        Log.d("BaseActivity", "updateUI");

        if (Core.getInstance().getActivity() == null) {
            return;
        }

        if (mFailedApiMethods.size() == 0) {
            DatabaseHelper.updateVersion("PRICE_CATEGORY", PriceCategoryDao.Properties.Mdate);
            DatabaseHelper.updateVersion("PRICE_PRODUCT", PriceProductDao.Properties.Mdate);

            mGcmRegistrationId = getRegistrationId();
            if (mGcmRegistrationId.isEmpty()) {
            }

            mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

            mDrawerList.setBackgroundColor(Core.getInstance().getApplicationStyle().getColor2());

            List<Address> addresses = Core.getInstance().getDaoSession().getAddressDao()
                    .queryBuilder().where(AddressDao.Properties.Deleted.eq(false)).list();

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

                    Core.getPicasso().load(getCarouselPages().get(0).getImageUrl())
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
            if (mDrawerList.getAdapter() == null) {
                mDrawerAdapter = new DrawerListAdapter(this,
                        R.layout.list_item_drawer);
                mDrawerList.setAdapter(mDrawerAdapter);
            } else {
                mDrawerAdapter = (DrawerListAdapter) ((HeaderViewListAdapter) mDrawerList.getAdapter())
                        .getWrappedAdapter();
            }

            refreshDrawer();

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

            if (!mWaitForChange) {
                presentDrawer();

                showNotificationPopup();

                updateActionBarButtons(true);

                showStoRecommendation();


                if (!(mCurrentFragment instanceof Home2021v2Fragment))
                    requestNotificationPermission();
            }
        } else {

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


        startService(new Intent(this, RegistrationIntentService.class));

        Resources resources = LocaleHelper.setLocale(this, Core.getInstance().getApplicationStyle().getLocale())
                .getResources();

        mSearchBarCancel.setText(resources.getString(R.string.cancel));

    }
}
