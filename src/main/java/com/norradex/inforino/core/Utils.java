/*
 * Static helpers used across the app, built around the Core singleton, which supplies resources,
 * the content resolver, styling and the DAO session. They cover dp-to-pixel scaling, Unix-second
 * date conversion with Gson adapters, fragment and bundle equality, device calendar events and
 * reminders through CalendarContract, Monday-first weekday numbers, minute-normalized and midnight
 * calendars, image URL lookup through the price catalogue tree, reverse geocoding, LocalDate
 * conversion and keyword highlighting. The calendar methods chain together: insertEventReminder
 * finds the event with getCalendarEvent or creates it with insertCalendarEvent, and
 * deleteCalendarEvent removes a reminder before its event. Events are found again by title,
 * formatted location text and start millis, so insertion and lookup must build these values
 * identically.
 */
package com.norradex.inforino.core;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.norradex.inforino.core.database.Address;
import com.norradex.inforino.core.database.PriceCategory;
import com.norradex.inforino.core.database.PriceCategoryDao;
import com.norradex.inforino.core.database.PriceProduct;
import com.norradex.inforino.core.database.PriceProductDao;
import com.norradex.inforino.core.database.PriceProductToCategory;
import com.norradex.inforino.core.database.PriceProductToCategoryDao;
import com.norradex.inforino.core.database.ScheduleEvent;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.threeten.bp.DateTimeUtils;
import org.threeten.bp.LocalDate;
import org.threeten.bp.ZoneId;

import trikita.log.Log;

public class Utils {
    private static final String TAG = "Utils";

    /**
     * Converts dp to pixels by multiplying by the screen density and adding 0.5 so the int cast
     * rounds to nearest; e.g. 10 dp at density 2.625 gives 26.25 + 0.5, which truncates to 26.
     */
    public static int ScaleToPixels(int source) {
        DisplayMetrics metrics = Core.getInstance().getResources().getDisplayMetrics();
        return (int) (source * metrics.density + 0.5f);
    }

    /**
     * Seconds are multiplied by the long 1000L so the product is computed in long arithmetic and
     * cannot overflow int.
     */
    public static Date dateFromUnixTimestamp(long seconds)
    {
        return new Date(seconds * 1000L);
    }

