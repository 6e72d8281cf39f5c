/*
 * Shows one day's timetable events for a schedule type, loaded from the greenDAO event table into
 * a RecyclerView under a header naming the day and its week parity. Static helpers build the
 * per-day query and step day by day to find the nearest date with events, so a host can pick a day
 * and create the fragment through newInstance with type, key and date in its arguments. onCreate
 * decodes those arguments, onCreateView builds the list and date formats, and every onResume
 * rebuilds the rows; the exams type also appends a title row and every exam as a hint row. The
 * adapter keeps a display type beside each item, the view holder fills rows and highlights the
 * running lesson, and tapping a normal row opens a detail dialog.
 */
package com.norradex.inforino.core.fragments;

import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.priberel.recyclerbindableadapter.library.RecyclerBindableAdapter;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.ScheduleType;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.database.SuruzEvent;
import com.norradex.inforino.core.database.SuruzEventDao;
import com.norradex.inforino.core.database.SuruzFaculty;
import com.norradex.inforino.core.database.SuruzGroup;
import com.norradex.inforino.core.database.SuruzLessonTimes;
import com.norradex.inforino.core.database.SuruzStudyForm;
import com.norradex.inforino.core.database.SuruzStudyType;
import com.norradex.inforino.core.database.SuruzSubGroup;
import com.norradex.inforino.core.database.SuruzTeacher;
import com.norradex.inforino.core.ui.SimpleDividerItemDecoration;
import com.norradex.inforino.core.ui.TitledTextView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.greendao.query.QueryBuilder;

public class SuruzScheduleDayEventsFragment extends Fragment {

    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them back.
     */
    private final static String ARG_SCHEDULE_KEY = "ARG_SCHEDULE_KEY";
    private final static String ARG_SCHEDULE_TYPE = "ARG_SCHEDULE_TYPE";
    private final static String ARG_DATE = "ARG_DATE";

    /**
     * Decides the query filter, whether dividers, teacher columns and the exam title row appear,
     * and where lesson times are looked up.
     */
    private ScheduleType mScheduleType;
    private TextView mHeaderView;
    /**
     * Read only where it is parsed as a long group id for the Subgroup and Exams types in the
     * lesson title and time lookups, so there it must hold digits or Long.parseLong throws.
     */
    private String mScheduleKey;
    /**
     * The day shown; it feeds the query, the header, the session choice and the day part of the
     * times bindView compares with the current clock.
     */
    private Date mCurrentDate;
    private View mNoRecordsView;
    private RecyclerView mRecyclerView;
    /**
     * Created in onCreateView; mTodayFormat ends in a space so its output followed by an "HH:mm"
     * time reads back through mTimeFormat.
     */
    private SimpleDateFormat mDateFormat;
    private SimpleDateFormat mTodayFormat;
    private SimpleDateFormat mTimeFormat;
    private SuruzEventAdapter mAdapter;
    /**
     * Set once in onCreate from whether the subgroup table has any rows; it switches the dialog
     * between subgroup and group listings and turns off the study-form lesson lookups.
     */
    private boolean mHasSubgroups;

