/*
 * Passes each analytics call on to every registered AnalyticsHelper in registration order, so
 * callers log once and each backend receives the call. Registration skips a helper already in the
 * list. Event lists the fixed event kinds, each carrying the string key that its toString returns.
 */
package com.norradex.inforino.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AnalyticsManager implements AnalyticsHelper {

    public static final String PARAM_POSITION_ID = "position_id";
    public static final String PARAM_POSITION_NAME = "position_name";
    public static final String PARAM_PAGE_NAME = "page_name";

    /**
     * Helpers kept in registration order; duplicates are judged by each helper's equals.
     */
    private List<AnalyticsHelper> mHelpers = new ArrayList<AnalyticsHelper>();

    /**
     * Adds the helper only if it is not already present, so registering it twice still gives one
     * delivery per call.
     */
    public void registerHelper(AnalyticsHelper helper) {
        if (!mHelpers.contains(helper)) {
            mHelpers.add(helper);
        }
    }

    /**
     * Returns true only if the helper was present and has been removed.
     */
    public boolean unregisterHelper(AnalyticsHelper helper) {
        return mHelpers.remove(helper);
    }

    @Override
    public void logEvent(Event event) {
        // A helper that throws stops delivery to the helpers registered after it.
        for (AnalyticsHelper helper : mHelpers) {
            helper.logEvent(event);
        }
    }

    @Override
    public void logEvent(String name, Map<String, String> parameters, boolean timed) {
        for (AnalyticsHelper helper : mHelpers) {
            helper.logEvent(name, parameters, timed);
        }
    }

    @Override
    public void logEvent(Event event, Map<String, String> parameters) {
        for (AnalyticsHelper helper : mHelpers) {
            helper.logEvent(event, parameters);
        }
    }

    @Override
    public void endTimedEvent(String name, Map<String, String> parameters) {
        for (AnalyticsHelper helper : mHelpers) {
            helper.endTimedEvent(name, parameters);
        }
    }

    @Override
    public void endTimedEvent(String name) {
        for (AnalyticsHelper helper : mHelpers) {
            helper.endTimedEvent(name);
        }
    }

    @Override
    public void logError(String name, String message, Throwable exception) {
        for (AnalyticsHelper helper : mHelpers) {
            helper.logError(name, message, exception);
        }
    }

    @Override
    public void logLocation(double lat, double lon) {
        for (AnalyticsHelper helper : mHelpers) {
            helper.logLocation(lat, lon);
        }
    }

    @Override
    public void logPageViews(String pageName, String positionName, String positionId) {
        for (AnalyticsHelper helper : mHelpers) {
            helper.logPageViews(pageName, positionName, positionId);
        }
    }

    /**
     * toString returns the key, e.g. OrderCompleted prints as "order-complete".
     */
    public enum Event {
        ApplicationLaunch("app-launch"),
        ApplicationPageView("app-page-view"),
        AddedToCart("added-to-cart"),
        OrderStarted("order-start"),
        OrderCompleted("order-complete");

        private String mKey;

        Event(String string) {
            mKey = string;
        }

        @Override
        public String toString() {
            return mKey;
        }
    }
}
