/*
 * Shows one schedule (subgroup, group or teacher) as a week strip above a pager of day event
 * pages, filling the local event tables from the API each time the fragment resumes. onCreate
 * reads the arguments and empties the cached event tables. onCreateView builds the week calendar
 * and the pager, then fires the date listener for today. onResume sets the title and the favourite
 * star, then enqueues the fetch; its response stores the events, rebuilds the pages and refreshes
 * the disabled-day marks. The date listener and the adapter's notifyDataSetChanged call each other
 * until the selected day equals the date findNowDate returns for it.
 */
package com.norradex.inforino.core.fragments;

import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.PreferencesHelper;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.ScheduleType;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.Utils;
import com.norradex.inforino.core.api.ApiResponse;
import com.norradex.inforino.core.api.v2.SuruzEvents;
import com.norradex.inforino.core.database.DaoSession;
import com.norradex.inforino.core.database.DatabaseHelper;
import com.norradex.inforino.core.ui.FixedSpeedScroller;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.threeten.bp.DayOfWeek;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import trikita.log.Log;

public class SuruzScheduleEventsFragment extends BaseFragment {
    private static final String ARG_SURUZ_SCHEDULE_TYPE = "ARG_SURUZ_SCHEDULE_TYPE";

    private static final String ARG_SURUZ_SCHEDULE_KEY = "ARG_SURUZ_SCHEDULE_KEY";

    /**
     * Restored from the arguments in onCreate; the whole fragment branches on it, and it is also
     * handed to every day page and to the disabled-day query.
     */
    private ScheduleType mScheduleType;

    /**
     * Parsed with Long.parseLong in onResume and used as the database id for the title and as the
     * API key for the fetch.
     */
    private String mScheduleKey;

    /**
     * Computed once in onCreate; for Subgroup schedules it decides between the subgroup and group
     * tables and between the matching API endpoints.
     */
    private boolean mHasSubgroups;

    private MaterialCalendarView mWeekView;

    private SuruzDayScheduleAdapter mAdapter;

    private TextView mMonthView;

    private AppCompatButton mPrevBtn;

    private AppCompatButton mNextBtn;

    private ViewPager mDayViewPager;

    private ImageButton mFavButton;

    /**
     * Shared by calendar taps, pager swipes and the adapter, so all three routes select a day the
     * same way.
     */
    private OnDateSelectedListener mListener;

    private SimpleDateFormat mMonthFormat;

    private KProgressHUD mProgressHud;

    /**
     * Read by the adapter on every rebuild as the day the pages are centred on.
     */
    private CalendarDay mCurrentDay;

    public SuruzScheduleEventsFragment() {
    }

    public static SuruzScheduleEventsFragment newInstance(ScheduleType scheduleType) {
        return newInstance(scheduleType, null);
    }

    public static SuruzScheduleEventsFragment newInstance(ScheduleType scheduleType, String scheduleKey) {
        Bundle args = new Bundle();
        // The enum's string form is stored so that onCreate can turn it back with
        // ScheduleType.valueOf.
        args.putString(ARG_SURUZ_SCHEDULE_TYPE, scheduleType.toString());
        args.putString(ARG_SURUZ_SCHEDULE_KEY, scheduleKey);
        SuruzScheduleEventsFragment fragment = new SuruzScheduleEventsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // If the type argument is absent, the "Subgroup" default passes through valueOf
            // instead.
            mScheduleType = ScheduleType.valueOf(getArguments().getString(ARG_SURUZ_SCHEDULE_TYPE, "Subgroup"));
            mScheduleKey = getArguments().getString(ARG_SURUZ_SCHEDULE_KEY, "");
        }

        mHasSubgroups = Core.getInstance().getDaoSession().getSuruzSubGroupDao().count() > 0;

