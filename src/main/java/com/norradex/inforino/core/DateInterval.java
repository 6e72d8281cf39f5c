/*
 * Represents a span between two Dates, either given directly or built from hour and minute pairs
 * on a calendar day. contains treats the start as inclusive and the end as inclusive unless told
 * otherwise.
 */
package com.norradex.inforino.core;

import java.util.Calendar;
import java.util.Date;

public class DateInterval {
	private Date mStart, mEnd;

    public DateInterval(Date start, Date end) {
        mStart = start;
        mEnd = end;
    }

    public DateInterval(Calendar calendar, Integer startHour, Integer startMinute, Integer endHour, Integer endMinute) {
        this(calendar, startHour, startMinute, endHour, endMinute, true);
    }

	/**
	 * Mutates the passed calendar, keeping its seconds and milliseconds. When the end falls before
	 * the start, e.g. 22:00–02:00, toTomorrow turns the end into the next day's midnight, giving
	 * 22:00–00:00. Without toTomorrow, the start moves back to the same day's midnight, giving
	 * 00:00–02:00.
	 */
	public DateInterval(Calendar calendar, Integer startHour, Integer startMinute, Integer endHour, Integer endMinute, boolean toTomorrow) {
        calendar.set(Calendar.HOUR_OF_DAY, startHour);
        calendar.set(Calendar.MINUTE, startMinute);
        mStart = calendar.getTime();

		calendar.set(Calendar.HOUR_OF_DAY, endHour);
		calendar.set(Calendar.MINUTE, endMinute);
		mEnd = calendar.getTime();

		if (mEnd.before(mStart)) {
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            if (toTomorrow) {
                calendar.add(Calendar.DAY_OF_YEAR, 1);
			    mEnd = calendar.getTime();
            } else {
                mStart = calendar.getTime();
            }
		}
	}

	public boolean contains(Date date) {
        return contains(date, true);
	}

    public boolean contains(Date date, boolean includeEnd) {
        // A date before the start is rejected; a date equal to the end passes only when includeEnd
        // is true.
        if (!(date.equals(mStart) || date.after(mStart))) return false;
        if (!(date.before(mEnd) || (includeEnd && date.equals(mEnd)))) return false;
        return true;
    }

    @Override
    public String toString() {
        return String.format("DateInterval [%s, %s]", mStart.toString(), mEnd.toString());
    }

}
