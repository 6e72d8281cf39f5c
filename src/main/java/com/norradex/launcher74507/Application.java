/*
 * Application subclass that runs Core's own onCreate first, then registers two analytics helpers
 * with getAnalytics(). The first is an Adjust helper given tokens for five events, the second a
 * Facebook helper.
 */
package com.norradex.launcher74507;

import android.content.Context;

import androidx.multidex.MultiDex;

import com.norradex.inforino.core.AnalyticsManager;
import com.norradex.inforino.core.Core;

public class Application extends Core {
    @Override
    public void onCreate() {
        super.onCreate();

        // Only the five events given tokens here reach Adjust, because AdjustHelper drops unmapped
        // events.
        AdjustHelper adjust = new AdjustHelper(this);
        adjust.setEventAlias(AnalyticsManager.Event.ApplicationLaunch, "4x1q9v");
        adjust.setEventAlias(AnalyticsManager.Event.ApplicationPageView, "ech3xv");
        adjust.setEventAlias(AnalyticsManager.Event.AddedToCart, "lexxv0");
        adjust.setEventAlias(AnalyticsManager.Event.OrderStarted, "yxwc1r");
        adjust.setEventAlias(AnalyticsManager.Event.OrderCompleted, "17wto0");
        getAnalytics().registerHelper(adjust);

        getAnalytics().registerHelper(new FacebookHelper(this));
    }

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex.install runs once the base context is attached, which is before onCreate.
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
