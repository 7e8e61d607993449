/*
 * Counts login prompt impressions as a single int in its own file, reading 0 until a count is set.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.quadarix.bobbleapp.BobbleApp;

/**
 * How often the in-app login prompt was shown.
 */
public class ImpressionCounter {
    private static ImpressionCounter instance;
    private final SharedPreferences prefs;

    private ImpressionCounter() {
        prefs = BobbleApp.getInstance().getSharedPrefs(BobbleApp.getInstance(), "login_prompt_impressions", Context.MODE_PRIVATE);
    }

    public static synchronized ImpressionCounter getInstance() {
        if (instance == null) {
            instance = new ImpressionCounter();
        }
        return instance;
    }

    public int getCount() {
        return prefs.getInt("count", 0);
    }

    public void setCount(int count) {
        // Replaces the stored value rather than adding to it, so callers pass the new total, such
        // as getCount() + 1.
        prefs.edit().putInt("count", count).apply();
    }
}
