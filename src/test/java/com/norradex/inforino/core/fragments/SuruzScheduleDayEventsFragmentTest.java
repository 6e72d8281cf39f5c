/*
 * Stores six lessons through DatabaseHelper.updateSuruzEvents before each test, with the week
 * offset set to zero. It then asks the static query and date-stepping methods of
 * SuruzScheduleDayEventsFragment what a day shows for a schedule type. The lessons differ in one
 * property each: recurrence every, odd, even or once, an exam flag, an end date before the checked
 * days, and a Tuesday weekday. titles lists event titles in the order the query returns them.
 */
package com.norradex.inforino.core.fragments;

import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.ScheduleType;
import com.norradex.inforino.core.api.v2.SuruzEvents;
import com.norradex.inforino.core.api.v2.SuruzWeekOffset;
import com.norradex.inforino.core.database.DatabaseHelper;
import com.norradex.inforino.core.database.SuruzEvent;
import com.norradex.launcher74507.AppTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Which lessons a day of the university schedule shows: weekday, week parity, the course's dates, exams. */
@RunWith(AppTestRunner.class)
public class SuruzScheduleDayEventsFragmentTest {

    @Before
    public void storeTheLessons() {
        // The offset is stored before the lessons and before any query, so the week parity the
        // asserts expect is not shifted.
        Core.getInstance().setSuruzWeekOffset(Core.getInstance().getGson().fromJson("{\"offset\":0}", SuruzWeekOffset.class));
        // Lessons 1 to 3 share Mondays and a date range and differ only in recurrence. Lesson 4 is
        // a one-day exam on the odd Monday checked, lesson 5 ends before the checked Mondays, and
        // lesson 6 falls on Tuesdays.
        String events = "{\"events\":["
                + event(1, "Каждую неделю", "MONDAY", "EVERY", day(2026, Calendar.NOVEMBER, 2), day(2027, Calendar.JANUARY, 31), "1", false) + ","
                + event(2, "По нечётным", "MONDAY", "ODD", day(2026, Calendar.NOVEMBER, 2), day(2027, Calendar.JANUARY, 31), "2", false) + ","
                + event(3, "По чётным", "MONDAY", "EVEN", day(2026, Calendar.NOVEMBER, 2), day(2027, Calendar.JANUARY, 31), "3", false) + ","
                + event(4, "Экзамен", "MONDAY", "ONCE", day(2026, Calendar.DECEMBER, 14), day(2026, Calendar.DECEMBER, 14), "4", true) + ","
                + event(5, "Закончился", "MONDAY", "EVERY", day(2026, Calendar.SEPTEMBER, 7), day(2026, Calendar.NOVEMBER, 30), "5", false) + ","
                + event(6, "Вторник", "TUESDAY", "EVERY", day(2026, Calendar.NOVEMBER, 2), day(2027, Calendar.JANUARY, 31), "1", false)
                + "]}";
        DatabaseHelper.updateSuruzEvents(Core.getInstance().getGson().fromJson(events, SuruzEvents.class));
    }

    @Test
    public void aDayShowsItsWeekdaysLessonsOfTheWeeksParityWithinTheCoursesDates() {
        Date oddMonday = day(2026, Calendar.DECEMBER, 14);   // week 51
        Date evenMonday = day(2026, Calendar.DECEMBER, 21);
        // Закончился is absent because its end date has passed, and Вторник because of its
        // weekday; the odd and even lessons alternate between the two Mondays, a week apart.
        assertEquals(Arrays.asList("Каждую неделю", "По нечётным"), titles(ScheduleType.Subgroup, oddMonday));
        assertEquals(Arrays.asList("Каждую неделю", "По чётным"), titles(ScheduleType.Subgroup, evenMonday));
        // exams only in the exams view, a teacher sees both
        assertEquals(Arrays.asList("Экзамен"), titles(ScheduleType.Exams, oddMonday));
        // The teacher view merges the regular lessons of the day's parity with the exam.
        assertEquals(Arrays.asList("Каждую неделю", "По нечётным", "Экзамен"), titles(ScheduleType.Teacher, oddMonday));
        assertEquals(Arrays.asList(), titles(ScheduleType.Exams, evenMonday));
    }

    @Test
    public void theNextAndPreviousDaysAreTheNearestWithLessons() {
        // From a Tuesday, the next day with subgroup lessons is the following Monday: the day
        // given is not counted, and the days in between have none.
        assertEquals(day(2026, Calendar.DECEMBER, 21),
                SuruzScheduleDayEventsFragment.findNextDate(ScheduleType.Subgroup, day(2026, Calendar.DECEMBER, 15)));
        // Backwards from that Monday, the nearest earlier day with lessons is the previous
        // Tuesday, which has the weekly Tuesday lesson.
        assertEquals(day(2026, Calendar.DECEMBER, 15),
                SuruzScheduleDayEventsFragment.findPrevDate(ScheduleType.Subgroup, day(2026, Calendar.DECEMBER, 21)));
        // a day without lessons gives way to the next one
        assertEquals(day(2026, Calendar.DECEMBER, 21),
                SuruzScheduleDayEventsFragment.findNowDate(ScheduleType.Subgroup, day(2026, Calendar.DECEMBER, 17)));
    }

    private static List<String> titles(ScheduleType type, Date date) {
        List<String> titles = new ArrayList<>();
        for (SuruzEvent event : SuruzScheduleDayEventsFragment.getEventsQuery(type, date).list()) {
            titles.add(event.getTitle());
        }
        return titles;
    }

    /**
     * Dates become Unix seconds through getTime() / 1000. The title and lesson are inserted into
     * the JSON as they are, so they must not contain quotes.
     */
    private static String event(long id, String title, String weekday, String recurrence, Date start, Date end,
                                String lesson, boolean exam) {
        return String.format("{\"id\":%d,\"title\":\"%s\",\"faculty_id\":1,\"study_type_id\":1,\"weekday\":\"%s\","
                        + "\"recurrence\":\"%s\",\"start_date\":%d,\"end_date\":%d,\"lesson\":\"%s\",\"exam\":%b,\"optional\":false}",
                id, title, weekday, recurrence, start.getTime() / 1000, end.getTime() / 1000, lesson, exam);
    }

    private static Date day(int year, int month, int day) {
        // Local midnight in the default time zone; month is the zero-based Calendar constant.
        return new GregorianCalendar(year, month, day).getTime();
    }
}
