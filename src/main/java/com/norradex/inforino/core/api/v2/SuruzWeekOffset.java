/*
 * Decides whether a week counts as odd by shifting the calendar week number by a server-supplied
 * offset.
 */
package com.norradex.inforino.core.api.v2;

import com.google.gson.annotations.SerializedName;

import java.util.Calendar;
import java.util.Date;

public class SuruzWeekOffset {
    @SerializedName("week")
    private int mWeekNumber;
    @SerializedName("offset")
    private int mWeekOffset;
    @SerializedName("is_odd")
    private boolean mOdd;
    @SerializedName("date")
    private String mDate;

    public int getWeekOffset() {
        return mWeekOffset;
    }

    public boolean isOdd() {
        return mOdd;
    }

    /**
     * Uses Monday as the first day and requires at least four days in the first week, as ISO 8601
     * does, then adds mWeekOffset. For example, week 10 plus offset 1 gives 11, which is odd,
     * while offset 0 leaves week 10 even. Unlike isOdd(), it ignores the stored mOdd flag.
     */
    public boolean isOdd(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.setMinimalDaysInFirstWeek(4);

        calendar.setTime(date);
        int week = calendar.get(Calendar.WEEK_OF_YEAR);

        week += mWeekOffset;

        return week % 2 == 1;
    }

    public boolean isEven(Date date) {
        return !isOdd(date);
    }

    /**
     * Builds a fallback with offset 0 from today's week number. It uses the default Calendar's
     * locale week rules, not the Monday-first rule of isOdd(Date), and leaves mDate null.
     */
    public static SuruzWeekOffset defaultOffset() {
        SuruzWeekOffset offset = new SuruzWeekOffset();
        int week = Calendar.getInstance().get(Calendar.WEEK_OF_YEAR);
        offset.mWeekNumber = week;
        offset.mWeekOffset = 0;
        offset.mOdd = week % 2 == 1;
        return offset;
    }
}
