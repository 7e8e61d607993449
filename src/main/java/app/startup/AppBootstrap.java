package app.startup;

import android.content.Context;

import app.util.AppUpgrader;

/** Background start-up of a launch: finishes the data-upgrade steps that are still pending. */
public final class AppBootstrap {

    private AppBootstrap() {
    }

    public static void init(Context context) {
        AppUpgrader.runPendingTasks(context);
    }
}