    /**
     * Gson adapter writing a Date as Unix seconds; toUnixTime returns a String, so the JSON value
     * is a string primitive such as "90" for a Date of 90500 ms, and null dates become JSON null.
     */
    public static class UnixTimeSerializer implements JsonSerializer<Date> {
        @Override
        public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
            if (src == null)
                return JsonNull.INSTANCE;
            return new JsonPrimitive(toUnixTime(src));
        }
    }
    /**
     * Reads Unix seconds back into a Date; JsonPrimitive.getAsLong accepts both numeric and
     * numeric-string primitives, so values written by UnixTimeSerializer round-trip, losing the
     * sub-second part.
     */
    public static class UnixTimeDeserializer implements JsonDeserializer<Date> {
        @Override
        public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            if (json.isJsonNull())
                return null;
            return fromUnixTime(json.getAsLong());
        }
    }

    public static String toUnixTime(Date date)
    {
        return Long.toString(dateToUnixTime(date));
    }

    /**
     * Integer division drops milliseconds, e.g. 1999 ms gives 1 second; a null date throws
     * NullPointerException.
     */
    public static Long dateToUnixTime(Date date)
    {
        return date.getTime() / 1000L;
    }

    public static Date fromUnixTime(long unixTime)
    {
        return new Date(unixTime * 1000L);
    }

    /**
     * Two fragments count as equal when both are null, or when they have the same runtime class
     * and equalBundles accepts their argument bundles; instance identity plays no part.
     */
    public static boolean equalFragments(Fragment f1, Fragment f2) {
        boolean isFirstFragmentNull = f1 != null && f2 == null;
        boolean isSecondFragmentNull = f1 == null && f2 != null;
        boolean areFragmentsNull = f1 == null && f2 == null;

        if (areFragmentsNull) {
            return true;
        } else if (isFirstFragmentNull || isSecondFragmentNull) {
            return false;
        } else {
            boolean areEqualClass = f1.getClass().equals(f2.getClass());
            boolean areEqualBundles = equalBundles(f1.getArguments(), f2.getArguments());

            return areEqualClass && areEqualBundles;
        }
    }

    /**
     * The size check lets the loop walk only bundle1's keys: each key must also be found in
     * bundle2, so equal sizes mean equal key sets. Nested bundles are compared recursively, and
     * all other values with equals, so arrays match only when they are the same object.
     */
    private static boolean equalBundles(Bundle bundle1, Bundle bundle2) {
        boolean isFirstBundleNull = bundle1 != null && bundle2 == null;
        boolean isSecondBundleNull = bundle1 == null && bundle2 != null;
        boolean areBundlesNull = bundle1 == null && bundle2 == null;

        if (areBundlesNull) {
            return true;
        } else if (isFirstBundleNull || isSecondBundleNull) {
            return false;
        } else if (bundle1.size() != bundle2.size()) {
            return false;
        } else {
            for (String key : bundle1.keySet()) {
                Object value1 = bundle1.get(key);
                Object value2 = bundle2.get(key);

                boolean isValue1NestedBundle = value1 instanceof Bundle;
                boolean isValue2NestedBundle = value2 instanceof Bundle;

                if (isValue1NestedBundle && isValue2NestedBundle) {
                    // Рекурсивное сравнение вложенных Bundle
                    if (!equalBundles((Bundle) value1, (Bundle) value2)) {
                        return false;
                    }
                } else if (value1 == null) {
                    // Bundle.get returns null both for a missing key and for a stored null, so a
                    // null value only matches when bundle2 actually contains the key.
                    if (!(value2 == null && bundle2.containsKey(key))) {
                        return false;
                    }
                } else if (!value1.equals(value2)) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Column positions in CALENDAR_PROJECTION; they must stay in step with the order of that
     * array.
     */
    private static final int PROJECTION_ID_INDEX = 0;
    private static final int PROJECTION_ACCOUNT_NAME_INDEX = 1;
    private static final int PROJECTION_DISPLAY_NAME_INDEX = 2;
    private static final int PROJECTION_OWNER_ACCOUNT_INDEX = 3;
    public static final String[] CALENDAR_PROJECTION = new String[] {
            CalendarContract.Calendars._ID,                           // 0
            CalendarContract.Calendars.ACCOUNT_NAME,                  // 1
            CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,         // 2
            CalendarContract.Calendars.OWNER_ACCOUNT                  // 3
    };

    /**
     * Returns the id of the first writable calendar row, which the IS_PRIMARY DESC sort puts first
     * when a primary calendar exists; it falls back to 1 when READ_CALENDAR is not granted or no
     * row is returned. The SparseArray of id to display name is only filled and logged.
     */
    public static int selectCalendar(){
        int calendarId = 1;

        if (ContextCompat.checkSelfPermission(Core.getInstance(), android.Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
            ContentResolver cr = Core.getInstance().getContentResolver();
            // Submit the query and get a Cursor object back: the calendars events can be added to, the primary one first
            Cursor cur = cr.query(CalendarContract.Calendars.CONTENT_URI, CALENDAR_PROJECTION,
                    CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + " >= " + CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR,
                    null, CalendarContract.Calendars.IS_PRIMARY + " DESC");

            // Use the cursor to step through the returned records
            SparseArray<String> calendars = new SparseArray<>();
            while (cur.moveToNext()) {
                // The map is empty only while the first row is read, so only that row's id is
                // kept.
                if (calendars.size() == 0) {
                    calendarId = cur.getInt(PROJECTION_ID_INDEX);
                }

                // Get the field values
                String calDisplayNameString = cur.getString(PROJECTION_DISPLAY_NAME_INDEX);
                calendars.put(cur.getInt(PROJECTION_ID_INDEX),calDisplayNameString);
                Log.d(TAG, String.format("%d : %s", cur.getInt(PROJECTION_ID_INDEX),calDisplayNameString));
            }
            cur.close();
        }
        return calendarId;
    }

    /**
     * Reuses the event matching the schedule or inserts a new one, then adds an alert reminder
     * that fires the given minutes before the start. It returns the reminder's row id parsed from
     * the last segment of the returned URI, or null without WRITE_CALENDAR. If READ_CALENDAR is
     * missing, getCalendarEvent yields null and a new event is inserted.
     */
    public static Long insertEventReminder(ScheduleEvent schedule, Integer minutes){

        if (ContextCompat.checkSelfPermission(Core.getInstance(), android.Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
            Long eventToGetId = Utils.getCalendarEvent(schedule);
            if (eventToGetId == null)
                eventToGetId = Utils.insertCalendarEvent(schedule);

            ContentResolver cr = Core.getInstance().getContentResolver();
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Reminders.EVENT_ID, eventToGetId);
            values.put(CalendarContract.Reminders.MINUTES, minutes);
            values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);

            Uri uri = cr.insert(CalendarContract.Reminders.CONTENT_URI, values);

            return Long.parseLong(uri.getLastPathSegment());
        }
        return null;

    }

    /**
     * Returns {reminder id, minutes} taken from the first reminder row of the matched event, or
     * null when permission, the event or any reminder is missing. Indexes 0 and 2 refer to
     * EVENT_REMINDER_PROJECTION.
     */
    public static Long[] getEventReminder(ScheduleEvent schedule){

        Long[] result = null;
        if (ContextCompat.checkSelfPermission(Core.getInstance(), android.Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
            Long calendarEventId = Utils.getCalendarEvent(schedule);
            if (calendarEventId == null)
                return result;
            ContentResolver cr = Core.getInstance().getContentResolver();
            String[] EVENT_REMINDER_PROJECTION = {
                    CalendarContract.Reminders._ID,
                    CalendarContract.Reminders.EVENT_ID,
                    CalendarContract.Reminders.MINUTES
            };
            // The event id is bound through the ? placeholder as a string argument rather than
            // concatenated into the selection.
            Cursor eventReminderCursor = cr.query(CalendarContract.Reminders.CONTENT_URI,
                    EVENT_REMINDER_PROJECTION,
                    String.format(" %s = ? ",
                            EVENT_REMINDER_PROJECTION[1]),
                    new String[]{calendarEventId.toString()},
                    null);
            if(eventReminderCursor.getCount() > 0){
                eventReminderCursor.moveToFirst();
                Log.d(TAG, "eventReminderCursor: " + eventReminderCursor.getCount() + " " + eventReminderCursor.getLong(0));
                result = new Long[]{eventReminderCursor.getLong(0), eventReminderCursor.getLong(2)};
            }
            eventReminderCursor.close();

        }
        return result;

    }

    /**
     * Removes only the first reminder that getEventReminder reports, so an event with several
     * reminders needs repeated calls.
     */
    public static void deleteEventReminder(ScheduleEvent schedule){
        if (ContextCompat.checkSelfPermission(Core.getInstance(), android.Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {

            ContentResolver cr = Core.getInstance().getContentResolver();

            Long[] eventReminderId = Utils.getEventReminder(schedule);
            if (eventReminderId != null){
                Uri deleteUri = ContentUris.withAppendedId(CalendarContract.Reminders.CONTENT_URI, eventReminderId[0]);
                cr.delete(deleteUri, null, null);
            }

        }
    }

    /**
     * Writes a new event into the calendar chosen by selectCalendar, coloured with the app style's
     * first colour, and returns its row id, or null without WRITE_CALENDAR. The location text is
     * "lat,lon (address)" formatted with %f in the default locale, which getCalendarEvent
     * reproduces for matching.
     */
    public static Long insertCalendarEvent(ScheduleEvent schedule){
        if (ContextCompat.checkSelfPermission(Core.getInstance(), android.Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
            ContentResolver cr = Core.getInstance().getContentResolver();
            ContentValues values = new ContentValues();

            values.put(CalendarContract.Events.CALENDAR_ID, selectCalendar());
            int color1 = Core.getInstance().getApplicationStyle().getColor1();
            values.put(CalendarContract.Events.EVENT_COLOR, color1);
            values.put(CalendarContract.Events.TITLE, schedule.getTitle());
            values.put(CalendarContract.Events.DESCRIPTION, schedule.getDescription());

            Address address = Core.getInstance().getDaoSession().getAddressDao().load(schedule.getAddressId());
            if (address != null)
                values.put(CalendarContract.Events.EVENT_LOCATION,
                        String.format("%f,%f (%s)", address.getLatitude(), address.getLongitude(), address.getAddress()));

            // setTime replaces the fields that the helper set, so the start is the stored date's
            // own instant plus startTime seconds; e.g. a date at local midnight with startTime
            // 34200 gives 09:30.
            Calendar calendar = Utils.getNormalizedMidnightCalendar();
            calendar.setTime(schedule.getDate());
            calendar.add(Calendar.SECOND, schedule.getStartTime());

            // The event uses the device's default time zone, the same one in which the start was
            // computed.
            values.put(CalendarContract.Events.EVENT_TIMEZONE, calendar.getTimeZone().getID());
            values.put(CalendarContract.Events.DTSTART, calendar.getTimeInMillis());

            // End = start + length; e.g. a 09:30 start with length 90 ends at 11:00, and a null or
            // zero length ends at 10:30.
            Integer minutes = schedule.getLengthMinutes();
            // Without a length the event lasts one hour
            calendar.add(Calendar.MINUTE, minutes == null || minutes == 0 ? 60 : minutes);
            values.put(CalendarContract.Events.DTEND, calendar.getTimeInMillis());

            Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, values);
            return Long.parseLong(uri.getLastPathSegment());
        }
        return null;

    }

    /**
     * Looks up the event for a schedule by title and location text (LIKE with COLLATE UNICODE) and
     * the exact DTSTART in millis, skipping rows flagged DELETED. Returns the first matching id,
     * or null when READ_CALENDAR is missing or nothing matches.
     */
    public static Long getCalendarEvent(ScheduleEvent schedule){
        Long result = null;
        if (ContextCompat.checkSelfPermission(Core.getInstance(), android.Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
            ContentResolver cr = Core.getInstance().getContentResolver();

            // The start must be computed exactly as in insertCalendarEvent, since DTSTART is
            // compared for equality.
            Calendar calendar = Utils.getNormalizedMidnightCalendar();
            calendar.setTime(schedule.getDate());
            calendar.add(Calendar.SECOND, schedule.getStartTime());


            String[] EVENT_PROJECTION = {
                    CalendarContract.Events._ID,
                    CalendarContract.Events.TITLE,
                    CalendarContract.Events.EVENT_LOCATION,
                    CalendarContract.Events.DTSTART,
                    CalendarContract.Events.DELETED
            };
            Address address = Core.getInstance().getDaoSession().getAddressDao().load(schedule.getAddressId());

            String eventLocation = String.format("%f,%f (%s)", address.getLatitude(), address.getLongitude(), address.getAddress());
            Cursor eventCursor = cr.query(CalendarContract.Events.CONTENT_URI,
                    EVENT_PROJECTION,
                    String.format(" %s LIKE ? COLLATE UNICODE AND %s LIKE ? COLLATE UNICODE AND %s = ? AND %s != 1 ",
                            EVENT_PROJECTION[1], EVENT_PROJECTION[2], EVENT_PROJECTION[3], EVENT_PROJECTION[4]),
                    new String[]{schedule.getTitle(), eventLocation, Long.toString(calendar.getTimeInMillis())},
                    null);
            if(eventCursor.getCount() > 0){
                eventCursor.moveToFirst();
                Log.d(TAG, "eventCursor: " + eventCursor.getCount() + " " + eventCursor.getLong(0) + " " + eventCursor.getString(1));
                result = eventCursor.getLong(0);
            }
            eventCursor.close();

        }
        return result;
    }

    /**
     * Deletes the reminder first, then the matched event itself.
     */
    public static void deleteCalendarEvent(ScheduleEvent schedule){
        if (ContextCompat.checkSelfPermission(Core.getInstance(), android.Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
            deleteEventReminder(schedule);

        ContentResolver cr = Core.getInstance().getContentResolver();


        Long eventToRemoveId = Utils.getCalendarEvent(schedule);
        if (eventToRemoveId != null){
            Uri deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventToRemoveId);
            cr.delete(deleteUri, null, null);
        }


        }

    }

    /**
     * Maps Calendar weekday constants (Sunday 1 through Saturday 7) to Monday-first numbers 1
     * through 7; any other value falls through the default into the Sunday case and yields 7.
     */
    public static Long getNormalizedDayOfWeek(int dayofWeek) {
        switch (dayofWeek) {
            case Calendar.MONDAY:
                return 1l;
            case Calendar.TUESDAY:
                return 2l;
            case Calendar.WEDNESDAY:
                return 3l;
            case Calendar.THURSDAY:
                return 4l;
            case Calendar.FRIDAY:
                return 5l;
            case Calendar.SATURDAY:
                return 6l;
            default:
            case Calendar.SUNDAY:
                return 7l;
        }
    }

    /**
     * Checks whether the current time lies inclusively between two "H:m:s" times of the current
     * day. If end parses before start, end moves to the next day, e.g. 22:00:00 to 03:00:00 makes
     * the end 03:00 tomorrow. A parse failure is reported to Crashlytics and yields false.
     */
    public static boolean nowIsBetween(String start, String end){
        java.util.Date currentDate = new java.util.Date();
        // The trailing space in the pattern separates the date from the appended time, so the
        // joined string fits the "yyyy-MM-dd k:m:s" parser.
        String currentDateString = new SimpleDateFormat("yyyy-MM-dd ", Locale.getDefault()).format(currentDate);
        SimpleDateFormat formatter;
        formatter = new SimpleDateFormat("yyyy-MM-dd k:m:s", Locale.getDefault());
        try {
            java.util.Date startDate = formatter.parse(currentDateString + start);
            java.util.Date endDate   = formatter.parse(currentDateString + end);
            if (endDate.before(startDate)){
                //в качестве крайней даты (напр, работает до 3 часов ночи t2) рассматриваем следующий день
                Calendar c = Calendar.getInstance();
                c.setTime(endDate);
                c.add(Calendar.DAY_OF_YEAR, 1);
                endDate = c.getTime();
            }
            Log.d(TAG, String.format("Parsed (%s -> %s)", startDate.toString(), endDate.toString()));
            if ((currentDate.after(startDate) || currentDate.equals(startDate)) && (currentDate.before(endDate) || currentDate.equals(endDate) )) {
                Log.d(TAG, "It is now");
                return true;
            }
        } catch (ParseException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return false;
    }

    public static Long getDayOfWeek(){
        return getDayOfWeek(0);
    }

    /**
     * Shifts today by the given number of days before normalizing; e.g. -1 on a Monday gives 7.
     */
    public static Long getDayOfWeek(int days){
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, days);
        return Utils.getNormalizedDayOfWeek(calendar.get(Calendar.DAY_OF_WEEK));
    }

    /**
     * Array order is yesterday first, then today.
     */
    public static Long[] getYesterdayAndTodayDayOfWeek(){
        Long yesterday = getDayOfWeek(-1);
        Long today = getDayOfWeek();
        return new Long[]{yesterday, today};
    }

    /**
     * A calendar for now with seconds and milliseconds zeroed and weeks starting on Monday.
     */
    public static Calendar getNormalizedCalendar(){
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek (Calendar.MONDAY);
        calendar.set(Calendar.SECOND, 0);  //Получения времени в формате 09:00 (с последующим переключением секунд на 00)
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * Builds on getNormalizedCalendar and also zeroes hour and minute, giving local midnight of
     * today.
     */
    public static Calendar getNormalizedMidnightCalendar(){
        Calendar calendar = getNormalizedCalendar();
        calendar.set(Calendar.HOUR_OF_DAY, 0);  //Получения времени в формате 00:00
        calendar.set(Calendar.MINUTE, 0);
        return calendar;
    }

    /**
     * Builds a resize URL from the photo id and size; a null or non-positive id yields null.
     */
    public static String getResizedImageUrl(Long id, int size, int upperSize){
        if (id != null && id > 0)
            return String.format("http://photos.example/panel/showfoto.php?id=%d&resize=%d", id, size);
        return null;
    }

    public static String getResizedPngImageUrl(Long id, int size, int upperSize){
        if (id != null && id > 0)
            return String.format("http://photos.example/panel/showfoto.php?id=%d&resize=%d", id, size);
        return null;
    }

    public static String getResizedImageUrl(Long id, int size){
        return getResizedImageUrl(id, size, size);
    }

    /**
     * Depth-first search for a preview image: the entry's own first image, then for categories
     * each non-deleted product linked through the join table, then each non-deleted child
     * category, both ordered by ExternalSort and then Title. The first URL found wins; null means
     * nothing in the subtree has a photo.
     */
    public static String getImageRecursive(PriceListEntry entry, int imageSize){
        //Проверка наличия у товара изображения
        List<PhotoEntry> images = entry.getImages();
        if (images.size() > 0)
            return getResizedImageUrl(images.get(0).getId(), imageSize); //Возвращаем первый встреченный url

        if (entry instanceof PriceCategory) {
            //Выборка товаров из категории
            List<PriceProductToCategory> products = Core.getInstance().getDaoSession().getPriceProductToCategoryDao().queryBuilder()
                    .where(PriceProductToCategoryDao.Properties.CategoryId.eq(entry.getId()))
                    .list();
            // Product ids collected from the join rows feed the IN condition of the product query.
            List<Long> ids = new ArrayList<>();
            for (PriceProductToCategory productToCategory : products){
                ids.add(productToCategory.getProductId());
            }

            List<PriceProduct> priceProducts = Core.getInstance().getDaoSession().getPriceProductDao().queryBuilder()
                    .where(PriceProductDao.Properties.Id.in(ids), PriceProductDao.Properties.Deleted.eq(false))
                    .orderAsc(PriceProductDao.Properties.ExternalSort, PriceProductDao.Properties.Title)
                    .listLazy();



            //Проверяем, есть ли у товаров категории фотографии
            for (PriceProduct priceProduct : priceProducts){
                // For a product the recursion only checks its own images, since the category
                // branch does not apply.
                String imageUrl = getImageRecursive(priceProduct, imageSize);
                if (imageUrl != null)
                    return imageUrl;  //Возвращаем первый встреченный url
            }

            List<PriceCategory> priceCategories = Core.getInstance().getDaoSession().getPriceCategoryDao().queryBuilder()
                    .where(PriceCategoryDao.Properties.ParentId.eq(entry.getId()), PriceCategoryDao.Properties.Deleted.eq(false))
                    .orderAsc(PriceCategoryDao.Properties.ExternalSort, PriceCategoryDao.Properties.Title)
                    .listLazy();

            //От первой категории проверяем на наличие дочерних категорий и их фотографий
            for (PriceCategory priceCategory : priceCategories){
                String imageUrl = getImageRecursive(priceCategory, imageSize);
                if (imageUrl != null)
                    return imageUrl;  //Возвращаем первый встреченный url
            }
        }

        return null;
    }

    /**
     * Reverse-geocodes to at most one result in the default locale; returns null when none is
     * found, and the Geocoder's IOException propagates to the caller.
     */
    public static android.location.Address getPlaceFromLatLong(Context context, LatLng latLng) throws IOException {
        Geocoder geocoder;
        List<android.location.Address> addresses;
        geocoder = new Geocoder(context, Locale.getDefault());

        addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1); // Here 1 represent max location result to returned

        return addresses.isEmpty() ? null : addresses.get(0);
    }

    public static LocalDate localDateFromDate(Date date)
    {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        return localDateFromCalendar(cal);
    }

    /**
     * Calendar months are zero-based, so 1 is added; e.g. MONTH 0 becomes LocalDate month 1.
     */
    public static LocalDate localDateFromCalendar(Calendar calendar)
    {
            return LocalDate.of(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Takes the start of the day in the system time zone and converts that instant to a Date
     * through threetenbp.
     */
    public static Date dateFromLocalDate(LocalDate localDate)
    {
        return DateTimeUtils.toDate(localDate.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    public static Calendar calendarFromLocalDate(LocalDate localDate)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dateFromLocalDate(localDate));

        return calendar;
    }

    /**
     * Highlights every occurrence of keyword with the given text appearance plus the view's
     * current text colour. Fresh span objects are created after each match because a span instance
     * can only be attached at one place. Scanning resumes at index + 1, so overlapping matches
     * count, e.g. "aa" in "aaa" at 0 and 1.
     */
    public static void setTextAppearanceSpan(TextView textView, String keyword, int style) {
        String content = textView.getText().toString();
        int start = 0;
        int index = content.indexOf(keyword, 0);
        Spannable spannable = new SpannableString(textView.getText());
        TextAppearanceSpan highlightSpan = new TextAppearanceSpan(textView.getContext(), style);
        ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(textView.getCurrentTextColor());
        while (start < content.length() && index != -1) {
            index = content.indexOf(keyword, start);
            if (index == -1) {
              break;
            }
            else {
                spannable.setSpan(highlightSpan, index, index + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(foregroundSpan, index, index + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The text is reset after every added span, so the view shows the spannable with
                // all matches marked so far.
                textView.setText(spannable, TextView.BufferType.SPANNABLE);
                highlightSpan = new TextAppearanceSpan(textView.getContext(), style);
                foregroundSpan = new ForegroundColorSpan(textView.getCurrentTextColor());
            }

            start = index + 1;
        }
    }
}
