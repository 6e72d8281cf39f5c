// Stand-in for com.prolificinteractive:material-calendarview 2.x (ThreeTen dates): only 1.4.x is served by the
// package registries reachable here and its API does not fit the callers. Written from the app's callers.
package com.prolificinteractive.materialcalendarview;

import org.threeten.bp.LocalDate;

import java.util.Calendar;

/** One calendar day (a LocalDate) as the calendar view hands it around. */
public final class CalendarDay {
    private final LocalDate mDate;

    private CalendarDay(LocalDate date) {
        mDate = date;
    }

    /** Today in the device's time zone (read through java.util.Calendar, so no zone rules are needed). */
    public static CalendarDay today() {
        Calendar calendar = Calendar.getInstance();
        return from(LocalDate.of(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH)));
    }

    public static CalendarDay from(LocalDate date) {
        return new CalendarDay(date);
    }

    public LocalDate getDate() {
        return mDate;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CalendarDay && mDate.equals(((CalendarDay) o).mDate);
    }

    @Override
    public int hashCode() {
        return mDate.hashCode();
    }

    @Override
    public String toString() {
        return "CalendarDay{" + mDate + "}";
    }
}
