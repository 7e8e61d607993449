/*
 * Counts started activities through the Application lifecycle callbacks and stores the current
 * time in StatsPrefs whenever that count falls back to zero. One instance is kept per application
 * object. start() registers it and stop() unregisters it, and the started flag turns repeated
 * calls into no-ops.
 */
package watchers;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import app.prefs.StatsPrefs;

/** Watches the app's process leave the foreground and records that moment as the last active time. */
public class ProcessWatcher implements Application.ActivityLifecycleCallbacks {
    private static ProcessWatcher instance;
    private final Application app;
    private int startedActivities;
    private boolean started;

    private ProcessWatcher(Application app) {
        this.app = app;
    }

    public static synchronized ProcessWatcher getInstance(Context context) {
        // A different application object than the one held replaces the instance.
        if (instance == null || instance.app != context.getApplicationContext()) {
            instance = new ProcessWatcher((Application) context.getApplicationContext());
        }
        return instance;
    }

    public void start() {
        if (!started) {
            app.registerActivityLifecycleCallbacks(this);
            started = true;
        }
    }

    public void stop() {
        if (started) {
            app.unregisterActivityLifecycleCallbacks(this);
            started = false;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The clamp covers stops of activities that started before registration. Example:
        // registered while one activity is started, the count is 0; that activity's stop takes it
        // to -1, which is reset to 0 and still records the time.
        if (--startedActivities <= 0) {
            startedActivities = 0;
            StatsPrefs.getInstance().setLastActiveTime(System.currentTimeMillis());
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
