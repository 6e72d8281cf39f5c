// Stand-in for com.prolificinteractive:material-calendarview 2.x (ThreeTen dates): only 1.4.x is served by the
// package registries reachable here and its API does not fit the callers. Written from the app's callers.
package com.prolificinteractive.materialcalendarview;

/** Changes how the days it picks are shown (see DayViewFacade). */
public interface DayViewDecorator {
    boolean shouldDecorate(CalendarDay day);

    void decorate(DayViewFacade view);
}
