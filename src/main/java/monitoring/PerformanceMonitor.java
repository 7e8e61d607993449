package monitoring;

import android.content.Context;
import android.content.SharedPreferences;

import com.quadarix.bobbleapp.BobbleApp;

/**
 * Keeps whether performance data may be collected; the choice is stored and survives restarts.
 */
public final class PerformanceMonitor {

    private static final String KEY_ENABLED = "performance_collection_enabled";
    private static PerformanceMonitor instance;
    private final SharedPreferences prefs;

    private PerformanceMonitor(Context context) {
        prefs = context.getSharedPreferences("performance_monitor", Context.MODE_PRIVATE);
    }

    public static synchronized PerformanceMonitor getInstance() {
        if (instance == null) {
            instance = new PerformanceMonitor(BobbleApp.getInstance());
        }
        return instance;
    }

    public void setCollectionEnabled(Boolean enabled) {
        prefs.edit().putBoolean(KEY_ENABLED, Boolean.TRUE.equals(enabled)).apply();
    }

    public boolean isCollectionEnabled() {
        return prefs.getBoolean(KEY_ENABLED, true);
    }
}
