package com.android.inputmethod.EventLogger;

import app.contacts.AnalyticsTracker;

/**
 * Logs the size and the total rendering time (ms) of each buggy animation the 2D engine renders,
 * as events of the app's event log.
 */
public class BuggyRenderingTimeLogger {

    private static BuggyRenderingTimeLogger instance;

    public static synchronized BuggyRenderingTimeLogger getInstance() {
        if (instance == null) {
            instance = new BuggyRenderingTimeLogger();
        }
        return instance;
    }

    public void addBuggyWidthHeight(long width, long height) {
        AnalyticsTracker.getInstance().trackEvent("RENDERING TIME", "BUGGY", "buggy_width_height", width + "x" + height);
    }

    public void addBuggyTotalRunningTimes(long timeMs) {
        AnalyticsTracker.getInstance().trackEvent("RENDERING TIME", "BUGGY", "buggy_total_running_time", String.valueOf(timeMs));
    }
}
