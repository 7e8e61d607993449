package metrics;

import android.content.Context;
import android.util.DisplayMetrics;

import app.prefs.ScreenMetricsStore;

/** Stores the screen size at start-up, so that it is known before any activity measures it. */
public final class MetricsHelper {

    private MetricsHelper() {
    }

    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        ScreenMetricsStore store = ScreenMetricsStore.getInstance();
        store.setScreenWidth(metrics.widthPixels);
        store.setScreenHeight(metrics.heightPixels);
        store.save();
    }
}
