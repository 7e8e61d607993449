package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.quadarix.bobbleapp.BobbleApp;

/**
 * Timing rules shared by the keyboard prompts.
 */
public class PromptTiming {
    private static PromptTiming instance;
    private final SharedPreferences prefs;

    private PromptTiming() {
        prefs = BobbleApp.getInstance().getSharedPrefs(BobbleApp.getInstance(), "prompt_timing", Context.MODE_PRIVATE);
    }

    public static synchronized PromptTiming getInstance() {
        if (instance == null) {
            instance = new PromptTiming();
        }
        return instance;
    }

    /**
     * The least number of sessions between two prompts.
     */
    public int getMinGap() {
        return prefs.getInt("min_session_gap", 2);
    }
}
