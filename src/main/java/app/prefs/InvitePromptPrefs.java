/*
 * Reads, from its own preferences file, which invite prompts are switched on, the font prompt's
 * session count and the language the language prompt offers. Nothing here writes. Every flag reads
 * false while its key is absent, so a prompt stays off until the file holds true for it.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.quadarix.bobbleapp.BobbleApp;

/**
 * Which invite prompts are switched on, and the usage they wait for.
 */
public class InvitePromptPrefs {
    private static InvitePromptPrefs instance;
    private final SharedPreferences prefs;

    private InvitePromptPrefs() {
        prefs = BobbleApp.getInstance().getSharedPrefs(BobbleApp.getInstance(), "invite_prompt_prefs", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized, so concurrent first calls still share one instance and one open preferences
     * file.
     */
    public static synchronized InvitePromptPrefs getInstance() {
        if (instance == null) {
            instance = new InvitePromptPrefs();
        }
        return instance;
    }

    public int getFontSessionCount() {
        // 0 while the key is absent.
        return prefs.getInt("font_session_count", 0);
    }

    public boolean isFontPromptEnabled() {
        return prefs.getBoolean("font_prompt_enabled", false);
    }

    /**
     * The language the language prompt offers; empty when there is none.
     */
    public String getLanguagePromptValue() {
        return prefs.getString("language_prompt_value", "");
    }

    public boolean isLanguagePromptEnabled() {
        return prefs.getBoolean("language_prompt_enabled", false);
    }

    public boolean isContentPromptEnabled() {
        return prefs.getBoolean("content_prompt_enabled", false);
    }

    public boolean isThemePromptEnabled() {
        return prefs.getBoolean("theme_prompt_enabled", false);
    }
}
