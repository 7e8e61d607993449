/*
 * Lifecycle callbacks that copy activity transitions into BobbleApp's flags and its
 * current-activity reference.
 */
package common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.quadarix.bobbleapp.BobbleApp;

/** Keeps BobbleApp's activity state (ready, started, resumed, paused, current activity) in step with the app's activities. */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    private final BobbleApp app;

    public ActivityLifecycleTracker(BobbleApp app) {
        this.app = app;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        app.setCurrentActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        app.setStarted(true);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // A resumed activity becomes current even if another was created later, so the reference
        // follows the activity in front.
        app.setCurrentActivity(activity);
        app.setActivityReady(true);
        app.setResumed(true);
        app.setPaused(false);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        app.setResumed(false);
        app.setPaused(true);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Only the current activity stopping clears started, so a background activity that stops
        // after another has come forward leaves it set.
        if (app.getCurrentActivity() == activity) {
            app.setStarted(false);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Likewise, the reference is dropped only for the current activity, which releases it once
        // that activity is destroyed.
        if (app.getCurrentActivity() == activity) {
            app.setCurrentActivity(null);
            app.setActivityReady(false);
        }
    }
}
