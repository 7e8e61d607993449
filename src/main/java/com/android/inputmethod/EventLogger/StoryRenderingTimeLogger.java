package com.android.inputmethod.EventLogger;

import app.contacts.AnalyticsTracker;

/**
 * Logs how long a story took to show (ms) with its build time, as an event of the app's event log.
 */
public class StoryRenderingTimeLogger {

    private static StoryRenderingTimeLogger instance;

    public static synchronized StoryRenderingTimeLogger getInstance() {
        if (instance == null) {
            instance = new StoryRenderingTimeLogger();
        }
        return instance;
    }

    public void addStoryRenderingTime(long timeMs, long buildTime) {
        AnalyticsTracker.getInstance().trackEvent("RENDERING TIME", "STORY", "story_rendering_time", timeMs + "," + buildTime);
    }
}
