/*
 * Holds the story-of-the-day notification counters in the "story_notification_counter" preferences
 * file, behind a synchronized singleton. Reads go to the file, while writes go to one editor
 * created with the instance. Callers therefore set the values they changed and then call apply(),
 * which saves them asynchronously. A getter called between a setter and apply() still returns the
 * old value.
 */
package prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.quadarix.bobbleapp.BobbleApp;

/**
 * Counts of the story-of-the-day notification: shown in total and today, and the day-of-year it
 * was last displayed. Setters only stage their change; apply() commits it.
 */
public class PromptCounter {
    private static PromptCounter instance;
    private final SharedPreferences prefs;
    private final SharedPreferences.Editor editor;

    /**
     * Silences the lint warning about an edit() that is not committed here; the editor is saved
     * later through apply().
     */
    @SuppressLint("CommitPrefEdits")
    private PromptCounter() {
        prefs = BobbleApp.getInstance().getSharedPrefs(BobbleApp.getInstance(), "story_notification_counter", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static synchronized PromptCounter getInstance() {
        if (instance == null) {
            instance = new PromptCounter();
        }
        return instance;
    }

    public void apply() {
        editor.apply();
    }

    public boolean isNotificationEnabled() {
        return prefs.getBoolean("notification_enabled", true);
    }

    public int getShownCount() {
        return prefs.getInt("shown_count", 0);
    }

    public void setShownCount(int count) {
        editor.putInt("shown_count", count);
    }

    /**
     * The total limit and the daily limit have no setters in this class. Without stored values
     * they read as 3 and 1.
     */
    public int getMaxShownCount() {
        return prefs.getInt("max_shown_count", 3);
    }

    public int getTodayShownCount() {
        return prefs.getInt("today_shown_count", 0);
    }

    public void setTodayShownCount(int count) {
        editor.putInt("today_shown_count", count);
    }

    public int getDailyLimit() {
        return prefs.getInt("daily_limit", 1);
    }

    /**
     * The day-of-year of the last display; 0 when there was none.
     */
    public int getLastDisplayedDay() {
        return prefs.getInt("last_displayed_day", 0);
    }

    public void setLastDisplayedDay(int dayOfYear) {
        editor.putInt("last_displayed_day", dayOfYear);
    }
}