    /**
     * The type is stored by its toString text and read back in onCreate with ScheduleType.valueOf,
     * so the round trip needs toString to give the constant's name; the date travels as epoch
     * milliseconds.
     */
    public static SuruzScheduleDayEventsFragment newInstance(final ScheduleType scheduleType, final String scheduleKey, final Date date) {
        Bundle args = new Bundle();
        args.putString(ARG_SCHEDULE_TYPE, scheduleType.toString());
        args.putString(ARG_SCHEDULE_KEY, scheduleKey);
        args.putLong(ARG_DATE, date.getTime());
        SuruzScheduleDayEventsFragment fragment = new SuruzScheduleDayEventsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns the given date when its query counts at least one event, otherwise the result of
     * findNextDate, which is again the given date when nothing is found ahead.
     */
    public static Date findNowDate(final ScheduleType scheduleType, final Date date) {
        QueryBuilder<SuruzEvent> query = getEventsQuery(scheduleType, date);
        if (query.count() > 0) {
            return date;
        }
        return findNextDate(scheduleType, date);
    }

    /**
     * Steps backwards one day at a time and returns the first earlier day whose events query
     * counts at least one row; only the DATE field changes, so the time of day is kept.
     */
    public static Date findPrevDate(final ScheduleType scheduleType, final Date date) {
        QueryBuilder<SuruzEvent> query;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // The do-while runs its body with max at 45 down to 1, so exactly 45 earlier days are
        // tried; if all are empty the input date is returned unchanged.
        int max = 45;
        do {
            calendar.add(Calendar.DATE, -1);
            query = getEventsQuery(scheduleType, calendar.getTime());
            if (query.count() > 0) {
                return calendar.getTime();
            }
        } while (--max > 0);
        return date;
    }

    /**
     * Mirror of findPrevDate moving forwards: up to 45 following days are counted, and the input
     * date comes back when all of them are empty.
     */
    public static Date findNextDate(final ScheduleType scheduleType, final Date date) {
        QueryBuilder<SuruzEvent> query;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int max = 45;
        do {
            calendar.add(Calendar.DATE, 1);
            query = getEventsQuery(scheduleType, calendar.getTime());
            if (query.count() > 0) {
                return calendar.getTime();
            }
        } while (--max > 0);
        return date;
    }

    /**
     * The fragment framework recreates fragments through an empty public constructor, so data goes
     * through newInstance and the arguments bundle instead.
     */
    public SuruzScheduleDayEventsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Core core = Core.getInstance();
        // Counted each time the fragment is created, so the flag reflects the database at that
        // moment and is not refreshed by later onResume calls.
        mHasSubgroups = core.getDaoSession().getSuruzSubGroupDao().count() > 0;
        if (getArguments() != null) {
            // A missing type falls back to "Subgroup", while a stored name matching no constant
            // makes valueOf throw IllegalArgumentException; a missing date falls back to epoch
            // zero.
            mScheduleType = ScheduleType.valueOf(getArguments().getString(ARG_SCHEDULE_TYPE, "Subgroup"));
            mScheduleKey = getArguments().getString(ARG_SCHEDULE_KEY, null);
            mCurrentDate = new Date();
            mCurrentDate.setTime(getArguments().getLong(ARG_DATE, 0));
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_suruz_schedule_day_events, container, false);
        // Header format: weekday name, day and month name in the device locale.
        mDateFormat = new SimpleDateFormat("EEEE d MMMM", Locale.getDefault());
        mTodayFormat = new SimpleDateFormat("yyyy-MM-dd ", Locale.getDefault());
        mTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        mHeaderView = view.findViewById(R.id.suruz_header);
        mNoRecordsView = view.findViewById(R.id.suruz_recycler_no_records);
        mRecyclerView = view.findViewById(R.id.suruz_recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Exam lists get no divider lines; other types draw a light gray divider sized by the line
        // border dimension with standard padding.
        if (mScheduleType != ScheduleType.Exams) {
            final SimpleDividerItemDecoration itemDecoration = new SimpleDividerItemDecoration(
                    getActivity(),
                    ContextCompat.getColor(getActivity(), R.color.light_gray),
                    StyleHelper.getDimension(R.dimen.line_border),
                    StyleHelper.getDimension(R.dimen.standard_padding));
            mRecyclerView.addItemDecoration(itemDecoration);
        }
        mAdapter = new SuruzEventAdapter();
        // Stable ids come from getItemId, which uses each event's database id, with the header row
        // reporting Long.MAX_VALUE.
        mAdapter.setHasStableIds(true);
        mRecyclerView.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume rebuilds the rows and the no-records view whenever the
        // fragment comes back into view, not just on first creation.
        reloadData();
    }

    private void reloadData() {
        // Clearing first empties both the adapter's items and its parallel display-type list
        // before rows are added again.
        mAdapter.clear();
        final Core core = Core.getInstance();
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(mCurrentDate);
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        // Parity here drives only the header label; getEventsQuery works it out again for its
        // filter.
        boolean isEvenWeek = core.getSuruzWeekOffset().isEven(mCurrentDate);
        String weekType = isEvenWeek ? "Четная" : "Нечетная";
        // For this app id the parity label pair is swapped for another pair; the parity itself is
        // unchanged.
        if (core.getInforinoAppsId() == 55254) {
            weekType = isEvenWeek ? "2-я неделя" : "1-я неделя";
        }
        mHeaderView.setText(String.format(Locale.getDefault(), "%s (%s)", mDateFormat.format(mCurrentDate), weekType));

        QueryBuilder<SuruzEvent> queryBuilder = getEventsQuery(mScheduleType, mCurrentDate);
        for (SuruzEvent event : queryBuilder.list()) {
            mAdapter.add(event, SuruzEventAdapter.TYPE_NORMAL);
        }
        if (mScheduleType == ScheduleType.Exams) {
            // Calendar months are zero-based, so months 3 to 8 (April to September) count as
            // summer and the rest as winter; month 5 gives the summer session title, month 10 the
            // winter one.
            final int month = calendar.get(Calendar.MONTH);
            boolean isSummer = !(month > 8 || month < 3);
            final SuruzEventHeader header = new SuruzEventHeader(getString(isSummer ? R.string.summer_session : R.string.winter_session));
            mAdapter.add(header, SuruzEventAdapter.TYPE_TITLE);

            // After the day's own exams, every exam in the table is appended as a hint row ordered
            // by start date, whatever day is shown.
            QueryBuilder<SuruzEvent> query = core.getDaoSession().getSuruzEventDao().queryBuilder();
            query.where(SuruzEventDao.Properties.Exam.eq(true));
            query.orderAsc(SuruzEventDao.Properties.StartDate);
            for (SuruzEvent event : query.list()) {
                mAdapter.add(event, SuruzEventAdapter.TYPE_HINT);
            }
        }

        // INVISIBLE rather than GONE keeps the placeholder's space in the layout while rows exist.
        mNoRecordsView.setVisibility(mAdapter.getItemCount() != 0 ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Builds, without running, the query for one day: events on that weekday whose recurrence is
     * the day's week parity, every week or once, and whose start and end dates bracket the given
     * moment including its time of day. The Exams type keeps only exam events, Teacher keeps both
     * kinds and every other type drops exam events; results are ordered by lesson.
     */
    public static QueryBuilder<SuruzEvent> getEventsQuery(final ScheduleType scheduleType, final Date date) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        boolean isEvenWeek = Core.getInstance().getSuruzWeekOffset().isEven(date);
        QueryBuilder<SuruzEvent> queryBuilder = Core.getInstance().getDaoSession().getSuruzEventDao().queryBuilder();
        // Calendar.DAY_OF_WEEK does not depend on the first-day-of-week setting, so getWeekday
        // maps the constant straight to the stored weekday name.
        queryBuilder.where(SuruzEventDao.Properties.Weekday.eq(getWeekday(calendar.get(Calendar.DAY_OF_WEEK))));
        // whereOr groups the three recurrence values with OR as one condition, which is ANDed with
        // the separate where conditions.
        queryBuilder.whereOr(
                SuruzEventDao.Properties.Recurrence.eq(isEvenWeek ? "EVEN" : "ODD"),
                SuruzEventDao.Properties.Recurrence.eq("EVERY"),
                SuruzEventDao.Properties.Recurrence.eq("ONCE")
        );
        // Conditions in one where call are combined with AND: StartDate at or before, and EndDate
        // at or after, the moment.
        queryBuilder.where(
                SuruzEventDao.Properties.StartDate.le(calendar.getTime()),
                SuruzEventDao.Properties.EndDate.ge(calendar.getTime())
        );
        if (scheduleType == ScheduleType.Exams) {
            queryBuilder.where(SuruzEventDao.Properties.Exam.eq(true));
        } else if (scheduleType != ScheduleType.Teacher) {
            queryBuilder.where(SuruzEventDao.Properties.Exam.notEq(true));
        }
        queryBuilder.orderAsc(SuruzEventDao.Properties.Lesson);
        return queryBuilder;
    }

    /**
     * Returns the day this fragment displays, as decoded from its arguments.
     */
    public Date getDate() {
        return mCurrentDate;
    }

    /**
     * Builds the detail dialog for the normal row at the given adapter position, filling faculty,
     * group, type, subject, teacher, room and comment fields from the event, then shows it through
     * MaterialDialog.
     */
    private void onItemClicked(final int position) {
        final SuruzEvent record = mAdapter.getItem(position);
        final View rootView = getLayoutInflater(null).inflate(R.layout.dialog_suruz_event, null);

        final TitledTextView popupFaculty = rootView.findViewById(R.id.suruz_event_popup_faculty);
        // Faculty starts hidden and is made visible again only for the Teacher type further down,
        // although its text is set for every type.
        popupFaculty.setVisibility(View.GONE);
        final TitledTextView popupGroup = rootView.findViewById(R.id.suruz_event_popup_group);
        // Subgroup schedules show one line: the event's subgroup when subgroups exist, otherwise
        // the first of its groups, which needs the event to have at least one group.
        if (mScheduleType == ScheduleType.Subgroup) {
            popupFaculty.setText(record.getFaculty().getTitle());
            if (mHasSubgroups) {
                popupGroup.setText(record.getSubgroup().getTitle());
            } else {
                popupGroup.setText(record.getGroups().get(0).getTitle());
            }
        } else {
            popupFaculty.setText(record.getFaculty().getTitle());
            // Other types list every linked subgroup or group on its own line, and the field title
            // names the columns in the same order.
            StringBuilder groups = new StringBuilder();
            if (mHasSubgroups) {
                popupGroup.setTitle(String.format(Locale.getDefault(), "%s / %s / %s", "Курс", "Группа", "Подгруппа"));
                for (final SuruzSubGroup subgroup : record.getSubgroups()) {
                    // A newline is added only once the builder holds text, so lines are separated
                    // with no leading or trailing break.
                    if (!TextUtils.isEmpty(groups)) {
                        groups.append("\n");
                    }
                    groups.append(subgroup.getCourse().getTitle());
                    groups.append(" / ");
                    groups.append(subgroup.getGroup().getTitle());
                    groups.append(" / ");
                    groups.append(subgroup.getTitle());
                }
            } else {
                popupGroup.setTitle(String.format(Locale.getDefault(), "%s / %s", "Курс", "Группа"));
                for (final SuruzGroup group : record.getGroups()) {
                    if (!TextUtils.isEmpty(groups)) {
                        groups.append("\n");
                    }
                    groups.append(group.getCourse().getTitle());
                    groups.append(" / ");
                    groups.append(group.getTitle());
                }
            }
            ((TitledTextView) rootView.findViewById(R.id.suruz_event_popup_group)).setText(groups);
        }
        ((TitledTextView) rootView.findViewById(R.id.suruz_event_popup_type)).setText(record.getStudyType().getTitle());
        ((TitledTextView) rootView.findViewById(R.id.suruz_event_popup_subject)).setText(record.getTitle());
        TitledTextView teacherView = rootView.findViewById(R.id.suruz_event_popup_teacher);
        // Teacher schedules hide the teacher field and show the faculty; other types list each
        // teacher on a line, trimmed of the final newline, or hide the field when there are none.
        if (mScheduleType == ScheduleType.Teacher) {
            popupFaculty.setVisibility(View.VISIBLE);
            teacherView.setVisibility(View.GONE);
        } else {
            if (record.getTeachers().size() > 0) {
                final StringBuilder teachers = new StringBuilder();
                for (final SuruzTeacher teacher : record.getTeachers()) {
                    teachers.append(teacher.getName());
                    teachers.append("\n");
                }
                teacherView.setText(teachers.toString().trim());
            } else {
                teacherView.setVisibility(View.GONE);
            }
        }
        TitledTextView roomView = rootView.findViewById(R.id.suruz_event_popup_room);
        roomView.setText(record.getRoom());
        // Room and comment fields collapse with GONE when the event gives no text for them.
        roomView.setVisibility(TextUtils.isEmpty(roomView.getText()) ? View.GONE : View.VISIBLE);
        TitledTextView commentView = rootView.findViewById(R.id.suruz_event_popup_comment);
        commentView.setText(record.getComment());
        commentView.setVisibility(!TextUtils.isEmpty(commentView.getText()) ? View.VISIBLE : View.GONE);

        final MaterialDialog eventDialog = new MaterialDialog.Builder(getActivity())
                .customView(rootView, false)
                .show();
        // The custom view is sized after show() to 90% of the display width and 60% of its height,
        // rounded up; a 1080 by 1920 display gives 972 by 1152.
        final ViewGroup.LayoutParams params = eventDialog.getCustomView().getLayoutParams();
        final Point displaySize = StyleHelper.getDisplaySize();
        params.width = (int) Math.ceil(displaySize.x * 0.9);
        params.height = (int) Math.ceil(displaySize.y * 0.6);

        final Button okBtn = rootView.findViewById(R.id.suruz_event_popup_ok_btn);
        // The OK button takes the app style's first color and just dismisses the dialog.
        okBtn.setTextColor(Core.getInstance().getApplicationStyle().getColor1());
        okBtn.setOnClickListener(v -> eventDialog.dismiss());
    }

    @Override
    public String toString() {
        // Identifies the fragment by the date it shows.
        return "SuruzScheduleDayEventsFragment{" +
                mCurrentDate +
                '}';
    }

    /**
     * Maps a Calendar day constant to the uppercase weekday name matched against the Weekday
     * column; any value not listed, Sunday included, gives "SUNDAY".
     */
    private static String getWeekday(final int dayOfWeek) {
        switch (dayOfWeek) {
            case Calendar.MONDAY:
                return "MONDAY";

            case Calendar.TUESDAY:
                return "TUESDAY";

            case Calendar.WEDNESDAY:
                return "WEDNESDAY";

            case Calendar.THURSDAY:
                return "THURSDAY";

            case Calendar.FRIDAY:
                return "FRIDAY";

            case Calendar.SATURDAY:
                return "SATURDAY";

            default:
                return "SUNDAY";
        }
    }

    /**
     * Pairs each event with a display type: normal, title and hint rows inflate their own layouts
     * but share one view holder class.
     */
    protected class SuruzEventAdapter extends RecyclerBindableAdapter<SuruzEvent, SuruzEventViewHolder> {

        protected static final int TYPE_NORMAL = 0;
        protected static final int TYPE_TITLE = 1;
        protected static final int TYPE_HINT = 2;

        /**
         * Parallel to the adapter's item list: index i holds the display type of item i, so both
         * must be added to and cleared together.
         */
        private final List<Integer> mDisplayTypes = new ArrayList<>();

        @Override
        public void clear() {
            super.clear();
            mDisplayTypes.clear();
        }

        @Override
        protected void onBindItemViewHolder(final SuruzEventViewHolder holder, final int position, final int viewType) {
            final SuruzEvent record = getItem(position);
            // The view type is not passed on; the holder uses the type it was created with.
            holder.bindView(record, position);
        }

        @Override
        protected int layoutId(final int viewType) {
            switch (viewType) {
                case TYPE_TITLE:
                    return R.layout.list_item_suruz_event_title;

                case TYPE_HINT:
                    return R.layout.list_item_suruz_event_hint;

                default:
                    return R.layout.list_item_suruz_event;
            }
        }

        @Override
        protected int getItemType(final int position) {
            // Reads the type recorded by add(record, type); a position with no entry would throw
            // IndexOutOfBoundsException.
            return mDisplayTypes.get(position);
        }

        @Override
        protected SuruzEventViewHolder viewHolder(final View view, final int viewType) {
            return new SuruzEventViewHolder(view, viewType);
        }

        @Override
        public long getItemId(final int position) {
            // The event's Long id is unboxed to long here; the header row overrides getId with
            // Long.MAX_VALUE.
            return getItem(position).getId();
        }

        public void add(final SuruzEvent record, final int type) {
            // The type is stored on the event too, then recorded in mDisplayTypes right after
            // add(record), keeping both lists in step.
            record.displayType = type;
            add(record);
            mDisplayTypes.add(type);
        }
    }

    /**
     * Fills one row of any display type; every view is looked up once in the constructor and
     * tinted with the app style's first color.
     */
    private class SuruzEventViewHolder extends RecyclerView.ViewHolder {

        private final TextView mTitleView;
        private final TextView mLessonView;
        private final TextView mLessonTimeView;
        private final TextView mTeacherView;
        private final TextView mTypeView;
        private final TextView mPositionView;
        private final TextView mRoomView;
        private final TextView mCommentView;
        private final View mTimeGroup;
        private final int mType;
        private final View mRootView;
        /**
         * The primary color at alpha 25 out of 255, about 10% opacity, used as the background of
         * the lesson running now.
         */
        private final int mColorPrimary;
        private final int mAlphaColor;
        /**
         * Updated on every bind so the click listener, set once in the constructor, opens the
         * dialog for the row currently shown.
         */
        private int mPosition;

        public SuruzEventViewHolder(final View itemView, final int type) {
            super(itemView);
            mType = type;
            mRootView = itemView;
            mColorPrimary = Core.getInstance().getApplicationStyle().getColor1();
            mAlphaColor = ColorUtils.setAlphaComponent(mColorPrimary, 25);
            mTimeGroup = itemView.findViewById(R.id.suruz_event_time_group);
            mLessonView = itemView.findViewById(R.id.suruz_event_lesson);
            mLessonView.setBackgroundColor(mColorPrimary);
            mLessonTimeView = itemView.findViewById(R.id.suruz_event_lesson_time);
            mLessonTimeView.setTextColor(mColorPrimary);
            mTypeView = itemView.findViewById(R.id.suruz_event_type);
            mTitleView = itemView.findViewById(R.id.suruz_event_title);
            mPositionView = itemView.findViewById(R.id.suruz_event_position);
            mTeacherView = itemView.findViewById(R.id.suruz_event_teacher);
            mRoomView = itemView.findViewById(R.id.suruz_event_room);
            mRoomView.setTextColor(mColorPrimary);
            mCommentView = itemView.findViewById(R.id.suruz_event_comment);
            // Only normal rows respond to taps; title and hint rows get no click listener.
            if (type == SuruzEventAdapter.TYPE_NORMAL) {
                itemView.setOnClickListener(v -> onItemClicked(mPosition));
            }
        }

        /**
         * Fills the row for one event: lesson label and time, current-lesson highlight, type,
         * title, teacher or date column, rooms and comment, using italic styles when the event is
         * optional.
         */
        public void bindView(final SuruzEvent event, final int position) {
            this.mPosition = position;
            final String lesson = titleForLesson(event.getLesson(), event.getFaculty(), event);
            final String lessonTime = timeForLesson(event.getLesson(), event.getFaculty(), event);
            try {
                // The time text is read as start and end on two lines; each is prefixed with the
                // shown day and parsed, so "09:00\n10:20" becomes that day at 09:00 and 10:20, and
                // the row is tinted when now lies strictly between them.
                String[] arr = lessonTime.split("\n");
                Date d1 = mTimeFormat.parse(mTodayFormat.format(mCurrentDate) + arr[0]);
                Date d2 = mTimeFormat.parse(mTodayFormat.format(mCurrentDate) + arr[1]);
                Date now = new Date();
                boolean isCurrent = now.after(d1) && now.before(d2);
                mRootView.setBackgroundColor(isCurrent ? mAlphaColor : 0);
            } catch (final Exception ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
            }

            mTimeGroup.setVisibility(mScheduleType == ScheduleType.Exams ? View.GONE : View.VISIBLE);
            // Shows either the row position plus one, when the style orders lessons in sequence,
            // or the label from titleForLesson; position 2 gives "3".
            mLessonView.setText(String.format(Locale.getDefault(), "%s пара", Core.getInstance().getApplicationStyle().isSuruzLessonsInOrder() ? String.valueOf(mPosition + 1) : lesson));
            mLessonView.setVisibility(Core.getInstance().getApplicationStyle().isSuruzLessonsHideNumber() ? View.INVISIBLE : View.VISIBLE);
            mLessonView.setTypeface(null, event.getOptional() ? Typeface.ITALIC : Typeface.NORMAL);
            mLessonTimeView.setText(lessonTime);
            mLessonTimeView.setTypeface(null, event.getOptional() ? Typeface.ITALIC : Typeface.NORMAL);
            // Lesson "11" hides the number and shows the event's custom time text instead.
            if (event.getLesson().equals("11")) {
                mLessonView.setVisibility(View.INVISIBLE);
                mLessonTimeView.setText(event.getCustomTime());
            }

            if (event.getStudyType() != null) {
                mTypeView.setText(event.getStudyType().getTitle());
                mTypeView.setTypeface(null, event.getOptional() ? Typeface.ITALIC : Typeface.NORMAL);
            } else {
                // Rows with no study type, such as the header row, hide the type view.
                mTypeView.setVisibility(View.GONE);
            }
            mTitleView.setText(event.getTitle());
            mTitleView.setTypeface(null, event.getOptional() ? Typeface.BOLD_ITALIC : Typeface.BOLD);
            mPositionView.setTypeface(null, event.getOptional() ? Typeface.ITALIC : Typeface.NORMAL);
            // Hint rows put the exam's start date, as dd.MM.yyyy, in the position view, and gray
            // out title, date and type when the exam ended before the shown day.
            if (mType == SuruzEventAdapter.TYPE_HINT) {
                final SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
                mPositionView.setText(sdf.format(event.getStartDate()));
                if (event.getEndDate().before(mCurrentDate)) {
                    final int color = ContextCompat.getColor(getContext(), R.color.light_gray);
                    mTitleView.setTextColor(color);
                    mPositionView.setTextColor(color);
                    mTypeView.setTextColor(color);
                }
            } else {
                mTeacherView.setTypeface(null, event.getOptional() ? Typeface.ITALIC : Typeface.NORMAL);
                final List<SuruzTeacher> teachers = event.getTeachers();
                // Teachers show only in Subgroup schedules: one teacher gives position and name,
                // several give a fixed heading with names on separate lines; otherwise both views
                // are hidden.
                if (teachers.size() > 0 && mScheduleType == ScheduleType.Subgroup) {
                    if (teachers.size() == 1) {
                        final SuruzTeacher teacher = teachers.get(0);
                        mPositionView.setText(teacher.getPosition());
                        mTeacherView.setText(teacher.getName());
                        mPositionView.setVisibility(View.VISIBLE);
                        mTeacherView.setVisibility(View.VISIBLE);
                    } else {
                        mPositionView.setText("Преподаватели");
                        mPositionView.setVisibility(View.VISIBLE);
                        mTeacherView.setVisibility(View.VISIBLE);
                        final StringBuilder teachers_str = new StringBuilder();
                        for (final SuruzTeacher teacher : teachers) {
                            teachers_str.append(teacher.getName());
                            teachers_str.append("\n");
                        }
                        mTeacherView.setText(teachers_str.toString().trim());
                    }
                } else {
                    mPositionView.setVisibility(View.GONE);
                    mTeacherView.setVisibility(View.GONE);
                }
            }

            // Place and room are joined with ", ", skipping empty parts, so place "A" and room
            // "101" read "A, 101", and the view hides when both are empty.
            final List<String> rooms = new ArrayList<>();
            if (!TextUtils.isEmpty(event.getPlace())) {
                rooms.add(event.getPlace());
            }
            if (!TextUtils.isEmpty(event.getRoom())) {
                rooms.add(event.getRoom());
            }
            mRoomView.setText(TextUtils.join(", ", rooms));
            mRoomView.setVisibility(TextUtils.isEmpty(mRoomView.getText()) ? View.GONE : View.VISIBLE);
            mRoomView.setTypeface(null, event.getOptional() ? Typeface.ITALIC : Typeface.NORMAL);

            // For exams in this app id the comment line shows the lesson time: the custom time for
            // lesson "11", or the range with its newline replaced by "-", so "09:00\n10:20" reads
            // "09:00-10:20".
            if (mScheduleType == ScheduleType.Exams && Core.getInstance().getInforinoAppsId() == 55198) {
                if (event.getLesson().equals("11")) {
                    mCommentView.setText(event.getCustomTime());
                } else {
                    mCommentView.setText(lessonTime.replaceAll("\n", "-"));
                }
            } else {
                mCommentView.setText(event.getComment());
            }

            // Comments show only on rows that are neither hint nor title, and only when not empty.
            mCommentView.setVisibility(mType != SuruzEventAdapter.TYPE_HINT && mType != SuruzEventAdapter.TYPE_TITLE && !TextUtils.isEmpty(mCommentView.getText()) ? View.VISIBLE : View.GONE);
            mCommentView.setTypeface(null, event.getOptional() ? Typeface.ITALIC : Typeface.NORMAL);
        }

        /**
         * Returns the lesson number to display for a key. Without subgroups it takes the study
         * form from the group whose id is the schedule key (Subgroup and Exams) or from the
         * event's first group, and uses the "num" entry of the first lesson-times record for that
         * key; otherwise the key itself is returned.
         */
        public String titleForLesson(final String lessonKey, final SuruzFaculty faculty, final SuruzEvent event) {
            String result = lessonKey;
            if (!mHasSubgroups) {
                SuruzStudyForm studyForm = null;
                if (mScheduleType == ScheduleType.Subgroup || mScheduleType == ScheduleType.Exams) {
                    final Core core = Core.getInstance();
                    studyForm = core.getDaoSession().getSuruzGroupDao().load(Long.parseLong(mScheduleKey)).getStudyForm();
                } else {
                    studyForm = event.getGroups().get(0).getStudyForm();
                }

                List<SuruzLessonTimes> lessonTimes = studyForm != null ? studyForm.getLessonTimes() : null;
                SuruzLessonTimes lessonTimesSchedule = lessonTimes != null && lessonTimes.size() > 0 ? lessonTimes.get(0) : null;
                if (lessonTimesSchedule != null && lessonTimesSchedule.getLessonTime(lessonKey) != null) {
                    String lesson_num = (String) lessonTimesSchedule.getLessonTime(lessonKey).get("num");
                    result = lesson_num;
                }
            }
            return result;
        }

        /**
         * Returns the lesson's start and end as two lines. A custom time on the event wins; next,
         * without subgroups, the study form's "text" entry, written with a hyphen, is split onto
         * two lines; last, a fixed table by lesson key is used.
         */
        public String timeForLesson(final String lessonKey, final SuruzFaculty faculty, final SuruzEvent event) {
            if (!TextUtils.isEmpty(event.getCustomTime())) {
                return event.getCustomTime();
            }

            if (!mHasSubgroups) {
                SuruzStudyForm studyForm = null;
                if (mScheduleType == ScheduleType.Subgroup || mScheduleType == ScheduleType.Exams) {
                    final Core core = Core.getInstance();
                    studyForm = core.getDaoSession().getSuruzGroupDao().load(Long.parseLong(mScheduleKey)).getStudyForm();
                } else {
                    studyForm = event.getGroups().get(0).getStudyForm();
                }

                List<SuruzLessonTimes> lessonTimes = studyForm != null ? studyForm.getLessonTimes() : null;
                SuruzLessonTimes lessonTimesSchedule = lessonTimes != null && lessonTimes.size() > 0 ? lessonTimes.get(0) : null;
                if (lessonTimesSchedule != null && lessonTimesSchedule.getLessonTime(lessonKey) != null) {
                    String lesson_t = (String) lessonTimesSchedule.getLessonTime(lessonKey).get("text");
                    if (lesson_t != null) {
                        // When the event runs to an end lesson, the first lesson's start is joined
                        // to the last lesson's end: "09:00-10:20" and "10:35-11:55" give
                        // "09:00\n11:55".
                        if (!TextUtils.isEmpty(event.getLesson_end()) && lessonTimesSchedule.getLessonTime(event.getLesson_end()) != null) {
                            String lesson_end_t = (String) lessonTimesSchedule.getLessonTime(event.getLesson_end()).get("text");
                            if (lesson_end_t != null) {
                                String[] lesson_t_arr = lesson_t.split("-");
                                String[] lesson_end_t_arr = lesson_end_t.split("-");
                                lesson_t = lesson_t_arr[0] + "\n" + lesson_end_t_arr[1];
                                return lesson_t;
                            }
                        }
                        return lesson_t.replace("-", "\n");
                    }

                }
            }

            // Lesson "3" moves later when the faculty uses the alternative schedule, and any key
            // not listed falls back to the first slot.
            switch (lessonKey) {
                case "1":
                    return "09:00\n10:20";
                case "2":
                    return "10:35\n11:55";
                case "3": {
                    if (faculty != null) {
                        if (faculty.getAlternativeSchedule()) {
                            return "12:55\n14:15";
                        }
                    }
                    return "12:10\n13:30";
                }
                case "4":
                    return "14:30\n15:50";
                case "5":
                    return "16:00\n17:20";
                case "6":
                    return "17:30\n18:50";
                case "7":
                    return "19:00\n20:20";
                case "8":
                    return "20:30\n21:50";
            }
            return "09:00\n10:20";
        }
    }

    private class SuruzEventHeader extends SuruzEvent {

        public SuruzEventHeader(final String title) {
            setTitle(title);
        }

        @Override
        public Long getId() {
            return Long.MAX_VALUE;
        }

        @Override
        public SuruzStudyType getStudyType() {
            return null;
        }

        @Override
        public SuruzFaculty getFaculty() {
            return null;
        }

        @Override
        public List<SuruzTeacher> getTeachers() {
            return new ArrayList<>();
        }

        @Override
        public String getLesson() {
            return "1";
        }

        @Override
        public Boolean getOptional() {
            return false;
        }

    }

}
