package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.quadarix.bobbleapp.BobbleApp;

/** When the yearly stories were last synced and how often they are. Setters are staged until apply(). */
public class YearlyStoriesPrefs {
    private static final YearlyStoriesPrefs instance = new YearlyStoriesPrefs();
    private SharedPreferences.Editor editor;

    public static YearlyStoriesPrefs getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return BobbleApp.getInstance().getSharedPrefs(BobbleApp.getInstance(), "yearly_stories_prefs", Context.MODE_PRIVATE);
    }

    /** Milliseconds; 0 before the first sync. */
    public long getLastSyncTime() {
        return prefs().getLong("last_sync_time", 0);
    }

    public int getSyncIntervalSeconds() {
        return prefs().getInt("sync_interval_seconds", 86400);
    }

    public synchronized void setLastSyncTime(long time) {
        editor = (editor != null ? editor : prefs().edit()).putLong("last_sync_time", time);
    }

    public synchronized void apply() {
        if (editor != null) {
            editor.apply();
            editor = null;
        }
    }
}
