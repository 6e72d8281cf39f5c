/*
 * Forwards app analytics events to the Facebook AppEventsLogger. It maps each
 * AnalyticsManager.Event to a standard event name and renames parameter keys to standard parameter
 * names. The constructor fills both maps, activates the app and creates the single logger it
 * keeps. The timed-event, error and location methods send nothing.
 */
package com.norradex.launcher74507;

import android.os.Bundle;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.norradex.inforino.core.AnalyticsHelper;
import com.norradex.inforino.core.AnalyticsManager.Event;

import java.util.HashMap;
import java.util.Map;

public class FacebookHelper implements AnalyticsHelper {
    private final android.app.Application mContext;
    private final AppEventsLogger mLogger;

    private HashMap<Event, String> mEventMap;
    /**
     * Both page_name and position_id map to the content ID parameter. When one params map holds
     * both, whichever entry the loop reaches last overwrites the other in the Bundle.
     */
    private HashMap<String, String> mParamMap;

    public FacebookHelper(android.app.Application context) {
        mContext = context;

        mEventMap = new HashMap<>();
        mEventMap.put(Event.ApplicationLaunch, AppEventsConstants.EVENT_NAME_ACTIVATED_APP);
        mEventMap.put(Event.ApplicationPageView, AppEventsConstants.EVENT_NAME_VIEWED_CONTENT);
        mEventMap.put(Event.AddedToCart, AppEventsConstants.EVENT_NAME_ADDED_TO_CART);
        mEventMap.put(Event.OrderStarted, AppEventsConstants.EVENT_NAME_INITIATED_CHECKOUT);
        mEventMap.put(Event.OrderCompleted, AppEventsConstants.EVENT_NAME_PURCHASED);

        mParamMap = new HashMap<>();
        mParamMap.put("position_name", AppEventsConstants.EVENT_PARAM_DESCRIPTION);
        mParamMap.put("page_name", AppEventsConstants.EVENT_PARAM_CONTENT_ID);
        mParamMap.put("position_id", AppEventsConstants.EVENT_PARAM_CONTENT_ID);

        AppEventsLogger.activateApp(mContext);
        mLogger = AppEventsLogger.newLogger(mContext);
    }

    @Override
    public void logEvent(Event event) {
        mLogger.logEvent(mEventMap.get(event));
    }

    @Override
    public void logEvent(Event event, Map<String, String> params) {
        Bundle parameters = new Bundle();

        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Keys are renamed through mParamMap while values pass through unchanged, e.g.
            // position_name is stored as the description parameter.
            parameters.putString(mParamMap.get(entry.getKey()), entry.getValue());
        }

        mLogger.logEvent(mEventMap.get(event), parameters);
    }

    @Override
    public void logEvent(String s, Map<String, String> map, boolean b) {
    }

    @Override
    public void endTimedEvent(String s) {
    }

    @Override
    public void endTimedEvent(String s, Map<String, String> map) {
    }

    @Override
    public void logPageViews(String pageName, String position, String positionId) {
        Bundle parameters = new Bundle();
        // Only pageName is sent, as the content ID; position and positionId are dropped.
        parameters.putString(mParamMap.get("page_name"), pageName);

        mLogger.logEvent(mEventMap.get(Event.ApplicationPageView), parameters);
    }

    @Override
    public void logError(String s, String s1, Throwable throwable) {
    }

    @Override
    public void logLocation(double v, double v1) {
    }
}
