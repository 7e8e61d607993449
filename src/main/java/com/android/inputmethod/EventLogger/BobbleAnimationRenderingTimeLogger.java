package com.android.inputmethod.EventLogger;

import app.contacts.AnalyticsTracker;

/**
 * Logs the size and the total rendering time (ms) of each animation the 2D engine renders, as
 * events of the app's event log.
 */
public class BobbleAnimationRenderingTimeLogger {

    private static BobbleAnimationRenderingTimeLogger instance;

    public static synchronized BobbleAnimationRenderingTimeLogger getInstance() {
        if (instance == null) {
            instance = new BobbleAnimationRenderingTimeLogger();
        }
        return instance;
    }

    public void addGifWidthHeight(long width, long height) {
        AnalyticsTracker.getInstance().trackEvent("RENDERING TIME", "GIF", "gif_width_height", width + "x" + height);
    }

    public void addGifTotalRunningTimes(long timeMs) {
        AnalyticsTracker.getInstance().trackEvent("RENDERING TIME", "GIF", "gif_total_running_time", String.valueOf(timeMs));
    }
}
