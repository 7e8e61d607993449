/*
 * Keeps one tracker per application context and raises the stored session count once per
 * start-stop cycle.
 */
package typing;

import android.content.Context;

import app.prefs.ScreenMetricsStore;

/** Counts the user's sessions: each start is one more session, the count that prompts are timed by. */
public class TypingTracker {
    private static TypingTracker instance;
    private final Context context;
    private boolean running;

    private TypingTracker(Context context) {
        this.context = context;
    }

    public static synchronized TypingTracker getInstance(Context context) {
        // A different application context replaces the tracker, and the new one starts with
        // running false.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new TypingTracker(context.getApplicationContext());
        }
        return instance;
    }

    public void start() {
        // The flag makes repeated starts count once: start, start, stop adds 1.
        if (!running) {
            running = true;
            ScreenMetricsStore.getInstance().setSessionCount(ScreenMetricsStore.getInstance().getSessionCount() + 1);
            ScreenMetricsStore.getInstance().save();
        }
    }

    public void stop() {
        if (running) {
            running = false;
            // Saves the store again on stop without changing the count.
            ScreenMetricsStore.getInstance().save();
        }
    }
}
