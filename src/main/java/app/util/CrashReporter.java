/*
 * Keeps crash and launch counters in a private SharedPreferences file and turns them into
 * analytics events and crash-report keys. init installs a default uncaught-exception handler once
 * per process. On each crash, that handler increments a running total and an unreported count,
 * then hands the error to the handler that was there before. onAppOpen counts the launch and calls
 * triggerEventSync, which sends the unreported count as one event and then resets it to zero.
 * Crash-report custom keys are set only when Utils2.isCrashlyticsEnabled allows it.
 * getKeyboardSettingsJson gathers keyboard settings from raw preferences, app settings,
 * KeyboardSettings and KeyboardManager into one JSON string.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.android.inputmethod.keyboard.fonts.FontsMapper;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;

import java.util.Map;

import app.contacts.AnalyticsTracker;
import app.prefs.BobblePreferences;
import keyboard.KeyboardManager;

/**
 * Records the app's crashes on the device and reports them as analytics events, keeps the
 * keyboard's state in the crash reports, and answers the server's debug-data requests.
 */
public final class CrashReporter {

    private static final String PREFS_NAME = "crash_reporter";
    /**
     * The running total of crashes; nothing in this class resets it.
     */
    private static final String KEY_CRASH_COUNT = "crash_count";
    /**
     * The crashes since the last "app_crashed" event; triggerEventSync sets it back to 0 after
     * sending.
     */
    private static final String KEY_UNREPORTED = "unreported_crashes";
    private static final String KEY_LAST_CRASH = "last_crash";
    private static final String KEY_LAST_CRASH_TIME = "last_crash_time";
    /**
     * The same name is reused as the crash-report key and as the debug-event parameter.
     */
    private static final String KEY_APP_OPENS = "app_opens";
    /**
     * Ensures the handler is installed only once per process, even when init is called repeatedly;
     * init is synchronized, so two threads cannot both install it.
     */
    private static boolean installed;