        // Clearing the event tables means the first pages and decorations are built on empty data
        // until the fetch in onResume stores fresh rows.
        DaoSession daoSession = Core.getInstance().getDaoSession();
        daoSession.getSuruzEventDao().deleteAll();
        daoSession.getSuruzEventGroupDao().deleteAll();
        daoSession.getSuruzEventTeacherDao().deleteAll();
        daoSession.getSuruzEventSubgroupDao().deleteAll();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_suruz_schedule_events, container, false);

        StyleHelper.setBodyBackground(view);

        int primaryColor = Core.getInstance().getApplicationStyle().getColor1();

        mMonthFormat = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
        mCurrentDay = CalendarDay.today();

        mMonthView = (TextView) view.findViewById(R.id.suruz_month);
        mMonthView.setTextColor(primaryColor);

        mPrevBtn = (AppCompatButton) view.findViewById(R.id.suruz_prev_week);
        mPrevBtn.setTextColor(primaryColor);
        // Only the sides that actually carry a drawable are tinted; the null entries are skipped.
        for (Drawable drawable : mPrevBtn.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(primaryColor, PorterDuff.Mode.MULTIPLY);
            }
        }
        mPrevBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Paging by swipe is turned off below, so these buttons move the week strip one
                // week at a time.
                mWeekView.goToPrevious();
            }
        });

        mNextBtn = (AppCompatButton) view.findViewById(R.id.suruz_next_week);
        mNextBtn.setTextColor(primaryColor);
        for (Drawable drawable : mNextBtn.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(primaryColor, PorterDuff.Mode.MULTIPLY);
            }
        }
        mNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWeekView.goToNext();
            }
        });

        mAdapter = new SuruzDayScheduleAdapter(getChildFragmentManager());
        mDayViewPager = (ViewPager) view.findViewById(R.id.suruz_day_pager);
        mDayViewPager.setAdapter(mAdapter);
        mDayViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Holds the last selected page until the scroll settles, so the day is reported only
            // once per swipe.
            private int nextPage;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                nextPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // When the pager comes to rest, the page's day goes through mListener. For
                // example, swiping to the next-day page selects that day, and the rebuild then
                // centres three new pages on it.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // getItem returns the instance already stored in mDayFragments, so getDate
                    // gives the date that page was built for.
                    SuruzScheduleDayEventsFragment fragment = (SuruzScheduleDayEventsFragment) mAdapter.getItem(nextPage);

                    Date date = fragment.getDate();

                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);

                    mListener.onDateSelected(mWeekView, CalendarDay.from(Utils.localDateFromCalendar(calendar)),
                            true);
                }
            }
        });

        mWeekView = (MaterialCalendarView) view.findViewById(R.id.suruz_week);
        // The strip shows one week at a time, starting on Monday.
        mWeekView.state().edit()
                .setFirstDayOfWeek(DayOfWeek.MONDAY)
                .setCalendarDisplayMode(CalendarMode.WEEKS)
                .commit();

        mWeekView.addDecorator(new SuruzDisabledDayDecorator());

        // Swap the calendar's internal pager scroller to control the week switching speed
        try {
            // Both field names are private internals of the libraries. If either is missing, the
            // exception is caught and the default scroll speed stays in place.
            Field viewPagerField = MaterialCalendarView.class.getDeclaredField("pager");
            viewPagerField.setAccessible(true);
            ViewPager pager = (ViewPager) viewPagerField.get(mWeekView);

            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            mScroller.set(pager, new FixedSpeedScroller(getContext()));
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        mWeekView.setSelectionColor(primaryColor);
        mWeekView.setTopbarVisible(false);
        // With paging off and the top bar hidden, weeks change only through the arrow buttons or
        // setCurrentDate.
        mWeekView.setPagingEnabled(false);

        mListener = new OnDateSelectedListener() {
            @Override
            public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
                // The day is stored first because the adapter's rebuild, triggered below, reads
                // mCurrentDay.
                mCurrentDay = date;
                mWeekView.setSelectedDate(mCurrentDay);
                // Scrolls the strip, with animation, to the week that contains the chosen day.
                mWeekView.setCurrentDate(mCurrentDay, true);

                mMonthView.setText(mMonthFormat.format(Utils.dateFromLocalDate(mCurrentDay.getDate())));
                // This can call back into this listener when the adapter moves the selection to
                // another day.
                mAdapter.notifyDataSetChanged();
            }
        };
        mWeekView.setOnDateChangedListener(mListener);

        // Builds the first pages for today before any data has been fetched.
        mListener.onDateSelected(mWeekView, mCurrentDay, true);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();

        // The favourite button belongs to the activity, so it is hidden and its listener detached
        // while this fragment is not in front.
        mFavButton = getBaseActivity().getFavoriteButton();
        mFavButton.setVisibility(View.GONE);
        mFavButton.setOnClickListener(null);
    }

    @Override
    public void onResume() {
        super.onResume();

        DaoSession daoSession = Core.getInstance().getDaoSession();

        String title;
        // The title comes from the same table the fetch below uses: the subgroup or group table
        // for Subgroup, depending on mHasSubgroups. Any other type gets an empty title.
        switch (mScheduleType) {
            case Subgroup:
                if (mHasSubgroups) {
                    title = daoSession.getSuruzSubGroupDao().load(Long.parseLong(mScheduleKey)).getTitle();
                } else {
                    title = daoSession.getSuruzGroupDao().load(Long.parseLong(mScheduleKey)).getTitle();
                }
                break;
            case Teacher:
                title = daoSession.getSuruzTeacherDao().load(Long.parseLong(mScheduleKey)).getTitle();
                break;
            default:
                title = "";
        }

        getBaseActivity().setTitle(title);

        mFavButton = getBaseActivity().getFavoriteButton();
        mFavButton.setVisibility(View.VISIBLE);

        // The star is filled only when both the stored favourite type and the stored key equal
        // this schedule's.
        if (mScheduleType.toString().equals(PreferencesHelper.getApplicationPreferences().getString("SURUZ_FAV_SCHEDULE_TYPE", "")) &&
                mScheduleKey.equals(PreferencesHelper.getApplicationPreferences().getString("SURUZ_FAV_SCHEDULE_KEY", ""))) {
            mFavButton.setImageResource(R.drawable.ic_star_black_24dp);
        } else {
            mFavButton.setImageResource(R.drawable.ic_star_border_black_24dp);
            // A click saves this schedule as the favourite, fills the star and removes its own
            // listener, so it saves at most once per resume.
            mFavButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mFavButton.setImageResource(R.drawable.ic_star_black_24dp);
                    mFavButton.setOnClickListener(null);

                    SharedPreferences.Editor editor = PreferencesHelper.getApplicationPreferences().edit();
                    editor.putString("SURUZ_FAV_SCHEDULE_TYPE",
                            mScheduleType.toString());
                    editor.putString("SURUZ_FAV_SCHEDULE_KEY", mScheduleKey);
                    editor.apply();

                    new MaterialDialog.Builder(getActivity())
                            .title("Расписание сохранено")
                            .content("Расписание сохранено в раздел мое расписание")
                            .positiveText(R.string.ok)
                            .show();
                }
            });
        }

        // The endpoint follows the same choice as the title: teacher, subgroup, or group when no
        // subgroups exist.
        long key = Long.parseLong(mScheduleKey);
        Call<ApiResponse> apiCall;

        if (mScheduleType == ScheduleType.Teacher) {
            apiCall = getBaseActivity().getApiService().getSuruzEventsByTeacher(Core.getInstance().getInforinoAppsId(), 2, key);
        } else {
            if (mHasSubgroups) {
                apiCall = getBaseActivity().getApiService().getSuruzEventsBySubgroup(Core.getInstance().getInforinoAppsId(), 2, key);
            } else {
                apiCall = getBaseActivity().getApiService().getSuruzEventsByGroup(Core.getInstance().getInforinoAppsId(), 2, key);
            }
        }

        Log.d("Uri: " , apiCall.request().url().toString());

        // A new progress indicator is made on each resume and dismissed on every callback path
        // below.
        mProgressHud = KProgressHUD.create(getActivity());
        mProgressHud.show();

        apiCall.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // After a failed response, an empty body or detachment, only the indicator is
                // dismissed, so no views or dialogs are touched.
                if (!response.isSuccessful() || response.body() == null || !isAdded()) {
                    mProgressHud.dismiss();
                    return;
                }
                
                SuruzEvents eventsPayload = (SuruzEvents) response.body().getPayload(SuruzEvents.class);
                // The rows are stored before the rebuild, so the new pages and the decorator
                // queries see the fetched events.
                DatabaseHelper.updateSuruzEvents(eventsPayload);

                mAdapter.notifyDataSetChanged();

                // Re-runs shouldDecorate for the visible days against the new rows.
                mWeekView.invalidateDecorators();

                mProgressHud.dismiss();

                // The flag is written before the dialog is shown, so the hint appears once per
                // install.
                if (!PreferencesHelper.getApplicationPreferences().getBoolean("SURUZ_FAV_SCHEDULE_HINT", false)) {
                    PreferencesHelper.getApplicationPreferences().edit().putBoolean("SURUZ_FAV_SCHEDULE_HINT", true).apply();

                    new MaterialDialog.Builder(getActivity())
                            .title("Установка расписания")
                            .content("Нажмите звездочку, чтобы привязать кнопку мое расписание к выбранной группе")
                            .positiveText(R.string.ok)
                            .show();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                // On failure the request URL and the exception go to Crashlytics; the pages built
                // on the empty tables stay as they are.
                mProgressHud.dismiss();

                FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                FirebaseCrashlytics.getInstance().recordException(t);
            }
        });
    }

    /**
     * Greys out calendar days that have no events, using the same query helper as the day pages.
     */
    public class SuruzDisabledDayDecorator implements DayViewDecorator {
        @Override
        public boolean shouldDecorate(CalendarDay day) {
            // The query takes only the schedule type and the date; a count of zero marks the day
            // disabled.
            return SuruzScheduleDayEventsFragment.getEventsQuery(mScheduleType, Utils.dateFromLocalDate(day.getDate())).count() == 0;
        }

        @Override
        public void decorate(DayViewFacade view) {
            view.setDaysDisabled(true);
        }
    }

    /**
     * Keeps at most three day pages (previous, current, next) centred on mCurrentDay, rebuilt from
     * scratch on every notify.
     */
    private class SuruzDayScheduleAdapter extends FragmentStatePagerAdapter {
        private List<SuruzScheduleDayEventsFragment> mDayFragments = new ArrayList<>();

        public SuruzDayScheduleAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void notifyDataSetChanged() {
            Calendar selectedDate = Utils.calendarFromLocalDate(mCurrentDay.getDate());
            Date nowDate = SuruzScheduleDayEventsFragment.findNowDate(mScheduleType, selectedDate.getTime());

            Log.d("DBG", mCurrentDay.getDate().toString() + "\n" + nowDate.toString());

            // If findNowDate returns a different day D, D is selected through the listener and
            // this pass returns. The listener's own notify call then rebuilds the pages for D.
            if (!mCurrentDay.getDate().equals(Utils.localDateFromDate(nowDate))) {
                selectedDate.setTime(nowDate);
                mListener.onDateSelected(mWeekView, CalendarDay.from(Utils.localDateFromCalendar(selectedDate)), true);
                return;
            }

            // Both neighbours are looked up from nowDate. A helper that returns nowDate itself
            // means there is no page on that side.
            Date prevDate = SuruzScheduleDayEventsFragment.findPrevDate(mScheduleType, nowDate);
            Date nextDate = SuruzScheduleDayEventsFragment.findNextDate(mScheduleType, nowDate);

            Log.d("DBG", prevDate.toString() + "\n" + nowDate.toString() + "\n" + nextDate.toString());

            mDayFragments.clear();
            // Example: if the previous date equals nowDate, the pages are [now, next] and item 0
            // is shown; otherwise they are [prev, now, next] and item 1 is shown.
            if (!prevDate.equals(nowDate)) {
                mDayFragments.add(SuruzScheduleDayEventsFragment.newInstance(mScheduleType, mScheduleKey, prevDate));
            }
            mDayFragments.add(SuruzScheduleDayEventsFragment.newInstance(mScheduleType, mScheduleKey, nowDate));
            if (!nextDate.equals(nowDate)) {
                mDayFragments.add(SuruzScheduleDayEventsFragment.newInstance(mScheduleType, mScheduleKey, nextDate));
            }
            super.notifyDataSetChanged();

            // Jumping without animation keeps the swipe listener from seeing a settle that could
            // start another selection.
            mDayViewPager.setCurrentItem(prevDate.equals(nowDate) ? 0 : 1, false);
        }

        @Override
        public Fragment getItem(int position) {
            return mDayFragments.get(position);
        }

        @Override
        public int getCount() {
            return mDayFragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Each rebuild creates new fragment instances, so every old page is reported as gone
            // and recreated.
            return POSITION_NONE;
        }
    }
}
