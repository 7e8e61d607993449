/*
 * Reads the theme prompt's state from its own preferences file: whether it is enabled and whether
 * a theme is selected, both false while unset, and how many times it was shown against a maximum
 * that defaults to 3. Nothing here writes.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.quadarix.bobbleapp.BobbleApp;

/**
 * State of the theme (quick reply) prompt.
 */
public class ThemeManager {
    private static ThemeManager instance;
    private final SharedPreferences prefs;

    private ThemeManager() {
        prefs = BobbleApp.getInstance().getSharedPrefs(BobbleApp.getInstance(), "theme_prompt_prefs", Context.MODE_PRIVATE);
    }

    public static synchronized ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    public boolean isThemeEnabled() {
        return prefs.getBoolean("theme_enabled", false);
    }

    public boolean isThemeSelected() {
        return prefs.getBoolean("theme_selected", false);
    }

    public int getThemeShownCount() {
        return prefs.getInt("theme_shown_count", 0);
    }

    /**
     * Same key name as InvitePromptConfig's theme maximum, but read from a different file.
     */
    public int getThemeMaxCount() {
        return prefs.getInt("theme_max_count", 3);
    }
}
