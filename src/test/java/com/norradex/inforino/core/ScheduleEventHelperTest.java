/*
 * Stores one day of four shows through DatabaseHelper.updateSchedule before each test, then reads
 * them back by id through the DAO. It checks which image ScheduleEventHelper picks for a show's
 * title and its first photo, depending on whether the show has details, a catalog entry and a
 * poster. It also checks the start time text and the DTSTART and DTEND values
 * Utils.insertCalendarEvent writes. Show 1 has a catalog entry with a poster, show 2 a catalog
 * entry with an empty poster, show 3 details without a catalog, and show 4 no details at all.
 */
package com.norradex.inforino.core;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.provider.CalendarContract;

import com.norradex.inforino.core.api.v2.FullScheduleDto;
import com.norradex.inforino.core.database.DatabaseHelper;
import com.norradex.inforino.core.database.ScheduleEvent;
import com.norradex.launcher74507.AppTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The pictures and times of afisha shows (schedule/v2/full) as the lists, details and the calendar take them. */
@RunWith(AppTestRunner.class)
public class ScheduleEventHelperTest {

    /**
     * Midnight of the test day, in epoch milliseconds in the default time zone. The JSON date
     * field gets it in seconds.
     */
    private long mDay;

    @Before
    public void storeTheShows() {
        mDay = new GregorianCalendar(2026, Calendar.DECEMBER, 13).getTimeInMillis();
        // Catalog entries 11 and 12 differ only in their poster. The photos map is keyed by
        // catalog id as a string. The "additional" entries tie show 1 to catalog 11, show 2 to
        // catalog 12, and show 3 to no catalog.
        String schedule = "{\"schedule\":["
                + show(1, 64800, 90) + "," + show(2, 32700, 0) + "," + show(3, 43200, 60) + "," + show(4, 43200, 60) + "],"
                + "\"catalog\":[{\"id\":11,\"afisha\":\"afisha.png\"},{\"id\":12,\"afisha\":\"\"}],"
                + "\"photos\":{\"11\":[\"c1.png\",\"c2.png\"],\"12\":[\"d1.png\"]},"
                + "\"additional\":[{\"id\":21,\"event_id\":1,\"catalog_id\":11,\"image\":\"p1.png\"},"
                + "{\"id\":22,\"event_id\":2,\"catalog_id\":12,\"image\":\"p2.png\"},"
                + "{\"id\":23,\"event_id\":3,\"image\":\"p3.png\"}]}";
        DatabaseHelper.updateSchedule(Core.getInstance().getGson().fromJson(schedule, FullScheduleDto.class));
    }

    @Test
    public void theTitlePhotoIsThePosterTheListPhotoTheFirstCatalogPhoto() {
        // Show 1 leads through catalog 11 to its poster for the title, and to the first of that
        // catalog's photos for the list.
        assertEquals("afisha.png", ScheduleEventHelper.getTitlePhotoUrl(load(1)));
        assertEquals("c1.png", ScheduleEventHelper.getFirstPhoto(load(1)));
        // without a poster the catalog photo, without a catalog the show's own image, without details none
        assertEquals("d1.png", ScheduleEventHelper.getTitlePhotoUrl(load(2)));
        // Show 3's details have no catalog_id, so both the title and the list use the show's own
        // image.
        assertEquals("p3.png", ScheduleEventHelper.getTitlePhotoUrl(load(3)));
        assertEquals("p3.png", ScheduleEventHelper.getFirstPhoto(load(3)));
        assertNull(ScheduleEventHelper.getTitlePhotoUrl(load(4)));
    }

    @Test
    public void aShowStartsAtItsTimeOfTheDayAndLastsItsLengthOrAnHour() {
        // start_time counts seconds from midnight. 64800 / 3600 = 18 gives "18:00", and 32700 = 9
        // * 3600 + 5 * 60 gives "09:05".
        assertEquals("18:00", load(1).getTime());
        assertEquals("09:05", load(2).getTime());

        // insertCalendarEvent needs both calendar permissions, and it reads the calendars list. An
        // empty cursor is registered for that list so the query has an answer.
        shadowOf((Application) RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        ShadowContentResolver calendar = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        calendar.setCursor(CalendarContract.Calendars.CONTENT_URI, new RoboCursor());
        Utils.insertCalendarEvent(load(1));
        Utils.insertCalendarEvent(load(2));
        List<ShadowContentResolver.InsertStatement> inserts = calendar.getInsertStatements();
        ContentValues evening = inserts.get(0).getContentValues();
        // Show 1 starts at 18:00 and lasts 90 minutes, so it ends at 19:30. Both are checked as
        // minute offsets from mDay.
        assertEquals(mDay + (18 * 60) * 60000L, (long) evening.getAsLong(CalendarContract.Events.DTSTART));
        assertEquals(mDay + (19 * 60 + 30) * 60000L, (long) evening.getAsLong(CalendarContract.Events.DTEND));
        ContentValues morning = inserts.get(1).getContentValues();
        assertEquals(mDay + (9 * 60 + 5) * 60000L, (long) morning.getAsLong(CalendarContract.Events.DTSTART));
        // Show 2 has length 0, so its event ends one hour after its 09:05 start, at 10:05.
        assertEquals(mDay + (10 * 60 + 5) * 60000L, (long) morning.getAsLong(CalendarContract.Events.DTEND));
    }

    /**
     * Builds one show's JSON, using the id for both the id and the title number. The date is mDay
     * in seconds, so every show falls on the same day.
     */
    private String show(long id, int startTime, int length) {
        return String.format("{\"id\":%d,\"address_id\":0,\"place_id\":2,\"type_id\":18,\"title\":\"Спектакль %d\","
                + "\"date\":%d,\"start_time\":%d,\"length_minutes\":%d}", id, id, mDay / 1000, startTime, length);
    }

    private static ScheduleEvent load(long id) {
        // Returns null when no show with that id was stored.
        return Core.getInstance().getDaoSession().getScheduleEventDao().load(id);
    }
}