    private CrashReporter() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Starts recording uncaught exceptions; the previous handler still runs after each one. */
    public static synchronized void init(Context context) {
        // The handler captures the application context, not the caller's, because it lives for the
        // whole process.
        final Context appContext = context.getApplicationContext();
        if (!installed) {
            installed = true;
            // The current handler is read before it is replaced so each crash can be passed on to
            // it, for example the platform's handler that ends the process.
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
                SharedPreferences prefs = prefs(appContext);
                // commit() writes synchronously, unlike apply(), so the counters reach disk before
                // the previous handler may end the process.
                prefs.edit()
                        .putInt(KEY_CRASH_COUNT, prefs.getInt(KEY_CRASH_COUNT, 0) + 1)
                        .putInt(KEY_UNREPORTED, prefs.getInt(KEY_UNREPORTED, 0) + 1)
                        .putString(KEY_LAST_CRASH, error.getClass().getName() + ": " + error.getMessage())
                        .putLong(KEY_LAST_CRASH_TIME, System.currentTimeMillis())
                        .commit();
                // When there was no earlier handler, the crash is only recorded.
                if (previous != null) {
                    previous.uncaughtException(thread, error);
                }
            });
        }
        // This runs on every init call, not only the first one, so each call refreshes the
        // keyboard keys.
        refresh(appContext);
    }

    public static void onAppOpen(Context context) {
        SharedPreferences prefs = prefs(context);
        int opens = prefs.getInt(KEY_APP_OPENS, 0) + 1;
        // The launch count is written asynchronously; it is also sent as a crash-report key when
        // that is enabled.
        prefs.edit().putInt(KEY_APP_OPENS, opens).apply();
        if (Utils2.isCrashlyticsEnabled(context)) {
            FirebaseCrashlytics.getInstance().setCustomKey(KEY_APP_OPENS, opens);
        }
        // Each launch reports crashes recorded in earlier runs, because a crash's own run ends
        // before it could send them.
        triggerEventSync(context);
    }

    /** Reports the crashes recorded since the last report as one "app_crashed" event. */
    public static void triggerEventSync(Context context) {
        SharedPreferences prefs = prefs(context);
        int unreported = prefs.getInt(KEY_UNREPORTED, 0);
        // No event is sent when there has been no crash since the last report.
        if (unreported == 0) {
            return;
        }
        // For example, two crashes since the last report give crash_count 2, and last_crash
        // describes the later one, because each crash overwrites it.
        AnalyticsTracker.builder().setScreen("background").setCategory("app_health").setEvent("app_crashed")
                .addInt("crash_count", unreported)
                .addString("last_crash", prefs.getString(KEY_LAST_CRASH, ""))
                .addLong("last_crash_time", prefs.getLong(KEY_LAST_CRASH_TIME, 0))
                .send();
        // The reset comes only after send(), so the count is not cleared when building the event
        // throws.
        prefs.edit().putInt(KEY_UNREPORTED, 0).apply();
    }

    /** Updates the keyboard's enabled and selected state in the crash reports. */
    public static void refresh(Context context) {
        // Enabled means listed among the enabled input methods; selected comes from
        // NetworkMonitor.
        boolean enabled = isKeyboardEnabled(context);
        boolean selected = NetworkMonitor.isKeyboardSelected(context);
        if (Utils2.isCrashlyticsEnabled(context)) {
            FirebaseCrashlytics.getInstance().setCustomKey("keyboard_enabled", enabled);
            FirebaseCrashlytics.getInstance().setCustomKey("keyboard_selected", selected);
        }
    }

    private static boolean isKeyboardEnabled(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            for (InputMethodInfo info : imm.getEnabledInputMethodList()) {
                // The match is by package name, so any input method from this package counts as
                // enabled.
                if (context.getPackageName().equals(info.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Adds the crash and launch counts to a config request. */
    public static void addCustomKeys(Map<String, String> params, BobblePreferences preferences) {
        // Uses the app singleton for the crash file, and sends the running total rather than the
        // unreported count.
        Context context = com.quadarix.bobbleapp.BobbleApp.getInstance();
        params.put("appCrashCount", String.valueOf(prefs(context).getInt(KEY_CRASH_COUNT, 0)));
        params.put("appLaunchCount", String.valueOf(preferences.appLaunchCount().get()));
    }

    /** Sends the app's state (versions, device, keyboard and crashes) as an "app_debug_data" event. */
    public static void dumpDebugData(Context context) {
        SharedPreferences prefs = prefs(context);
        // Unlike triggerEventSync, this leaves every counter unchanged, so it can be sent any
        // number of times.
        AnalyticsTracker.builder().setScreen("background").setCategory("app_health").setEvent("app_debug_data")
                .addInt("version_code", AppVersionUtils.getVersionCode(context))
                .addString("version_name", AppVersionUtils.getAppVersionName(context))
                .addString("os_version", AppVersionUtils.getOsVersion())
                .addString("device", DeviceInfo.getManufacturer() + " " + DeviceInfo.getModel())
                .addBoolean("keyboard_enabled", isKeyboardEnabled(context))
                .addBoolean("keyboard_selected", NetworkMonitor.isKeyboardSelected(context))
                .addInt("crash_count", prefs.getInt(KEY_CRASH_COUNT, 0))
                .addString("last_crash", prefs.getString(KEY_LAST_CRASH, ""))
                .addInt(KEY_APP_OPENS, prefs.getInt(KEY_APP_OPENS, 0))
                .send();
    }

    /**
     * The keyboard settings as the cloud keeps them ("keyboardPreferences"), in the form
     * KeyboardSettingsSync reads back, each value taken from where that applies it.
     */
    public static String getKeyboardSettingsJson(Context context) {
        // Settings come from two stores: raw keyboard preference keys, and the typed app settings.
        SharedPreferences keyboard = BobblePreferences.getSharedPreferences(context);
        BobblePreferences settings = com.quadarix.bobbleapp.BobbleApp.getInstance().getAppSettings();
        JsonObject json = new JsonObject();
        // Each default true is the value used when that key has never been written.
        json.addProperty("emojiRowEnabled", keyboard.getBoolean("emoji_number", true));
        // The font is stored by name and sent as its FontsMapper id.
        json.addProperty("selectedFont", FontsMapper.getInstance().getIdFromFontName(settings.getCurrentFontPref().get()));
        json.addProperty("keyboardSelectedHeightMode", settings.getHeightSetting().get());
        json.addProperty("stickerSuggestionsEnabled", keyboard.getBoolean("pref_show_sticker_suggestions", true));
        json.addProperty("wordSuggestionsEnabled", keyboard.getBoolean("show_suggestions", true));
        json.addProperty("contactSuggestionsEnabled", keyboard.getBoolean("pref_key_use_contacts_dict", true));
        // Auto-correct counts as on only when the threshold string is "1"; for example, "0" gives
        // false, and a missing key gives true through the default "1".
        json.addProperty("autoCorrectEnabled", "1".equals(keyboard.getString("auto_correction_threshold", "1")));
        json.addProperty("currentAutoCorrectMode", settings.getAutoCorrectSetting().get());
        json.addProperty("gestureDeleteEnabled", keyboard.getBoolean("pref_key_gesture_delete", true));
        json.addProperty("cursorControlEnabled", keyboard.getBoolean("pref_key_gesture_cursor_control", true));
        json.addProperty("autoCapitalizeEnabled", keyboard.getBoolean("auto_cap", true));
        json.addProperty("doubleTapForFullStopEnabled", keyboard.getBoolean("pref_key_use_double_space_period", true));
        // These four values come from KeyboardSettings rather than from the preference files.
        json.addProperty("keypressVibrationMode", KeyboardSettings.getStringSetting("vibrationMode"));
        json.addProperty("keypressCustomVibrationDuration", KeyboardSettings.getIntSetting("customVibrationDuration"));
        json.addProperty("keyBorderEnabled", KeyboardSettings.getBooleanSetting("keyBorderEnabled"));
        json.addProperty("topKeysEnabled", KeyboardSettings.getBooleanSetting("topKeyEnabled"));
        json.addProperty("keypressSoundEnabled", KeyboardSettings.getBooleanSetting("keySound"));
        json.addProperty("keypressPopupEnabled", KeyboardSettings.getBooleanSetting("keyPopupEnabled"));
        JsonArray layouts = new JsonArray();
        // Layout ids are added in the order KeyboardManager lists them.
        for (LayoutsModel layout : KeyboardManager.getInstance().getLayouts()) {
            layouts.add(layout.getId());
        }
        json.add("downloadKeyboardLayouts", layouts);
        // Serialised as one compact JSON string.
        return json.toString();
    }
}
