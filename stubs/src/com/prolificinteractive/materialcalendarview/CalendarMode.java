// Stand-in for com.prolificinteractive:material-calendarview 2.x (ThreeTen dates): only 1.4.x is served by the
// package registries reachable here and its API does not fit the callers. Written from the app's callers.
package com.prolificinteractive.materialcalendarview;

/** What one page of the calendar shows: a month (six week rows) or a single week. */
public enum CalendarMode {
    MONTHS(6),
    WEEKS(1);

    final int visibleWeeksCount;

    CalendarMode(int visibleWeeksCount) {
        this.visibleWeeksCount = visibleWeeksCount;
    }
}
