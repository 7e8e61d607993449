package app.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Notification texts and times of the app's own notifications. Setters only stage their change;
 * apply() commits it.
 */
public class AppUsageStore {
    private static AppUsageStore instance;
    private final SharedPreferences prefs;
    private final SharedPreferences.Editor editor;

    @SuppressLint("CommitPrefEdits")
    private AppUsageStore() {
        prefs = BobbleApp.getInstance().getSharedPrefs(BobbleApp.getInstance(), "app_usage_store", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static synchronized AppUsageStore getInstance() {
        if (instance == null) {
            instance = new AppUsageStore();
        }
        return instance;
    }

    public void apply() {
        editor.apply();
    }

    /**
     * The texts are JSON objects keyed by language code. A language without a text gets the "en"
     * text, and text that is not a JSON object gets an empty string.
     */
    public String getAutoThemeNotificationMessage(String language) {
        return localized("auto_theme_notification_message", R.string.auto_theme_notification_message, language);
    }

    public String getAutoThemeNotificationTitle(String language) {
        return localized("auto_theme_notification_title", R.string.auto_theme_notification_title, language);
    }

    private String localized(String key, int defaultText, String language) {
        String stored = prefs.getString(key, null);
        if (stored == null) {
            return BobbleApp.getInstance().getString(defaultText);
        }
        try {
            JSONObject texts = new JSONObject(stored);
            return texts.optString(language, texts.optString("en"));
        } catch (JSONException e) {
            return "";
        }
    }

    public void setLastAutoThemeNotificationTime(long epochSeconds) {
        editor.putLong("last_auto_theme_notification_time", epochSeconds);
    }

    public long getStateMachineNotificationTime() {
        return prefs.getLong("state_machine_notification_time", 0);
    }

    public void setStateMachineNotificationTime(long time) {
        editor.putLong("state_machine_notification_time", time);
    }

    /**
     * When the app last found an update; 0 when it never did.
     */
    public long getLastUpdateTime() {
        return prefs.getLong("last_update_time", 0);
    }
}
