/*
 * Reads, from its own preferences file, how many times each invite prompt (font, language,
 * content, theme) has been shown and the most times it may be shown. Nothing here writes. While a
 * key is absent, every shown count reads 0 and every maximum reads 3, so a fresh install reports
 * each prompt as shown 0 of 3 times.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.quadarix.bobbleapp.BobbleApp;

/**
 * How often each invite prompt was shown, against its configured maximum.
 */
public class InvitePromptConfig {
    private static InvitePromptConfig instance;
    private final SharedPreferences prefs;

    private InvitePromptConfig() {
        prefs = BobbleApp.getInstance().getSharedPrefs(BobbleApp.getInstance(), "invite_prompt_config", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized, so two threads calling at once cannot build two instances; the file is opened
     * once, when that instance is made.
     */
    public static synchronized InvitePromptConfig getInstance() {
        if (instance == null) {
            instance = new InvitePromptConfig();
        }
        return instance;
    }

    public int getFontShownCount() {
        return prefs.getInt("font_shown_count", 0);
    }

    public int getFontMaxCount() {
        return prefs.getInt("font_max_count", 3);
    }

    public int getLanguageShownCount() {
        return prefs.getInt("language_shown_count", 0);
    }

    public int getLanguageMaxCount() {
        return prefs.getInt("language_max_count", 3);
    }

    /**
     * These two read the content prompt's keys, though their names carry no prefix.
     */
    public int getShownCount() {
        return prefs.getInt("content_shown_count", 0);
    }

    public int getMaxCount() {
        return prefs.getInt("content_max_count", 3);
    }

    public int getThemeShownCount() {
        return prefs.getInt("theme_shown_count", 0);
    }

    public int getThemeMaxCount() {
        return prefs.getInt("theme_max_count", 3);
    }
}
