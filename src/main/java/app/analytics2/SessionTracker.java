/*
 * Logs keyboard session open and close events and keeps a short most-recently-used list of
 * strings. logSessionOpened stores the foreground time in a static field, and logSessionClosed
 * later subtracts it from the current time, so an open must come before its close for session_time
 * to span the session. Opening also logs a first-open event guarded by a persisted flag in
 * ScreenMetricsStore. None of these methods catch exceptions, so failures reach the caller.
 */
package app.analytics2;

import app.prefs.ScreenMetricsStore;

import app.contacts.ThemeManager;

import java.util.ArrayList;

import app.util.Utils2;
import keyboard.KeyboardManager;

public class SessionTracker {

    /**
     * Holds the most recent item first and is capped at 15 entries by addRecentItem, which is the
     * only code that changes it.
     */
    private static ArrayList<String> recentItems = new ArrayList<>(15);
    /**
     * Stays 0 until the first logSessionOpened, so a close logged before any open measures from
     * the epoch.
     */
    private static long lastForegroundTime = 0;

    /**
     * Moves s to the front, removing an earlier copy first so each string appears only once; for
     * example, adding "b" to [a, b, c] gives [b, a, c].
     */
    public static void addRecentItem(String s) {
        if (recentItems.contains(s)) {
            recentItems.remove(s);
        }

        recentItems.add(0, s);

        int maxTrackingItems = 15;

        // drop entries beyond the tracking limit
        if (recentItems.size() > maxTrackingItems) {
            // The list holds at most 15 items before each call and gains one, so its size here is
            // 16; the loop removes the entry at index 15 and stops.
            int index = maxTrackingItems;

            while (index < recentItems.size()) {
                recentItems.remove(index);
                index += 2;
            }
        }
    }

    public static void logSessionClosed(String sessionId, String packageName, long closeTime) {
        // For example, an open at 1,000 ms and a close read at 61,000 ms give a session_time of
        // 60,000, while closeTime is reported separately exactly as passed.
        long sessionTime = System.currentTimeMillis() - lastForegroundTime;

        app.contacts.AnalyticsTracker.getInstance().logLabeledEvent("keyboard view",
                "Entered Background_" + packageName, "entered_background", sessionId, true, true);

        app.contacts.AnalyticsTracker.eventBuilder().setScreen("kb_home").setEventName("kb_session_closed")
                .addStringParam("session_id", sessionId).addLongParam("session_time", sessionTime)
                .addStringParam("package_name", packageName)
                .addLongParam("close_time", closeTime).log(true, false);
    }

    public static void logSessionOpened(String sessionId, String packageName,
                                        String boxType, long openTime,
                                        String orientation, int fieldId) {

        lastForegroundTime = System.currentTimeMillis();

        app.contacts.AnalyticsTracker.getInstance().logLabeledEvent("keyboard view",
                "Entered Foreground_" + packageName, "entered_foreground", sessionId, true, true);

        long languageId = KeyboardManager.getInstance().getCurrentLayout().getLanguageId();
        long layoutId = KeyboardManager.getInstance().getCurrentLayout().getId();

        app.contacts.AnalyticsTracker.eventBuilder().setScreen("kb_home").setEventName("kb_session_opened")
                .addStringParam("session_id", sessionId).addIntParam("session_counter", ScreenMetricsStore.getInstance().getSessionCount())
                .addStringParam("box_type", boxType)
                .addStringParam("package_name", packageName)
                .addLongParam("open_time", openTime)
                .addBooleanParam("is_light_theme", ThemeManager.getInstance().getCurrentTheme().isLightTheme())
                .addStringParam("mode", Utils2.isDeviceUnprovisioned() ? "oobe" : "normal")
                .addIntParam("theme_id", ThemeManager.getInstance().getCurrentTheme().getThemeId())
                .addStringParam("orientation", orientation).addLongParam("language_id", languageId)
                .addLongParam("layout_id", layoutId).addIntParam("field_id", fieldId).log(true, false);

        // The flag is set only after the event is logged, so if logging throws, the next open
        // tries again.
        if (!ScreenMetricsStore.getInstance().isKeyboardFirstOpenLogged()) {

            app.contacts.AnalyticsTracker.eventBuilder().setScreen("kb_home").setEventName("keyboard_first_open")
                    .setDisplayName("Keyboard First Open")
                    .addStringParam("session_id", sessionId).addIntParam("session_counter", ScreenMetricsStore.getInstance().getSessionCount())
                    .addStringParam("box_type", boxType)
                    .addStringParam("package_name", packageName)
                    .addStringParam("mode", Utils2.isDeviceUnprovisioned() ? "oobe" : "normal")
                    .log(true, true);

            ScreenMetricsStore.getInstance().setKeyboardFirstOpenLogged(true);
        }
    }

    /**
     * isFirstTime picks both event names, and time is sent as the string label.
     */
    public static void logKeyboardOpenedTime(long time, boolean isFirstTime) {
        String name = isFirstTime ? "opened_keyboard_first_time" : "opened_keyboard_regular_time";
        String displayName = isFirstTime ? "Keyboard First Opened Time" : "Keyboard Regular Opened Time";
        app.contacts.AnalyticsTracker.getInstance().logLabeledEvent("keyboard view",
                displayName, name, time + "", false, false);
    }
}
