/*
 * Shows the exam events of one schedule (subgroup, group or teacher) as a week calendar strip
 * above a pager with one page per exam. Each new instance wipes the cached event tables. On resume
 * it sets the title and favourite star, fetches events over Retrofit, stores them, and reads back
 * only exam events, sorted by start date, into mExams. The calendar listener, the pager's page
 * listener and the adapter keep each other in sync through mListener and mExams. Picking a date
 * moves the pager to a matching exam, and paging reports that exam's start date back to the
 * calendar.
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
import com.norradex.inforino.core.database.SuruzEvent;
import com.norradex.inforino.core.database.SuruzEventDao;
import com.norradex.inforino.core.ui.FixedSpeedScroller;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.greendao.query.QueryBuilder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import trikita.log.Log;

public class SuruzScheduleExamEventsFragment extends BaseFragment {

    /**
     * Bundle keys for the schedule type and key that newInstance writes and onCreate reads back.
     */
    private static final String ARG_SURUZ_SCHEDULE_KEY = "ARG_SURUZ_SCHEDULE_KEY";
    private static final String ARG_SURUZ_SCHEDULE_TYPE = "ARG_SURUZ_SCHEDULE_TYPE";

    /**
     * Decides which DAO supplies the title and which API endpoint onResume calls.
     */
    private ScheduleType mScheduleType;
    private String mScheduleKey;

    private MaterialCalendarView mWeekView;
    private TextView mMonthView;
    private AppCompatButton mPrevBtn;
    private AppCompatButton mNextBtn;
    private ViewPager mDayViewPager;

    private KProgressHUD mProgressHud;

    /**
     * Kept so onPause can cancel the request that onResume started.
     */
    private Call<ApiResponse> mCall;

    private CalendarDay mCurrentDay;
    private SimpleDateFormat mMonthFormat;

    private SuruzDayScheduleAdapter mAdapter;

    private ImageButton mFavButton;

    /**
     * Exam events in ascending start-date order, null until the first successful response. The
     * pager pages share their indices with this list.
     */
    private List<SuruzEvent> mExams;

    /**
     * Shared by the calendar, the pager listener and the adapter, which all route date changes
     * through it. It is created in onCreateView, before any response can call
     * notifyDataSetChanged.
     */
    private OnDateSelectedListener mListener;

    /**
     * The key is stored as null here. onCreate reads it back as the empty-string default, because
     * Bundle.getString returns the default for a null value.
     */
    public static SuruzScheduleExamEventsFragment newInstance(ScheduleType scheduleType) {
        return newInstance(scheduleType, null);
    }

    public static SuruzScheduleExamEventsFragment newInstance(ScheduleType scheduleType, String scheduleKey) {
        Bundle args = new Bundle();
        // The enum is stored as its string form so that onCreate can restore it with
        // ScheduleType.valueOf.
        args.putString(ARG_SURUZ_SCHEDULE_TYPE, scheduleType.toString());
        args.putString(ARG_SURUZ_SCHEDULE_KEY, scheduleKey);
        SuruzScheduleExamEventsFragment fragment = new SuruzScheduleExamEventsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // If the type argument is absent, "Subgroup" is used. valueOf throws if the stored
            // string matches no constant.
            mScheduleType = ScheduleType.valueOf(getArguments().getString(ARG_SURUZ_SCHEDULE_TYPE, "Subgroup"));
            mScheduleKey = getArguments().getString(ARG_SURUZ_SCHEDULE_KEY, "");
        }

        // Deleting every cached event, and its group, teacher and subgroup links, means the exam
        // query in onResume only sees events written for this fragment's requests.
        DaoSession daoSession = Core.getInstance().getDaoSession();
        daoSession.getSuruzEventDao().deleteAll();
        daoSession.getSuruzEventGroupDao().deleteAll();
        daoSession.getSuruzEventTeacherDao().deleteAll();
        daoSession.getSuruzEventSubgroupDao().deleteAll();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_suruz_schedule_events, container, false);
        StyleHelper.setBodyBackground(view);

        // The one style colour tints the month label, both buttons' text and icons, and the
        // calendar selection.
        final int color = Core.getInstance().getApplicationStyle().getColor1();

        mMonthFormat = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
        mCurrentDay = CalendarDay.today();

        mMonthView = (TextView) view.findViewById(R.id.suruz_month);
        mMonthView.setTextColor(color);

        mPrevBtn = (AppCompatButton) view.findViewById(R.id.suruz_prev_week);
        mPrevBtn.setTextColor(color);
        // getCompoundDrawables returns the four slots whether or not they are set, so empty slots
        // come back null and are skipped.
        for (Drawable drawable : mPrevBtn.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            }
        }
        mPrevBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button moves the calendar only when another week exists in that direction.
                if (mWeekView.canGoBack()) {
                    mWeekView.goToPrevious();
                }
            }
        });

        mNextBtn = (AppCompatButton) view.findViewById(R.id.suruz_next_week);
        mNextBtn.setTextColor(color);
        for (Drawable drawable : mNextBtn.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            }
        }
        mNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWeekView.canGoForward()) {
                    mWeekView.goToNext();
                }
            }
        });

        mAdapter = new SuruzDayScheduleAdapter(getChildFragmentManager());

        mDayViewPager = (ViewPager) view.findViewById(R.id.suruz_day_pager);
        mDayViewPager.setAdapter(mAdapter);
        mDayViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Holds the last position passed to onPageScrolled, which onPageScrollStateChanged
            // uses once scrolling stops.
            private int mPosition;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mPosition = position;
            }

            @Override
            public void onPageSelected(int position) {
                // The selected exam's start date becomes a CalendarDay and is passed to the shared
                // listener, so the week strip and month label follow the pager.
                Date day = mExams.get(position).getStartDate();
                Calendar cal = Calendar.getInstance();
                cal.setTime(day);
                mListener.onDateSelected(mWeekView, CalendarDay.from(Utils.localDateFromCalendar(cal)), true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Once scrolling settles, the date is reported again for the last scrolled
                // position.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    Date day = mExams.get(mPosition).getStartDate();
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(day);
                    mListener.onDateSelected(mWeekView, CalendarDay.from(Utils.localDateFromCalendar(cal)), true);
                }
            }
        });

        mWeekView = (MaterialCalendarView) view.findViewById(R.id.suruz_week);

        // Swap the calendar's internal pager scroller to control its paging speed
        try {
            // The fields are looked up by name through reflection. If either name is missing, the
            // exception is caught and the calendar keeps its default scroller.
            Field fieldPager = MaterialCalendarView.class.getDeclaredField("pager");
            fieldPager.setAccessible(true);
            ViewPager pager = (ViewPager) fieldPager.get(mWeekView);

            Field fieldScroller = ViewPager.class.getDeclaredField("mScroller");
            fieldScroller.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(getContext());
            fieldScroller.set(pager, scroller);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        mWeekView.setSelectionColor(color);
        mWeekView.setTopbarVisible(false);
        // With swiping turned off, weeks change only through the buttons or setCurrentDate in the
        // listener.
        mWeekView.setPagingEnabled(false);

        mListener = new OnDateSelectedListener() {

            // The pager index this listener last chose. It starts at 0 to match the pager's
            // initial page.
            private int selectedIndex = 0;

            @Override
            public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {

                mCurrentDay = date;
                // setCurrentDate scrolls the strip to the week containing the date, and
                // setSelectedDate highlights the day itself.
                mWeekView.setCurrentDate(mCurrentDay);
                mWeekView.setSelectedDate(mCurrentDay);

                mMonthView.setText(mMonthFormat.format(Utils.dateFromLocalDate(mCurrentDay.getDate())));

                Date day = Utils.dateFromLocalDate(date.getDate());
                int index = 0;

                // The search picks the first exam whose start-to-end range contains the day, or
                // else the first exam starting on or after it. If neither exists, it falls back to
                // the last exam. For example, with single-day exams on the 10th, 15th and 20th,
                // choosing the 12th gives index 1 and choosing the 25th gives index 2.
                if (mExams != null && mExams.size() > 0) {
                    index = mExams.size() - 1;
                    for (int i = 0; i < mExams.size(); i++) {
                        if (mExams.get(i).getStartDate().getTime() <= day.getTime() &&
                            mExams.get(i).getEndDate().getTime() >= day.getTime()) {
                            index = i;
                            break;
                        } else if (mExams.get(i).getStartDate().getTime() >= day.getTime()) {
                            index = i;
                            break;
                        }
                    }

                    // The pager moves only when the resolved index differs from the last one
                    // chosen, so a date reported by the pager itself does not reset it again.
                    if (selectedIndex != index) {
                        mDayViewPager.setCurrentItem(index, false);
                        selectedIndex = index;
                    }

                }
            }
        };

        mWeekView.setOnDateChangedListener(mListener);
        // This initial call for today sets the month label and the highlighted day. mExams is
        // still null here, so the pager is left alone.
        mListener.onDateSelected(mWeekView, mCurrentDay, true);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Cancels the pending events request started in onResume.
        if (mCall != null) {
            mCall.cancel();
        }

        // The favourite button belongs to the activity and is shared with other screens, so it is
        // hidden and its click handler dropped while this fragment is paused.
        mFavButton = getBaseActivity().getFavoriteButton();
        mFavButton.setVisibility(View.GONE);
        mFavButton.setOnClickListener(null);
    }

    @Override
    public void onResume() {
        super.onResume();

        String subGroupTitle = "";
        DaoSession daoSession = Core.getInstance().getDaoSession();
        // Only Subgroup and Teacher load a title by the numeric key. Any other type leaves the
        // title empty.
        switch (mScheduleType) {
            case Subgroup:
                subGroupTitle = daoSession.getSuruzSubGroupDao().load(Long.parseLong(mScheduleKey)).getTitle();
                break;
            case Teacher:
                subGroupTitle = daoSession.getSuruzTeacherDao().load(Long.parseLong(mScheduleKey)).getTitle();
                break;
            default: break;
        }

        getBaseActivity().setTitle(subGroupTitle);

        mFavButton = getBaseActivity().getFavoriteButton();
        mFavButton.setVisibility(View.VISIBLE);

        SharedPreferences prefs = PreferencesHelper.getApplicationPreferences();
        // The star is filled when the saved favourite type and key both match this schedule.
        // Otherwise an outline star is shown, with a one-shot handler that saves it.
        if (mScheduleType.toString().equals(prefs.getString("SURUZ_FAV_SCHEDULE_TYPE", "")) &&
            mScheduleKey.equals(prefs.getString("SURUZ_FAV_SCHEDULE_KEY", ""))) {

            mFavButton.setImageResource(R.drawable.ic_star_black_24dp);
        } else {
            mFavButton.setImageResource(R.drawable.ic_star_border_black_24dp);
            mFavButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mFavButton.setImageResource(R.drawable.ic_star_black_24dp);
                    // Removing the handler stops repeat saves until the next onResume installs it
                    // again.
                    mFavButton.setOnClickListener(null);

                    SharedPreferences.Editor editor = PreferencesHelper.getApplicationPreferences().edit();
                    editor.putString("SURUZ_FAV_SCHEDULE_TYPE", ScheduleType.Subgroup.toString());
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

        Long id = Long.parseLong(mScheduleKey);

        Call<ApiResponse> call;
        // Teacher schedules use the teacher endpoint. Other types use the subgroup endpoint when
        // any subgroups are cached locally, and the group endpoint otherwise.
        if (mScheduleType == ScheduleType.Teacher) {
            call = getBaseActivity().getApiService().getSuruzEventsByTeacher(Core.getInstance().getInforinoAppsId(), 2, id);
        } else if (Core.getInstance().getDaoSession().getSuruzSubGroupDao().count() > 0) {
            call = getBaseActivity().getApiService().getSuruzEventsBySubgroup(Core.getInstance().getInforinoAppsId(), 2, id);
        } else {
            call = getBaseActivity().getApiService().getSuruzEventsByGroup(Core.getInstance().getInforinoAppsId(), 2, id);
        }

        Log.d("Uri: ", call.request().url().toString());

        mCall = call;

        mProgressHud = KProgressHUD.create(getActivity()).show();

        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {

                // An unsuccessful or empty response only dismisses the progress HUD, leaving
                // mExams and the pages as they were.
                if (!response.isSuccessful() || response.body() == null) {
                    mProgressHud.dismiss();
                    return;
                }

                SuruzEvents suruzEvents = (SuruzEvents) response.body().getPayload(SuruzEvents.class);
                // The payload is written to the database and then read back filtered to exam
                // events. This relies on the onCreate wipe to exclude events from other schedules.
                DatabaseHelper.updateSuruzEvents(suruzEvents);

                QueryBuilder<SuruzEvent> builder = Core.getInstance().getDaoSession().getSuruzEventDao().queryBuilder();
                builder.where(SuruzEventDao.Properties.Exam.eq(true));
                builder.orderAsc(SuruzEventDao.Properties.StartDate);

                mExams = builder.list();
                // Rebuilds one page per exam, jumps to the current or next exam, and updates the
                // calendar.
                mAdapter.notifyDataSetChanged();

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

                // On failure the request URL and the exception are recorded in Crashlytics for
                // diagnosis.
                mProgressHud.dismiss();

                FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                FirebaseCrashlytics.getInstance().recordException(t);
            }
        });
    }

    /**
     * Pages are built eagerly, one day-events fragment per exam start date, in mExams order.
     */
    private class SuruzDayScheduleAdapter extends FragmentStatePagerAdapter {

        private List<SuruzScheduleDayEventsFragment> mDayFragments;

        public SuruzDayScheduleAdapter(FragmentManager fm) {
            super(fm);

            mDayFragments = new ArrayList<>();
        }

        @Override
        public void notifyDataSetChanged() {

            // A null or empty result returns early, so the previous pages and the selected
            // position stay as they were.
            if (mExams == null || mExams.size() == 0) {
                return;
            }

            // The fragment list is rebuilt before super.notifyDataSetChanged so that getCount and
            // getItem report the new pages when the pager refreshes.
            mDayFragments.clear();
            for (SuruzEvent exam : mExams) {
                mDayFragments.add(SuruzScheduleDayEventsFragment.newInstance(mScheduleType, mScheduleKey, exam.getStartDate()));
            }

            super.notifyDataSetChanged();

            Date now = new Date();
            int index = mExams.size() - 1;

            // The start page is the first exam in progress now or starting after now, falling back
            // to the last exam. For example, if today is the 12th and exams run on the 10th and
            // the 15th, the index is 1.
            for (int i = 0; i < mExams.size(); i++) {
                if ((mExams.get(i).getStartDate().before(now) && mExams.get(i).getEndDate().after(now)) || mExams.get(i).getStartDate().after(now)) {
                    index = i;
                    break;
                }
            }

            mDayViewPager.setCurrentItem(index, false);

            Date day = mExams.get(index).getStartDate();
            Calendar cal = Calendar.getInstance();
            cal.setTime(day);
            // Reporting the chosen exam's start date makes the calendar and month label match the
            // page.
            mListener.onDateSelected(mWeekView, CalendarDay.from(Utils.localDateFromCalendar(cal)), true);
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
            // Returning POSITION_NONE makes the pager discard and recreate every page on each
            // notify, since the page fragments are replaced with new instances.
            return FragmentStatePagerAdapter.POSITION_NONE;
        }
    }
}
