/*
 * Declares the analytics calls the app can make: enum or named events, timed events with matching
 * end calls, errors, locations and page views.
 */
package com.norradex.inforino.core;

import java.util.Map;

public interface AnalyticsHelper {

    void logEvent(AnalyticsManager.Event event);
    void logEvent(String name, Map<String, String> parameters, boolean timed);
    void logEvent(AnalyticsManager.Event event, Map<String, String> parameters);
    void endTimedEvent(String name, Map<String, String> parameters);
    void endTimedEvent(String name);
    void logError(String name, String message, Throwable exception);
    void logLocation(double lat, double lon);
    void logPageViews(String pageName, String positionName, String positionId);
}
