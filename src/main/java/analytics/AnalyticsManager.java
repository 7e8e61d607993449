package analytics;

import android.content.Context;

import com.quadarix.bobbleapp.BobbleApp;

/** Opens an analytics session when the app starts ("id_" plus the start time) and flushes the event log when it ends. */
public class AnalyticsManager {
    private static AnalyticsManager instance;

    private AnalyticsManager() {
    }

    public static synchronized AnalyticsManager getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsManager();
        }
        return instance;
    }

    public void start() {
        BobbleApp.sessionId = "id_" + System.currentTimeMillis();
    }

    public void stop() {
        EventLogger.getInstance().flush();
    }
}
