/*
 * Builds a home screen made of a swipeable carousel with a page indicator, four square action
 * buttons and an address button. onCreateView inflates and wires the views and keeps the address
 * button hidden. Each onResume then runs updateInterface, which queries the database for the
 * carousel source named in the application style. If that gives nothing, it falls back to photo
 * URLs, and it hands the list to the pager adapter. It also configures the buttons from the
 * activity's round buttons. Button clicks are routed to the hosting activity through view tags,
 * and the adapter picks a page fragment by each entity's runtime type.
 */
package com.norradex.inforino.core.fragments;

import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.DatabaseEntity;
import com.norradex.inforino.core.PhotoEntry;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.Utils;
import com.norradex.inforino.core.api.dto.RoundButton;
import com.norradex.inforino.core.database.Address;
import com.norradex.inforino.core.database.Album;
import com.norradex.inforino.core.database.AlbumDao;
import com.norradex.inforino.core.database.DatabaseHelper;
import com.norradex.inforino.core.database.NewsItem;
import com.norradex.inforino.core.database.NewsItemDao;
import com.norradex.inforino.core.database.Offer;
import com.norradex.inforino.core.database.OfferDao;
import com.norradex.inforino.core.database.ScheduleEvent;
import com.norradex.inforino.core.fragments.home.theater.AboutPage;
import com.norradex.inforino.core.fragments.home.theater.AfishaPage;
import com.norradex.inforino.core.fragments.home.theater.NewsPage;
import com.norradex.inforino.core.fragments.home.theater.OfferPage;
import com.norradex.inforino.core.ui.SquareButton;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class TheaterFragment extends BaseFragment {

    private CirclePageIndicator mPageIndicator;
    private ViewPager mPager;
    private TheaterPagerAdapter mAdapter;
    private SquareButton[] mButtons;
    private SquareButton mAddressButton;
    private View mAddressSpace;
    private List<ScheduleEvent> mAfisha;
    private boolean mAddressChange;
    /**
     * A value of -1 means no address has been read yet; updateInterface copies Core's current
     * address id here before any query uses it.
     */
    private long mAddressId = -1;

    public static TheaterFragment newInstance() {
        return new TheaterFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_theaters, container, false);

        View separator = rootView.findViewById(R.id.separator);
        // The separator colour is only changed for this one apps id; every other app keeps the
        // colour from the layout.
        if(Core.getInstance().getInforinoAppsId() == 22433) {
            separator.setBackgroundColor(Color.WHITE);
        }

        mPager = (ViewPager) rootView.findViewById(R.id.afisha_preview);
        // The child fragment manager is used because the pages are fragments nested inside this
        // fragment.
        mAdapter = new TheaterPagerAdapter(getChildFragmentManager());
        mPager.setAdapter(mAdapter);
        mPageIndicator = (CirclePageIndicator) rootView.findViewById(R.id.content_indicator);
        mPageIndicator.setViewPager(mPager);
        mPageIndicator.setFillColor(Core.getInstance().getApplicationStyle().getColor2());
        mPageIndicator.setStrokeColor(Core.getInstance().getApplicationStyle().getColor2());

        mAddressButton = (SquareButton) rootView.findViewById(R.id.button_address);
        mAddressSpace = rootView.findViewById(R.id.address_space);
        // There are exactly four button slots. updateInterface fills at most min(4, number of
        // round buttons), and any slots beyond that keep their layout state.
        mButtons = new SquareButton[4];
        mButtons[0] = (SquareButton) rootView.findViewById(R.id.button_1);
        mButtons[1] = (SquareButton) rootView.findViewById(R.id.button_2);
        mButtons[2] = (SquareButton) rootView.findViewById(R.id.button_3);
        mButtons[3] = (SquareButton) rootView.findViewById(R.id.button_4);

        // Both stay hidden until updateInterface finds a round button whose target is
        // "choose_addr".
        mAddressButton.setVisibility(View.GONE);
        mAddressSpace.setVisibility(View.GONE);

        return rootView;
    }

    private void updateInterface() {
        if (mAddressId != Core.getInstance().getAddressId()) {
            mAddressId = Core.getInstance().getAddressId();
        }

        List items = null;
        // The schedule window runs from today's normalized midnight to the same moment one year
        // later. Only the "afisha" case reads it.
        Calendar scheduleStart = Utils.getNormalizedMidnightCalendar();
        Date cs = scheduleStart.getTime();
        scheduleStart.add(Calendar.YEAR, 1);
        Date ce = scheduleStart.getTime();

        String source = Core.getInstance().getApplicationStyle().getCarouselSource();
        // A source matching none of the cases leaves items null, so it goes to the photo fallback
        // below.
        switch (source) {
            case "afisha":
                // Takes at most 14 events in the window. The two numeric arguments are passed
                // through unchanged.
                items = DatabaseHelper.getScheduleQueryBuilder(
                        2L, 18L, cs, ce
                ).limit(14).list();
                items = new ArrayList<ScheduleEvent>(items);
                break;
            case "news":
                QueryBuilder<NewsItem> builder = Core.getInstance().getDaoSession().getNewsItemDao().queryBuilder();
                // In separate address mode, news for the current address or for address 0 is kept.
                // Unlike the offers and albums cases, this filter applies even when mAddressId is
                // not positive.
                if (Core.getInstance().getApplicationStyle().isSeparateAddressMode()) {
                    builder.whereOr(
                            NewsItemDao.Properties.AddressId.eq(mAddressId),
                            NewsItemDao.Properties.AddressId.eq(0));
                }
                // greenDAO joins where and whereOr conditions with AND, so deleted items are
                // excluded on top of the address filter, and results come newest first.
                builder.where(NewsItemDao.Properties.Deleted.eq(false));
                builder.orderDesc(NewsItemDao.Properties.Date);
                items = builder.list();
                items = new ArrayList<NewsItem>(items);
                break;
            case "actions":
                QueryBuilder<Offer> builder2 = Core.getInstance().getDaoSession().getOfferDao().queryBuilder();
                if (Core.getInstance().getApplicationStyle().isSeparateAddressMode() && mAddressId > 0) {
                    builder2.whereOr(
                            OfferDao.Properties.AddressId.eq(mAddressId),
                            OfferDao.Properties.AddressId.eq(0));
                }
                // Deleted or blocked offers are dropped. No ordering is set, so they come in query
                // order.
                builder2.where(
                        OfferDao.Properties.Deleted.eq(false),
                        OfferDao.Properties.Blocked.eq(false));
                items = builder2.list();
                items = new ArrayList<Offer>(items);
                break;
            case "photoalbums":
                QueryBuilder<Album> builder3 = Core.getInstance().getDaoSession().getAlbumDao().queryBuilder();
                if (Core.getInstance().getApplicationStyle().isSeparateAddressMode() && mAddressId > 0) {
                    builder3.whereOr(
                            AlbumDao.Properties.AddressId.eq(mAddressId),
                            AlbumDao.Properties.AddressId.eq(0));
                }
                // Albums are flattened, each album's photos appended in album order, so the
                // carousel shows photos rather than albums.
                List<Album> albums = builder3.list();
                items = new ArrayList<Object>();
                for (Album a : albums) {
                    ((List<Object>)items).addAll(a.getPhotos());
                }
                break;
        }
        // Fallback: the current address's comma-separated about photos, or else the activity's
        // about URLs. For example, "a.jpg,b.jpg" gives two pages, each wrapped as a PhotoEntry
        // with id 0 and no title.
        if(items == null || items.size() == 0) {
            items = new ArrayList<PhotoEntry>();
            Address a = Core.getInstance().getDaoSession().getAddressDao().load(Core.getInstance().getAddressId());
            List<String> urls;
            if(a != null && !TextUtils.isEmpty(a.getAboutPhotos())) {
                urls = Arrays.asList(a.getAboutPhotos().split(","));
            } else {
                urls = getBaseActivity().getAbout().getPhotoUrls();
            }
            for (String url : urls) {
                ((List<PhotoEntry>) items).add(new PhotoEntry() {

                    @Override
                    public Long getId() {
                        return 0L;
                    }

                    @Override
                    public String getUrl() {
                        return url;
                    }

                    @Override
                    public String getTitle() {
                        return null;
                    }
                });
            }
        }

        // The list holds whatever type the chosen case produced; the adapter dispatches on each
        // element's runtime type.
        mAdapter.setItems((List<DatabaseEntity>)items);

        Address a = Core.getInstance().getDaoSession().getAddressDao().load(Core.getInstance().getAddressId());
        if (a != null) {
            // The stored colour has no leading '#', so one is added; for example, "FF8800" becomes
            // "#FF8800" before parsing.
            mAddressButton.setBackgroundColor(Color.parseColor("#" + a.getAddressColor()));
            mAddressButton.setTextColor(Color.WHITE);
            String title = a.getTitle();
            // Для этих адресов название переносится по словам
            if (a.getId() == 448 || a.getId() == 116915) {
                title = title.replace(' ', '\n');
            }
            mAddressButton.setText(title);
        }

        mAddressButton.setTag(R.id.inforino_action_name, "choose_addr");
        // The cast requires the hosting activity to implement View.OnClickListener; otherwise it
        // throws ClassCastException.
        mAddressButton.setOnClickListener((View.OnClickListener) getActivity());

        List<RoundButton> rbs = getBaseActivity().getRoundButtons();
        // With 6 round buttons only the first 4 are used; with 2, slots 2 and 3 are left
        // untouched.
        for (int i=0; i<Math.min(mButtons.length, rbs.size()); i++) {
            // A round button targeting address choice hides its own slot and turns on the
            // dedicated address button instead. The hidden slot is still configured below.
            if(rbs.get(i).getTarget().equalsIgnoreCase("choose_addr")) {
                mButtons[i].setVisibility(View.GONE);
                mAddressChange = true;
            }
            mButtons[i].setBackgroundColor(rbs.get(i).getBackgroundColor());
            mButtons[i].setTextColor(rbs.get(i).getTextColor());
            mButtons[i].setText(rbs.get(i).getTitle());
            // With no icon URL, a themed local icon is used. Otherwise the icon is loaded into a
            // square an eighth of the display width, for example 135×135 on a 1080-pixel-wide
            // screen.
            if (TextUtils.isEmpty(rbs.get(i).getIconUrl())) {
                int resId = StyleHelper.getThemedIcon(rbs.get(i).getIconId());
                mButtons[i].setImageResource(resId);
            } else {
                Display display = getActivity().getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int width = size.x / 8;
                Core.getPicasso().load(rbs.get(i).getIconUrl())
                        .resize(width, width).centerInside()
                        .error(R.drawable.placeholder_wide)
                        .into(mButtons[i].getImageView());
            }

            // The activity's click handler reads the action's title, target and argument back from
            // these tags.
            mButtons[i].setTag(R.id.inforino_action_title, rbs.get(i).getTitle());
            mButtons[i].setTag(R.id.inforino_action_name, rbs.get(i).getTarget());
            mButtons[i].setTag(R.id.inforino_action_argument, rbs.get(i).getArgument());
            mButtons[i].setOnClickListener((View.OnClickListener) getActivity());
        }

        // When address switching is offered, the address button is shown while the spacer stays
        // hidden.
        if(mAddressChange) {
            mAddressButton.setVisibility(View.VISIBLE);
            mAddressSpace.setVisibility(View.GONE);
        }

        // Every reload starts the carousel again from its first page.
        mPager.setCurrentItem(0);
    }


    @Override
    public void onResume() {
        super.onResume();

        // Reloading on every resume makes data or address changes made elsewhere appear when the
        // user returns.
        updateInterface();
    }

    /**
     * Turns each carousel entity into a page fragment: schedule events, news items, offers and
     * photo entries each get their own page type.
     */
    private class TheaterPagerAdapter extends FragmentStatePagerAdapter {

        private List<DatabaseEntity> mObjects = new ArrayList<DatabaseEntity>();

        public TheaterPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            DatabaseEntity dbe = mObjects.get(position);
            Fragment f = null;
            if(dbe instanceof ScheduleEvent) {
                f = AfishaPage.newInstance((ScheduleEvent) dbe);
            } else if(dbe instanceof NewsItem) {
                f = NewsPage.newInstance((NewsItem) dbe);
            } else if(dbe instanceof Offer) {
                f = OfferPage.newInstance((Offer) dbe);
            } else if(dbe instanceof PhotoEntry) {
                f = AboutPage.newInstance((PhotoEntry) dbe);
            }
            return f;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mObjects.get(position).getTitle();
        }

        @Override
        public int getCount() {
            return mObjects.size();
        }

        public void setItems(List<DatabaseEntity> objects) {
            // The caller's list itself is stored, not a copy.
            mObjects = objects;
            notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager rebuild every page after
            // notifyDataSetChanged, since a new list may hold different entities at the same
            // positions.
            return POSITION_NONE;
        }
    }

}
