// Stand-in for com.prolificinteractive:material-calendarview 2.x (ThreeTen dates): only 1.4.x is served by the
// package registries reachable here and its API does not fit the callers. Written from the app's callers.
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.format.TextStyle;
import org.threeten.bp.temporal.ChronoUnit;
import org.threeten.bp.temporal.TemporalAdjusters;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * Calendar widget: an optional top bar (month title, previous/next arrows), a row of weekday names and a
 * ViewPager named {@code pager} whose pages are weeks or months of day cells between 1900 and 2100.
 * A click on an enabled day selects it and tells the OnDateSelectedListener; decorators can disable days.
 */
public class MaterialCalendarView extends LinearLayout {
    private static final LocalDate MIN_DATE = LocalDate.of(1900, 1, 1);
    private static final LocalDate MAX_DATE = LocalDate.of(2100, 12, 31);
    private static final int CELL_HEIGHT_DP = 44;
    private static final int TEXT_COLOR = 0xDE000000;
    private static final int DISABLED_TEXT_COLOR = 0x42000000;
    private static final int WEEKDAY_TEXT_COLOR = 0x8A000000;

    private final CalendarPager pager;
    private final LinearLayout mTopbar;
    private final TextView mTitleView;
    private final TextView mPreviousView;
    private final TextView mNextView;
    private final LinearLayout mWeekdayRow;
    private final SimpleDateFormat mTitleFormat = new SimpleDateFormat("LLLL yyyy", Locale.getDefault());
    private final List<DayViewDecorator> mDecorators = new ArrayList<>();

