/*
 * Shows schedule events of one category and one event type from the local database in a
 * RecyclerView, grouped under day headers. The range starts from the calendar returned by
 * Utils.getNormalizedMidnightCalendar and initially runs 25 years ahead. A chooser dialog narrows
 * it to today, tomorrow, seven days or a month, or restores the full range, and each choice
 * requeries through updateSchedule. Tapping an event opens AttendEventDialog, and its dismissal
 * redraws the list through this fragment's onDismiss. Each header shows the formatted date plus a
 * second date shifted 13 days back.
 */
package com.norradex.inforino.core.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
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

import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.Utils;
import com.norradex.inforino.core.database.DatabaseHelper;
import com.norradex.inforino.core.database.ScheduleEvent;
import com.norradex.inforino.core.database.ScheduleEventParams;
import com.norradex.inforino.core.dialogs.AttendEventDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import trikita.log.Log;

public class ChurchScheduleFragment extends BaseFragment implements View.OnClickListener, DialogInterface.OnDismissListener {
    private static final String TAG = "ChurchScheduleFragment";
    private static final String ARG_SCHEDULE_CATEGORY = "ARG_SCHEDULE_CATEGORY";
    /**
     * Passed as the event-type filter to the schedule query on every update.
     */
    private static final long SCHEDULE_TYPE_EVENT = 18;
    private long mScheduleCategoryId;
    private Dialog mAppointmentDialog;
    private AlertDialog mChooserDialog;
    private Button mDateFilterButton;
    private Date mDateFrom;
    private Date mDateTo;
    private SimpleDateFormat mDateFormat;
    private SimpleDateFormat mTimeFormat;

    private ScheduleAdapter mAdapter;

