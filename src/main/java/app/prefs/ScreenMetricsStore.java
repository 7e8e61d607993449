/*
 * Keeps, on top of StateStore and its screen_metrics file, the screen and display sizes, keyboard
 * session and open counters, voice prompt state, a package whitelist and a few one-time flags.
 * Setters change only the in-memory map, so a value reaches the file only when save() is called.
 * The key list handed to the parent names what migrateFrom() copies over from the legacy file.
 * Getters return their default while a key is absent or holds a value of another type.
 */
package app.prefs;

import java.util.HashSet;
import java.util.Set;

/**
 * Screen sizes and the keyboard's session counters, which the prompts are timed by.
 */
public class ScreenMetricsStore extends StateStore {
    /**
     * Each constant is both the map key and the preference key, and each is passed to the parent
     * so that migration covers it.
     */
    private static final String SCREEN_HEIGHT = "screen_height";
    private static final String SCREEN_WIDTH = "screen_width";
    private static final String DISPLAY_HEIGHT = "display_height";
    private static final String DISPLAY_WIDTH = "display_width";
    private static final String SESSION_COUNT = "session_count";
    private static final String KEYBOARD_OPEN_COUNT = "keyboard_open_count";
    private static final String LAST_PROMPT_SESSION = "last_prompt_session";
    private static final String VOICE_SESSION_COUNT = "voice_session_count";
    private static final String VOICE_MIN_SESSION = "voice_min_session";
    private static final String VOICE_PROMPT_DISABLED = "voice_prompt_disabled";
    private static final String VOICE_TUTORIAL_DONE = "voice_tutorial_done";
    private static final String WHITELIST_PACKAGES = "whitelist_packages";
    private static final String THEME_CREATION_PENDING = "theme_creation_pending";
    private static final String KEYBOARD_FIRST_OPEN_LOGGED = "keyboard_first_open_logged";
    private static final String RESET_DONE = "layout_reset_done";

    private static ScreenMetricsStore instance;

    private ScreenMetricsStore() {
        // The parent's constructor runs load(), so the values already hold the file's contents
        // when getInstance() returns.
        super("screen_metrics", SCREEN_HEIGHT, SCREEN_WIDTH, DISPLAY_HEIGHT, DISPLAY_WIDTH, SESSION_COUNT,
                KEYBOARD_OPEN_COUNT, LAST_PROMPT_SESSION, VOICE_SESSION_COUNT, VOICE_MIN_SESSION, VOICE_PROMPT_DISABLED,
                VOICE_TUTORIAL_DONE, WHITELIST_PACKAGES, THEME_CREATION_PENDING, KEYBOARD_FIRST_OPEN_LOGGED, RESET_DONE);
    }

    public static synchronized ScreenMetricsStore getInstance() {
        if (instance == null) {
            instance = new ScreenMetricsStore();
        }
        return instance;
    }

    /**
     * Drops every value held in memory; the file follows on the next save().
     */
    public synchronized void clear() {
        // A save() right after this writes an empty file, because save() clears the file before
        // writing the map.
        values.clear();
    }

    public void setScreenHeight(int height) {
        put(SCREEN_HEIGHT, height);
    }

    public void setScreenWidth(int width) {
        put(SCREEN_WIDTH, width);
    }

    public void setDisplayHeight(int height) {
        put(DISPLAY_HEIGHT, height);
    }

    public void setDisplayWidth(int width) {
        put(DISPLAY_WIDTH, width);
    }

    public int getSessionCount() {
        // Any stored Number is narrowed to an int, so a long read back from the file still counts
        // as the session count.
        return getInt(SESSION_COUNT, 0);
    }

    public void setSessionCount(int count) {
        put(SESSION_COUNT, count);
    }

    public void setKeyboardOpenCount(int count) {
        put(KEYBOARD_OPEN_COUNT, count);
    }

    /**
     * The session in which the last prompt was shown; 0 when none was shown yet.
     */
    public int getLastPromptSession() {
        return getInt(LAST_PROMPT_SESSION, 0);
    }

    public int getVoiceSessionCount() {
        return getInt(VOICE_SESSION_COUNT, 0);
    }

    public int getVoiceMinSession() {
        // 3 while unset.
        return getInt(VOICE_MIN_SESSION, 3);
    }

    public boolean isVoicePromptDisabled() {
        return getBoolean(VOICE_PROMPT_DISABLED, false);
    }

    public boolean isVoiceTutorialDone() {
        return getBoolean(VOICE_TUTORIAL_DONE, false);
    }

    /**
     * Empty until a set is stored; PackageFilter then uses its defaults.
     */
    public Set<String> getWhitelistPackages() {
        // When a set is stored, a copy is returned, so changing the result leaves the store as it
        // was; otherwise a new empty set is made on each call.
        return getStringSet(WHITELIST_PACKAGES, new HashSet<String>());
    }

    public void setThemeCreationPending(boolean pending) {
        put(THEME_CREATION_PENDING, pending);
    }

    public boolean isKeyboardFirstOpenLogged() {
        return getBoolean(KEYBOARD_FIRST_OPEN_LOGGED, false);
    }

    public void setKeyboardFirstOpenLogged(boolean logged) {
        put(KEYBOARD_FIRST_OPEN_LOGGED, logged);
    }

    public boolean isResetDone() {
        return getBoolean(RESET_DONE, false);
    }

    public void markResetDone() {
        // Only ever sets true; nothing in this class sets the flag back to false.
        put(RESET_DONE, true);
    }
}