    private State mState;
    private CalendarPagerAdapter mAdapter;
    private CalendarDay mSelectedDate;
    /**
     * This stub starts from a fixed selection color, whereas the library takes the
     * mcv_selectionColor attribute or, without it, the theme's accent color.
     */
    private int mSelectionColor = 0xFF3F51B5;
    private OnDateSelectedListener mListener;

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    /**
     * In this stub the attributes reach only LinearLayout, whereas the library's view also reads
     * its mcv_ XML attributes (such as selection color, first day of week and calendar mode) from
     * them.
     */
    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        mTopbar = new LinearLayout(context);
        mTopbar.setGravity(Gravity.CENTER_VERTICAL);
        // This stub's previous and next arrows are text glyphs, whereas the library's top bar
        // shows drawable images for them.
        mPreviousView = createTopbarArrow(context, "\u2039");
        mPreviousView.setOnClickListener(v -> goToPrevious());
        mTitleView = new TextView(context);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setTextColor(TEXT_COLOR);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mNextView = createTopbarArrow(context, "\u203A");
        mNextView.setOnClickListener(v -> goToNext());
        mTopbar.addView(mPreviousView, new LayoutParams(dp(CELL_HEIGHT_DP), dp(CELL_HEIGHT_DP)));
        mTopbar.addView(mTitleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mTopbar.addView(mNextView, new LayoutParams(dp(CELL_HEIGHT_DP), dp(CELL_HEIGHT_DP)));
        addView(mTopbar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mWeekdayRow = new LinearLayout(context);
        addView(mWeekdayRow, new LayoutParams(LayoutParams.MATCH_PARENT, dp(CELL_HEIGHT_DP / 2)));

        pager = new CalendarPager(context);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTopbar();
            }
        });
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

        Calendar calendar = Calendar.getInstance();
        // java.util.Calendar counts SUNDAY = 1 .. SATURDAY = 7
        DayOfWeek firstDayOfWeek = DayOfWeek.of((calendar.getFirstDayOfWeek() + 5) % 7 + 1);
        new StateBuilder(firstDayOfWeek, CalendarMode.MONTHS).commit();
    }

    private TextView createTopbarArrow(Context context, String arrow) {
        TextView view = new TextView(context);
        view.setText(arrow);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(TEXT_COLOR);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        return view;
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public State state() {
        return mState;
    }

    public void setSelectionColor(int color) {
        mSelectionColor = color;
        refreshDays();
    }

    public void setTopbarVisible(boolean visible) {
        mTopbar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** With paging disabled the pages cannot be swiped; goToPrevious/goToNext and setCurrentDate still move. */
    public void setPagingEnabled(boolean pagingEnabled) {
        pager.mPagingEnabled = pagingEnabled;
    }

    /** Shows the page (week or month) holding the day, scrolling to it. */
    public void setCurrentDate(CalendarDay day) {
        setCurrentDate(day, true);
    }

    public void setCurrentDate(CalendarDay day, boolean useSmoothScroll) {
        pager.setCurrentItem(mAdapter.getIndex(day.getDate()), useSmoothScroll);
    }

    /** Marks the day as the selected one (without telling the listener). */
    public void setSelectedDate(CalendarDay day) {
        mSelectedDate = day;
        refreshDays();
    }

    public void goToPrevious() {
        if (canGoBack()) {
            pager.setCurrentItem(pager.getCurrentItem() - 1, true);
        }
    }

    public void goToNext() {
        if (canGoForward()) {
            pager.setCurrentItem(pager.getCurrentItem() + 1, true);
        }
    }

    public boolean canGoBack() {
        return pager.getCurrentItem() > 0;
    }

    public boolean canGoForward() {
        return pager.getCurrentItem() < mAdapter.getCount() - 1;
    }

    public void addDecorator(DayViewDecorator decorator) {
        mDecorators.add(decorator);
        refreshDays();
    }

    /** Asks every decorator again, e.g. after the data behind shouldDecorate changed. */
    public void invalidateDecorators() {
        refreshDays();
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        mListener = listener;
    }

    private void onDayClicked(CalendarDay day) {
        setSelectedDate(day);
        if (mListener != null) {
            mListener.onDateSelected(this, day, true);
        }
    }

    /** Rebinds the day cells of the pages the pager holds. */
    private void refreshDays() {
        for (int i = 0; i < pager.getChildCount(); i++) {
            ((PageView) pager.getChildAt(i)).bind();
        }
    }

    private void updateTopbar() {
        int position = pager.getCurrentItem();
        LocalDate date = mState.calendarMode == CalendarMode.MONTHS
                ? mAdapter.getMonth(position) : mAdapter.getPageStart(position);
        mTitleView.setText(mTitleFormat.format(
                new GregorianCalendar(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth()).getTime()));
        mPreviousView.setEnabled(canGoBack());
        mPreviousView.setAlpha(canGoBack() ? 1f : 0.3f);
        mNextView.setEnabled(canGoForward());
        mNextView.setAlpha(canGoForward() ? 1f : 0.3f);
    }

    /** Lays out the view for a new state, keeping the selected day (or today) in sight. */
    private void applyState(State state) {
        mState = state;

        mWeekdayRow.removeAllViews();
        for (int i = 0; i < 7; i++) {
            TextView label = new TextView(getContext());
            label.setGravity(Gravity.CENTER);
            label.setTextColor(WEEKDAY_TEXT_COLOR);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            label.setText(state.firstDayOfWeek.plus(i).getDisplayName(TextStyle.SHORT, Locale.getDefault()));
            mWeekdayRow.addView(label, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }

        ViewGroup.LayoutParams params = pager.getLayoutParams();
        params.height = dp(CELL_HEIGHT_DP) * state.calendarMode.visibleWeeksCount;
        pager.setLayoutParams(params);

        mAdapter = new CalendarPagerAdapter();
        pager.setAdapter(mAdapter);
        CalendarDay focus = mSelectedDate != null ? mSelectedDate : CalendarDay.today();
        pager.setCurrentItem(mAdapter.getIndex(focus.getDate()), false);
        updateTopbar();
    }

    /** Display settings of the calendar; change them through edit()...commit(). */
    public class State {
        final DayOfWeek firstDayOfWeek;
        final CalendarMode calendarMode;

        private State(StateBuilder builder) {
            firstDayOfWeek = builder.mFirstDayOfWeek;
            calendarMode = builder.mCalendarMode;
        }

        public StateBuilder edit() {
            return new StateBuilder(firstDayOfWeek, calendarMode);
        }
    }

    public class StateBuilder {
        private DayOfWeek mFirstDayOfWeek;
        private CalendarMode mCalendarMode;

        private StateBuilder(DayOfWeek firstDayOfWeek, CalendarMode calendarMode) {
            mFirstDayOfWeek = firstDayOfWeek;
            mCalendarMode = calendarMode;
        }

        public StateBuilder setFirstDayOfWeek(DayOfWeek firstDayOfWeek) {
            mFirstDayOfWeek = firstDayOfWeek;
            return this;
        }

        public StateBuilder setCalendarDisplayMode(CalendarMode calendarMode) {
            mCalendarMode = calendarMode;
            return this;
        }

        /** Applies the settings to the calendar view. */
        public void commit() {
            applyState(new State(this));
        }
    }

    /** ViewPager whose swiping can be switched off. */
    private static class CalendarPager extends ViewPager {
        private boolean mPagingEnabled = true;

        CalendarPager(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return mPagingEnabled && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return mPagingEnabled && super.onTouchEvent(ev);
        }
    }

    /** Page i is the i-th week (or month) from the one holding MIN_DATE. */
    private class CalendarPagerAdapter extends PagerAdapter {
        private final LocalDate mFirstWeekStart = weekStart(MIN_DATE);
        private final LocalDate mFirstMonth = MIN_DATE.withDayOfMonth(1);

        private LocalDate weekStart(LocalDate date) {
            return date.with(TemporalAdjusters.previousOrSame(mState.firstDayOfWeek));
        }

        int getIndex(LocalDate date) {
            if (mState.calendarMode == CalendarMode.WEEKS) {
                return (int) ChronoUnit.WEEKS.between(mFirstWeekStart, weekStart(date));
            }
            return (int) ChronoUnit.MONTHS.between(mFirstMonth, date.withDayOfMonth(1));
        }

        /** Month shown by a month page. */
        LocalDate getMonth(int position) {
            return mFirstMonth.plusMonths(position);
        }

        /** First day of the first week row of the page. */
        LocalDate getPageStart(int position) {
            if (mState.calendarMode == CalendarMode.WEEKS) {
                return mFirstWeekStart.plusWeeks(position);
            }
            return weekStart(getMonth(position));
        }

        @Override
        public int getCount() {
            return getIndex(MAX_DATE) + 1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PageView page = new PageView(getContext(), position);
            container.addView(page);
            page.bind();
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /** Rows of seven day cells for one page. */
    private class PageView extends LinearLayout {
        private final int mPosition;
        private final List<DayView> mDayViews = new ArrayList<>();

        PageView(Context context, int position) {
            super(context);
            mPosition = position;
            setOrientation(VERTICAL);
            for (int row = 0; row < mState.calendarMode.visibleWeeksCount; row++) {
                LinearLayout rowView = new LinearLayout(context);
                for (int column = 0; column < 7; column++) {
                    DayView dayView = new DayView(context);
                    mDayViews.add(dayView);
                    rowView.addView(dayView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
                }
                addView(rowView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
            }
        }

        void bind() {
            LocalDate start = mAdapter.getPageStart(mPosition);
            int month = mState.calendarMode == CalendarMode.MONTHS ? mAdapter.getMonth(mPosition).getMonthValue() : 0;
            for (int i = 0; i < mDayViews.size(); i++) {
                LocalDate date = start.plusDays(i);
                mDayViews.get(i).bind(CalendarDay.from(date), month == 0 || date.getMonthValue() == month);
            }
        }
    }

    /** One day cell: its number, a filled circle behind it when selected, greyed out when disabled. */
    private class DayView extends TextView {
        private final Paint mSelectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private CalendarDay mDay;

        DayView(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            setOnClickListener(v -> {
                if (isEnabled()) {
                    onDayClicked(mDay);
                }
            });
        }

        void bind(CalendarDay day, boolean shown) {
            mDay = day;
            setText(String.valueOf(day.getDate().getDayOfMonth()));
            setVisibility(shown ? View.VISIBLE : View.INVISIBLE);

            boolean disabled = false;
            if (shown) {
                DayViewFacade facade = new DayViewFacade();
                for (DayViewDecorator decorator : mDecorators) {
                    if (decorator.shouldDecorate(day)) {
                        decorator.decorate(facade);
                    }
                }
                disabled = facade.areDaysDisabled();
            }
            setEnabled(!disabled);

            boolean selected = day.equals(mSelectedDate);
            setSelected(selected);
            setTextColor(selected ? Color.WHITE : disabled ? DISABLED_TEXT_COLOR : TEXT_COLOR);
            mSelectionPaint.setColor(mSelectionColor);
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (isSelected()) {
                float radius = Math.min(getWidth(), getHeight()) / 2f * 0.85f;
                canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mSelectionPaint);
            }
            super.onDraw(canvas);
        }
    }
}
