/*
 * Offers pickup slots for the current address. onCreate reads the weekly work schedule and builds
 * three lists: mWorkTime maps a normalized weekday to 15-minute slot labels, mTodayWorkTime keeps
 * today's slots that are later than now plus the serving time, and mDays lists the upcoming dates
 * that have any slots. onCreateView fills a day picker from mDays and a time picker through
 * updateTimePickerValues, which runs again on every day change. onClick parses the selected day
 * and time labels back into mNearest, moves the result a day ahead when needed, passes it to the
 * listener and dismisses. onCreate must therefore run before the view is built.
 */
package com.norradex.inforino.core.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.Utils;
import com.norradex.inforino.core.database.Address;
import com.norradex.inforino.core.database.AddressDao;
import com.norradex.inforino.core.database.WorkSchedule;
import com.norradex.inforino.core.ui.InforinoButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PickupTimeDialog extends DialogFragment implements View.OnClickListener {

    private static final String ARG_TITLE = "ARG_TITLE";
    /**
     * This is the number of dates checked for open slots, starting from today; when pickup is
     * allowed only today, a single date is checked.
     */
    private static final int DAYS_AHEAD = 30;

    private NumberPicker mDayPicker, mTimePicker;
    private List<String> mDays, mTodayWorkTime;

    private Map<Long, List<String>> mWorkTime;
    private String mTitle;
    private DialogInterface.OnDismissListener mOnDismissListener;
    private OnPickupTimeChosenListener mOnPickupTimeChosenListener;

    /**
     * The same "HH:mm" formatter writes the slot labels and parses the chosen label back in
     * onClick.
     */
    private SimpleDateFormat mTimeFormatter = new SimpleDateFormat("HH:mm", Locale.getDefault());
    /**
     * Day labels carry no year, so parsePickupDay appends one before parsing with this pattern.
     */
    private SimpleDateFormat mDayFormat = new SimpleDateFormat("c, MMM d yyyy", Locale.getDefault());

    /**
     * This starts as the earliest acceptable pickup time. onClick overwrites it with the chosen
     * date and time and passes it out.
     */
    private Calendar mNearest;

    public static PickupTimeDialog newInstance(String title) {
        PickupTimeDialog dialog = new PickupTimeDialog();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    public void setOnPickupTimeChosenListener(OnPickupTimeChosenListener onPickupTimeChosenListener) {
        mOnPickupTimeChosenListener = onPickupTimeChosenListener;
    }


    public interface OnPickupTimeChosenListener {

        void onPickupTimeChosen(Date pickupDate);
    }

    public PickupTimeDialog() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mTitle = getArguments().getString(ARG_TITLE, "");
        }

        Long addressId = Core.getInstance().getAddressId();
        AddressDao addressDao = Core.getInstance().getDaoSession().getAddressDao();
        // If the stored address id does not load, the first non-deleted address is used; get(0)
        // throws when none exists.
        Address address = addressDao.load(addressId);
        if (address == null) {
            address = addressDao
                    .queryBuilder()
                    .where(AddressDao.Properties.Deleted.eq(false))
                    .limit(1)
                    .list()
                    .get(0);
        }

        // The earliest pickup is the current time from Utils plus the dinner serving time, for
        // example 12:07 plus 30 minutes gives 12:37.
        mNearest = Utils.getNormalizedCalendar();

        int pickupServingTime = Core.getInstance().getPickupTerms().getDinnerServingTime();
        mNearest.add(Calendar.MINUTE, pickupServingTime);
        mWorkTime = new HashMap<>();
        mTodayWorkTime = new ArrayList<>();

        for (WorkSchedule workSchedule : address.getSchedule()) {
            List<String> times = new ArrayList<>();

            Calendar from = Utils.getNormalizedMidnightCalendar();
            Calendar to = Utils.getNormalizedMidnightCalendar();
            Long startCalendarPosition;
            // For timed schedules the serving time trims both ends of the window. With open 10:00,
            // close 22:00 and serving 30, slots run from 10:30 to 21:30. With open 18:00 and close
            // 02:00, "to" becomes 01:30 on the same day, which is not after 18:30, so it moves to
            // the next day and the slots run past midnight.
            if (!workSchedule.getIs24h()) {
                startCalendarPosition = Utils.getNormalizedDayOfWeek(from.get(Calendar.DAY_OF_WEEK));
                from.set(Calendar.HOUR_OF_DAY, workSchedule.getTimeOpenHour().intValue());
                from.set(Calendar.MINUTE, workSchedule.getTimeOpenMinute().intValue());
                from.add(Calendar.MINUTE, pickupServingTime);
                to.set(Calendar.HOUR_OF_DAY, workSchedule.getTimeCloseHour().intValue());
                to.set(Calendar.MINUTE, workSchedule.getTimeCloseMinute().intValue());
                to.add(Calendar.MINUTE, -pickupServingTime);
                if (from.getTimeInMillis() >= to.getTimeInMillis()) {
                    to.add(Calendar.DAY_OF_MONTH, 1);
                }
            } else {
                // A 24-hour schedule steps in 15-minute slots from today's midnight through the
                // following midnight, with both ends included.
                startCalendarPosition = Utils.getNormalizedDayOfWeek(from.get(Calendar.DAY_OF_WEEK));
                to.add(Calendar.DAY_OF_MONTH, 1);
            }

            while (to.getTimeInMillis() >= from.getTimeInMillis()) {
                // startCalendarPosition is today's weekday for every schedule, so only schedules
                // covering today add to the today list. Only slots strictly later than mNearest
                // are added, and that includes slots after midnight.
                if (startCalendarPosition >= workSchedule.getWDayStart() &&
                        startCalendarPosition <= workSchedule.getWDayEnd()) {
                    if (from.getTimeInMillis() > mNearest.getTimeInMillis()) {
                        mTodayWorkTime.add(mTimeFormatter.format(from.getTime()));
                    }
                }

                // Every slot goes into the general list regardless of the current time, because
                // that list serves every weekday in the range.
                times.add(mTimeFormatter.format(from.getTime()));
                from.add(Calendar.MINUTE, 15);
            }

            // The same list instance is stored under each weekday in the range, and a later
            // schedule covering the same weekday replaces it.
            for (Long i = workSchedule.getWDayStart(); i <= workSchedule.getWDayEnd(); i++) {
                mWorkTime.put(i, times);
            }
        }

        Calendar cal = Utils.getNormalizedMidnightCalendar();

        SimpleDateFormat displayFormat = new SimpleDateFormat("c, MMM d", Locale.getDefault());
        String today = displayFormat.format(cal.getTime());
        mDays = new ArrayList<>();
        // Starting from today's midnight, each date whose weekday has slots becomes a label like
        // "c, MMM d". The year is dropped here and restored by parsePickupDay.
        int daysAhead = Core.getInstance().getApplicationStyle().isPickupOnlyToday() ? 1 : DAYS_AHEAD;
        for (int i = 0; i < daysAhead; i++) {
            List<String> times = mWorkTime.get(Utils.getNormalizedDayOfWeek(cal.get(Calendar.DAY_OF_WEEK)));
            if (times != null && times.size() > 0) {
                mDays.add(displayFormat.format(cal.getTime()));
            }
            cal.add(Calendar.DAY_OF_YEAR, 1);
        }
        // Today has no pickup slots left, so it is not offered
        if (mTodayWorkTime.size() == 0 && !mDays.isEmpty() && mDays.get(0).equals(today)) {
            mDays.remove(0);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The dialog is drawn without a window title bar.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_pickup_time, container, false);

        mDayPicker = rootView.findViewById(R.id.pickup_picker_day);
        mDayPicker.setMinValue(0);
        // NumberPicker needs max to be at least min, so an empty day list still gets the range
        // 0..0 with no displayed values.
        mDayPicker.setMaxValue(Math.max(mDays.size() - 1, 0));
        mDayPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mDayPicker.setDisplayedValues(mDays.isEmpty() ? null : mDays.toArray(new String[mDays.size()]));
        mDayPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateTimePickerValues();
            }
        });
        mDayPicker.setWrapSelectorWheel(false);

        mTimePicker = rootView.findViewById(R.id.pickup_picker_time);
        mTimePicker.setMinValue(0);
        mTimePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        updateTimePickerValues();
        mTimePicker.setWrapSelectorWheel(false);

        ((InforinoButton) rootView.findViewById(R.id.pickup_picker_btn_nearest)).setOnClickListener(this);
        ((InforinoButton) rootView.findViewById(R.id.pickup_picker_btn_ok)).setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The width is set in onStart because the dialog window exists by then; this stretches
            // it to full width.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    private void updateTimePickerValues() {
        List<String> timeValues;
        // Index 0 uses the filtered today list only while today still has slots. Otherwise today
        // was removed from mDays, and index 0 is a later date looked up by its weekday.
        if (mTodayWorkTime.size() > 0 && mDayPicker.getValue() == 0) {
            timeValues = mTodayWorkTime;
        } else if (mDays.isEmpty()) {
            timeValues = new ArrayList<>();
        } else {
            Calendar cal = Utils.getNormalizedCalendar();
            try {
                // The weekday is recovered by parsing the label back into a date; a parse failure
                // is recorded and leaves an empty list.
                cal.setTime(parsePickupDay(mDays.get(mDayPicker.getValue())));
                timeValues = mWorkTime.get(Utils.getNormalizedDayOfWeek(cal.get(Calendar.DAY_OF_WEEK)));
            } catch (ParseException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                timeValues = null;
            }

            if (timeValues == null) {
                timeValues = new ArrayList<>();
            }
        }
        // Max is set to 0 first because NumberPicker rejects a displayed array shorter than its
        // current range. It is raised to the new size minus one afterwards, which also clamps the
        // selected value.
        mTimePicker.setMaxValue(0);
        mTimePicker.setDisplayedValues(timeValues.isEmpty() ? null : timeValues.toArray(new String[timeValues.size()]));
        mTimePicker.setMaxValue(Math.max(timeValues.size() - 1, 0));
    }

    /**
     * The current year is appended to the label, and a result before today's midnight is moved to
     * next year. For example, "Jan 2" shown in late December parses to January of this year and
     * becomes next January.
     */
    private Date parsePickupDay(String day) throws ParseException {
        Calendar today = Utils.getNormalizedMidnightCalendar();
        Calendar cal = Utils.getNormalizedMidnightCalendar();
        cal.setTime(mDayFormat.parse(day + " " + today.get(Calendar.YEAR)));
        if (cal.before(today)) {
            cal.add(Calendar.YEAR, 1);
        }
        return cal.getTime();
    }

    /**
     * "HH:mm" labels sort as text in time order, so any label smaller than its predecessor up to
     * index means the list wrapped past midnight. For [23:30, 23:45, 00:00] at index 2 this
     * returns true.
     */
    private boolean crossesMidnight(String[] values, int index) {
        for (int i = 1; i <= index; i++) {
            if (values[i].compareTo(values[i - 1]) < 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // The listener is called before the base dismissal handling runs.
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pickup_picker_btn_nearest) {
            // This jumps to the first offered day and refreshes its slots. It then falls through
            // to confirm with whatever time index survives the clamping.
            mDayPicker.setValue(0);
            updateTimePickerValues();
        }
        Calendar timePicker = Utils.getNormalizedCalendar();
        // The earliest time is captured before mNearest is overwritten, so a choice for today can
        // be compared against it.
        long nearestMillis = mNearest.getTimeInMillis();
        try {
            // Empty lists make these lookups throw, for example through null displayed values. The
            // error is recorded and the dialog stays open without calling back.
            mNearest.setTime(parsePickupDay(mDays.get(mDayPicker.getValue())));
            timePicker.setTime(mTimeFormatter.parse(mTimePicker.getDisplayedValues()[mTimePicker.getValue()]));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return;
        }
        mNearest.set(Calendar.HOUR_OF_DAY, timePicker.get(Calendar.HOUR_OF_DAY));
        mNearest.set(Calendar.MINUTE, timePicker.get(Calendar.MINUTE));
        // A day is added when the chosen slot lies past midnight in the list, or when a choice for
        // today is not later than the earliest time. For example, picking 00:15 after 23:45 yields
        // tomorrow at 00:15.
        if (crossesMidnight(mTimePicker.getDisplayedValues(), mTimePicker.getValue())
                || (mTodayWorkTime.size() > 0 && mDayPicker.getValue() == 0
                && mNearest.getTimeInMillis() <= nearestMillis)) {
            mNearest.add(Calendar.DAY_OF_MONTH, 1);
        }
        if (mOnPickupTimeChosenListener != null) {
            mOnPickupTimeChosenListener.onPickupTimeChosen(mNearest.getTime());
        }
        // Dismissing after the callback lets onDismiss notify the dismiss listener last.
        dismiss();
    }
}
