package app.util;

import android.content.Context;

import app.prefs.AppStorage;

/**
 * Applies the user's analytics choice to the analytics, crash and performance SDKs.
 */
public final class TrackerInitializer {

    private TrackerInitializer() {
    }

    public static void init(Context context) {
        AnalyticsTracker.INSTANCE.setAnalyticsEnabled(AppStorage.getInstance().isAnalyticsEnabled());
    }
}
