// Stand-in for com.prolificinteractive:material-calendarview 2.x (ThreeTen dates): only 1.4.x is served by the
// package registries reachable here and its API does not fit the callers. Written from the app's callers.
package com.prolificinteractive.materialcalendarview;

/** What a DayViewDecorator may change on the days it decorates. */
public class DayViewFacade {
    private boolean mDaysDisabled;

    DayViewFacade() {
    }

    /** Disabled days are greyed out and cannot be selected. */
    public void setDaysDisabled(boolean daysDisabled) {
        mDaysDisabled = daysDisabled;
    }

    boolean areDaysDisabled() {
        return mDaysDisabled;
    }
}