    public static ChurchScheduleFragment newInstance() {
        ChurchScheduleFragment fragment = new ChurchScheduleFragment();
        Bundle args = new Bundle();
        // newInstance always stores category 14; onCreate reads it back and falls back to 0 if the
        // key is absent.
        args.putLong(ARG_SCHEDULE_CATEGORY, 14);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mScheduleCategoryId = getArguments().getLong(ARG_SCHEDULE_CATEGORY, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_schedule_church, container, false);
        StyleHelper.setBodyBackground(view);

        // Устанавливаем коллекцию строк
        RecyclerView recyclerView = view.findViewById(R.id.simple_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The adapter starts empty; updateSchedule below replaces its list with the query result.
        recyclerView.setAdapter(mAdapter = new ScheduleAdapter(new ArrayList<>()));

        // Created before any binding happens, because onBindViewHolder formats header dates with
        // mDateFormat.
        mDateFormat = new SimpleDateFormat("d MMMM, EEEE", Locale.getDefault());
        mTimeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

        mDateFilterButton = view.findViewById(R.id.date_filter_button);
        mDateFilterButton.setTextColor(Core.getInstance().getApplicationStyle().getColor1());
        mDateFilterButton.setOnClickListener(this);

        // Default range: from the normalized midnight calendar to 25 years later, the same span
        // the chooser's default branch uses.
        Calendar calendar = Utils.getNormalizedMidnightCalendar();
        mDateFrom = calendar.getTime();
        calendar.add(Calendar.YEAR, 25);
        mDateTo = calendar.getTime();

        updateSchedule();

        return view;
    }

    /**
     * Each call runs a fresh query; setObjects redraws only when the returned list is a different
     * instance.
     */
    private void updateSchedule() {
        mAdapter.setObjects(DatabaseHelper.getScheduleQueryBuilder(
                mScheduleCategoryId,
                SCHEDULE_TYPE_EVENT,
                mDateFrom,
                mDateTo
        ).list());
    }

    @Override
    public void onClick(View view) {
        Log.d(TAG, String.format("onClick(%s)", view.getResources().getResourceName(view.getId())));

        if (view.getId() == R.id.date_filter_button) {
            showChooserDialog();
        }
    }

    /**
     * This fragment is registered as the dismiss listener, so closing the dialog triggers
     * onDismiss and a redraw.
     */
    private void showAppointmentDialog(Long eventId) {
        AttendEventDialog appointmentDialog = AttendEventDialog.newInstance(eventId);
        appointmentDialog.setOnDismissListener(this);
        appointmentDialog.show(getChildFragmentManager(), null);
    }

    private void showChooserDialog() {

        // Ignores taps while a chooser is already shown; the item and cancel listeners reset the
        // field.
        if(mChooserDialog != null) {
            return;
        }

        final String[] items = getResources().getStringArray(R.array.event_filter_strings);
        mChooserDialog = new AlertDialog.Builder(getActivity())
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mDateFilterButton.setText(items[which]);
                        Calendar calendar = Utils.getNormalizedMidnightCalendar();
                        mDateFrom = calendar.getTime();
                        // Indices follow the order of R.array.event_filter_strings. Example: 0
                        // gives midnight today to midnight tomorrow, 1 gives midnight tomorrow to
                        // the midnight after, 2 gives seven days, 3 gives one month, and any other
                        // index gives 25 years.
                        switch (which) {
                            case 0: // Сегодня
                                calendar.add(Calendar.DAY_OF_YEAR, 1);
                                break;
                            case 1: // Завтра
                                calendar.add(Calendar.DAY_OF_YEAR, 1);
                                mDateFrom = calendar.getTime();
                                calendar.add(Calendar.DAY_OF_YEAR, 1);
                                break;
                            case 2: // Ближайшие 7 дней
                                calendar.add(Calendar.DAY_OF_YEAR, 7);
                                break;
                            case 3: // Ближайший месяц
                                calendar.add(Calendar.MONTH, 1);
                                break;
                            default:
                                calendar.add(Calendar.YEAR, 25);
                                break;
                        }
                        mDateTo = calendar.getTime();

                        updateSchedule();
                        // Cleared after requerying so the next tap on the filter button can open a
                        // new chooser.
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

    /**
     * Only redraws the current objects; the database is not queried again here.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        // После закрытия диалога перерисовываем список
        mAdapter.notifyDataSetChanged();
    }

    private class ScheduleAdapter extends RecyclerView.Adapter<ScheduleAdapter.ScheduleViewHolder> {

        /**
         * Replaced wholesale by setObjects rather than modified in place.
         */
        List<ScheduleEvent> mObjects;

        public ScheduleAdapter(List<ScheduleEvent> objects) {
            mObjects = objects;
        }

        /**
         * An identity check, not content equality: a new list with equal contents still triggers a
         * full redraw.
         */
        public void setObjects(List<ScheduleEvent> objects) {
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

            ScheduleEvent item = mObjects.get(position);
            // setTime overwrites the normalized time, so this calendar holds the event's own date
            // for the day comparison and header.
            Calendar calendar = Utils.getNormalizedMidnightCalendar();
            calendar.setTime(item.getDate());

            boolean showHeader = true;
            // A header appears on the first row and on any row whose year or day of year differs
            // from the previous row's. Example: events at 10:00 and 18:00 on the same day show one
            // header.
            if (position > 0) {
                ScheduleEvent previous = mObjects.get(position - 1);
                Calendar previousCalendar = Utils.getNormalizedMidnightCalendar();
                previousCalendar.setTime(previous.getDate());
                if (calendar.get(Calendar.YEAR) == previousCalendar.get(Calendar.YEAR)
                        && calendar.get(Calendar.DAY_OF_YEAR) == previousCalendar.get(Calendar.DAY_OF_YEAR)) {
                    showHeader = false;
                }
            }

            if (!showHeader) {
                // same day as the previous event - no header
                holder.header.setVisibility(View.GONE);
            } else {
                holder.header.setVisibility(View.VISIBLE);
                // date in the old style calendar
                calendar.add(Calendar.DATE, -13);
                // The shifted calendar yields the old-style date, with MONTH + 1 because Calendar
                // months are zero-based. Example: an event on 14 January gets "(01.01 ст.ст)".
                holder.date.setText(String.format("%s (%02d.%02d ст.ст)",
                        mDateFormat.format(item.getDate()),
                        calendar.get(Calendar.DAY_OF_MONTH),
                        calendar.get(Calendar.MONTH) + 1
                ));

                // get description from first item
                ScheduleEventParams firstItem  = item.getParams().get(0);
                // The day description comes from the first parameter entry, so the event must have
                // at least one entry in getParams().
                if (TextUtils.isEmpty(firstItem.getInfo()))
                    holder.description.setVisibility(View.GONE);
                else {
                    holder.description.setVisibility(View.VISIBLE);
                    holder.description.setText(firstItem.getInfo());
                }
            }

            // Time and title are set on every row; only the header part is conditional.
            holder.startView.setText(item.getTime());
            holder.titleView.setText(item.getTitle());

            // The listener is reset on every bind because view holders are reused for other
            // positions.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAppointmentDialog(item.getId());
                }
            });
        }

        @Override
        public int getItemCount() {
            // Reflects the current query result; updateSchedule replaces it when the range
            // changes.
            return mObjects.size();
        }

        /**
         * Caches the row's sub-views once per holder so binding avoids repeated findViewById
         * lookups.
         */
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
