/*
 * Forwards app analytics events to the Adjust SDK, turning each AnalyticsManager.Event into an
 * event token registered through setEventAlias. The constructor starts the SDK in production mode
 * with error-only logging. It also registers activity lifecycle callbacks so the SDK is told of
 * resumes and pauses. Events without a registered token are dropped, and the timed-event, error
 * and location methods send nothing.
 */
package com.norradex.launcher74507;

import android.app.Activity;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.norradex.inforino.core.AnalyticsHelper;
import com.norradex.inforino.core.AnalyticsManager;

import java.util.HashMap;
import java.util.Map;

class AdjustHelper implements AnalyticsHelper {
    private Application mContext;
    /**
     * Maps each event to its token; filled only by setEventAlias, where a second call for the same
     * event replaces the earlier token.
     */
    private Map<AnalyticsManager.Event, String> mCodeMap;

    public AdjustHelper(Application application) {
        mContext = application;
        mCodeMap = new HashMap<>();

        // The app token is read from a string resource.
        AdjustConfig config = new AdjustConfig(mContext,
                mContext.getString(R.string.adjust_app_token),
                AdjustConfig.ENVIRONMENT_PRODUCTION);
        config.setLogLevel(LogLevel.ERROR);
        Adjust.onCreate(config);

        mContext.registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
    }

    @Override
    public void logEvent(AnalyticsManager.Event event) {
        // Events with no alias are skipped rather than tracked without a token.
        if (mCodeMap.containsKey(event)) {
            Adjust.trackEvent(new AdjustEvent(mCodeMap.get(event)));
        }
    }

    @Override
    public void logEvent(AnalyticsManager.Event event, Map<String, String> params) {
        if (mCodeMap.containsKey(event)) {
            AdjustEvent adjustEvent = new AdjustEvent(mCodeMap.get(event));

            // Each entry becomes a partner parameter under its own key; a null map throws
            // NullPointerException here.
            for (Map.Entry<String, String> param : params.entrySet()) {
                adjustEvent.addPartnerParameter(param.getKey(), param.getValue());
            }

            Adjust.trackEvent(adjustEvent);
        }
    }

    @Override
    public void logEvent(String event, Map<String, String> params, boolean timed) {
    }

    @Override
    public void endTimedEvent(String event) {
    }

    @Override
    public void endTimedEvent(String event, Map<String, String> params) {
    }

    @Override
    public void logPageViews(String pageName, String position, String positionId) {
        // Only pageName is sent, under the key page_name; position and positionId are not
        // forwarded.
        if (mCodeMap.containsKey(AnalyticsManager.Event.ApplicationPageView)) {
            AdjustEvent event = new AdjustEvent(mCodeMap.get(AnalyticsManager.Event.ApplicationPageView));
            event.addPartnerParameter("page_name", pageName);

            Adjust.trackEvent(event);
        }
    }

    @Override
    public void logError(String s, String s1, Throwable throwable) {
    }

    @Override
    public void logLocation(double v, double v1) {
    }

    public void setEventAlias(AnalyticsManager.Event event, String alias) {
        mCodeMap.put(event, alias);
    }

    /**
     * Static nested class with no reference to the helper; it passes only activity resume and
     * pause on to the SDK.
     */
    private static final class AdjustLifecycleCallbacks implements android.app.Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
