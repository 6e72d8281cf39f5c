/*
 * Checks that SuruzWeekOffset takes a date's parity from its ISO week number plus the server's
 * offset. The default locale is switched to US, where weeks start on Sunday, to show that the
 * locale's week rules are not used; the locale is restored afterwards.
 */
package com.norradex.inforino.core.api.v2;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A week's parity is that of its ISO number (weeks from Monday) plus the server's offset. */
public class SuruzWeekOffsetTest {

    private Locale mLocale;

    @Before
    public void sundayFirstLocale() {
        mLocale = Locale.getDefault();
        Locale.setDefault(Locale.US);
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(mLocale);
    }

    @Test
    public void theParityOfTheIsoWeekShiftedByTheOffset() {
        SuruzWeekOffset none = offset(0);
        assertTrue(none.isOdd(day(2026, Calendar.DECEMBER, 14)));    // Monday of week 51
        assertTrue(none.isEven(day(2026, Calendar.DECEMBER, 13)));   // its Sunday ends week 50
        assertTrue(none.isOdd(day(2026, Calendar.DECEMBER, 20)));    // Sunday, week 51

        // An offset of 1 flips the parity: ISO week 51 becomes even.
        SuruzWeekOffset one = offset(1);
        assertFalse(one.isOdd(day(2026, Calendar.DECEMBER, 14)));
        assertTrue(one.isEven(day(2026, Calendar.DECEMBER, 16)));
    }

    @Test
    public void theWeeksAroundNewYearKeepTheirIsoNumbers() {
        SuruzWeekOffset none = offset(0);
        assertTrue(none.isOdd(day(2027, Calendar.JANUARY, 1)));      // Friday of week 53 of 2026
        assertTrue(none.isOdd(day(2027, Calendar.JANUARY, 4)));      // Monday of week 1
        assertTrue(none.isEven(day(2027, Calendar.JANUARY, 11)));
    }

    private static SuruzWeekOffset offset(int offset) {
        // Only offset differs between calls; week, is_odd and date stay fixed.
        return new Gson().fromJson("{\"week\":51,\"offset\":" + offset + ",\"is_odd\":true,\"date\":\"14.12.2026\"}",
                SuruzWeekOffset.class);
    }

    private static Date day(int year, int month, int day) {
        // Local midnight of the given day in the default time zone.
        return new GregorianCalendar(year, month, day).getTime();
    }
}
