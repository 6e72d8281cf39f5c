/*
 * Shows the ScheduleEvent rows of one schedule category, grouped under day headers. The date range
 * starts at the helper calendar's time and ends 25 years later, and the period dialog narrows it.
 * Each change of range runs updateSchedule, which requeries the database and hands the new list to
 * the adapter. The adapter shows a day header on an item only when its date differs from the item
 * before it. Tapping an event opens its description in a dialog.
 */
package com.norradex.inforino.core.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norradex.inforino.core.BaseDialog;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.Utils;
import com.norradex.inforino.core.database.DatabaseHelper;
import com.norradex.inforino.core.database.ScheduleEvent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import trikita.log.Log;

/**
 * Schedule of one schedule category (fitness schedule: category 1) grouped by day, from the ScheduleEvent
 * rows of schedule/v2/full. The period button narrows it to today, tomorrow, a week or a month.
 */
public class ScheduleFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "ScheduleFragment";
    private static final String ARG_SCHEDULE_CATEGORY = "ARG_SCHEDULE_CATEGORY";
    /**
     * Passed as the event type to the query, which is how this screen asks for events of every
     * type.
     */
    private static final long SCHEDULE_TYPE_ALL = 0;

    private long mScheduleCategoryId;
    /**
     * Non-null only while the period dialog is open, which keeps a second one from opening.
     */
    private AlertDialog mChooserDialog;
    private Button mDateFilterButton;
    /**
     * Start and end of the range passed to the query. Both are set before the first updateSchedule
     * and replaced on each period choice.
     */
    private Date mDateFrom;
    private Date mDateTo;
    private SimpleDateFormat mDateFormat;

    private ScheduleAdapter mAdapter;

    public static ScheduleFragment newInstance(long scheduleCategoryId) {
        ScheduleFragment fragment = new ScheduleFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_SCHEDULE_CATEGORY, scheduleCategoryId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing key gives category 0.
            mScheduleCategoryId = getArguments().getLong(ARG_SCHEDULE_CATEGORY, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_schedule_church, container, false);
        StyleHelper.setBodyBackground(view);

        RecyclerView recyclerView = view.findViewById(R.id.simple_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(mAdapter = new ScheduleAdapter(new ArrayList<>()));

        // The pattern gives the day number, the full month name and the weekday, for example "5
        // March, Tuesday" in an English locale.
        mDateFormat = new SimpleDateFormat("d MMMM, EEEE", Locale.getDefault());

        mDateFilterButton = view.findViewById(R.id.date_filter_button);
        mDateFilterButton.setTextColor(Core.getInstance().getApplicationStyle().getColor1());
        mDateFilterButton.setOnClickListener(this);

        // The initial end is 25 years after the start, the same as the dialog's default case.
        Calendar calendar = Utils.getNormalizedMidnightCalendar();
        mDateFrom = calendar.getTime();
        calendar.add(Calendar.YEAR, 25);
        mDateTo = calendar.getTime();

        updateSchedule();

        return view;
    }

    private void updateSchedule() {
        // The query uses this category, all event types, and the current range. The adapter
        // redraws only when the list object differs from the one it already holds.
        mAdapter.setObjects(DatabaseHelper.getScheduleQueryBuilder(
                mScheduleCategoryId,
                SCHEDULE_TYPE_ALL,
                mDateFrom,
                mDateTo
        ).list());
    }

    @Override
    public void onClick(View view) {
        // getResourceName needs a view with an id; only the filter button uses this listener.
        Log.d(TAG, String.format("onClick(%s)", view.getResources().getResourceName(view.getId())));

        if (view.getId() == R.id.date_filter_button) {
            showChooserDialog();
        }
    }

    private void showChooserDialog() {
        // mChooserDialog is cleared only when an item is chosen or the dialog is cancelled.
        if (mChooserDialog != null) {
            return;
        }

        final String[] items = getResources().getStringArray(R.array.event_filter_strings);
        mChooserDialog = new AlertDialog.Builder(getActivity())
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The array order has to match the case indexes below, because the chosen
                        // position selects the range.
                        mDateFilterButton.setText(items[which]);
                        // Each case starts from a fresh helper calendar. For example, with a start
                        // day D: "today" gives D to D+1 day, "tomorrow" gives D+1 to D+2, "week"
                        // gives D to D+7 days, "month" gives D to D plus one calendar month, and
                        // any other index gives 25 years.
                        Calendar calendar = Utils.getNormalizedMidnightCalendar();
                        mDateFrom = calendar.getTime();
                        switch (which) {
                            case 0: // Сегодня
                                calendar.add(Calendar.DAY_OF_YEAR, 1);
                                break;
                            case 1: // Завтра
                                calendar.add(Calendar.DAY_OF_YEAR, 1);
                                mDateFrom = calendar.getTime();
                                calendar.add(Calendar.DAY_OF_YEAR, 1);
                                break;
                            case 2: // Неделя
                                calendar.add(Calendar.DAY_OF_YEAR, 7);
                                break;
                            case 3: // Месяц
                                calendar.add(Calendar.MONTH, 1);
                                break;
                            default:
                                calendar.add(Calendar.YEAR, 25);
                                break;
                        }
                        mDateTo = calendar.getTime();

                        updateSchedule();
                        // Clearing the field lets the button open the dialog again.
                        mChooserDialog = null;
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        mChooserDialog = null;
                    }
                })
                .show();
    }

    private class ScheduleAdapter extends RecyclerView.Adapter<ScheduleAdapter.ScheduleViewHolder> {

        /**
         * The list is held by reference, and setObjects replaces it instead of copying it.
         */
        List<ScheduleEvent> mObjects;

        public ScheduleAdapter(List<ScheduleEvent> objects) {
            mObjects = objects;
        }

        public void setObjects(List<ScheduleEvent> objects) {
            // Passing the same list instance again does not redraw anything.
            if (objects != mObjects) {
                mObjects = objects;
                notifyDataSetChanged();
            }
        }

        @Override
        public ScheduleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_schedule_church, parent, false);
            return new ScheduleViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ScheduleViewHolder holder, final int position) {
            final ScheduleEvent item = mObjects.get(position);
            // setTime overwrites the helper's time, so the helper only provides the Calendar
            // object. The day match below compares only YEAR and DAY_OF_YEAR.
            Calendar calendar = Utils.getNormalizedMidnightCalendar();
            calendar.setTime(item.getDate());

            // A day header above the first event of each day
            boolean showHeader = true;
            // The first item always gets a header. Later items get one only on a change of day, so
            // the grouping is right only when the list is ordered by date.
            if (position > 0) {
                Calendar previousCalendar = Utils.getNormalizedMidnightCalendar();
                previousCalendar.setTime(mObjects.get(position - 1).getDate());
                if (calendar.get(Calendar.YEAR) == previousCalendar.get(Calendar.YEAR)
                        && calendar.get(Calendar.DAY_OF_YEAR) == previousCalendar.get(Calendar.DAY_OF_YEAR)) {
                    showHeader = false;
                }
            }

            holder.header.setVisibility(showHeader ? View.VISIBLE : View.GONE);
            holder.date.setText(mDateFormat.format(item.getDate()));
            // The day description row of the shared item layout is always hidden here.
            holder.description.setVisibility(View.GONE);

            holder.startView.setText(item.getTime());
            holder.titleView.setText(item.getTitle());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Events without a description do nothing when tapped.
                    if (!TextUtils.isEmpty(item.getDescription())) {
                        BaseDialog.show(ScheduleFragment.this, item.getTitle(), item.getDescription());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mObjects.size();
        }

        public class ScheduleViewHolder extends RecyclerView.ViewHolder {
            View header;
            TextView date;
            TextView description;
            TextView startView;
            TextView titleView;

            public ScheduleViewHolder(View view) {
                super(view);
                header = view.findViewById(R.id.church_schedule_header);
                date = view.findViewById(R.id.church_schedule_date);
                description = view.findViewById(R.id.church_schedule_day_description);
                startView = view.findViewById(R.id.schedule_start_time);
                titleView = view.findViewById(R.id.list_item_title);
            }
        }
    }
}
