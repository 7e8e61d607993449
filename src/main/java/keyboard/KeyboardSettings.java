package keyboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.quadarix.bobbleapp.BobbleApp;

import java.util.HashSet;
import java.util.Set;

/**
 * The keyboard's own stored state: deactivated layouts, the merged latin ids and prediction
 * model, and the subscription. Setters only stage their change; saveChanges() commits it.
 */
public class KeyboardSettings {
    private static final String DEACTIVATED_LAYOUTS = "deactivated_layouts";

    private static KeyboardSettings instance;
    private final SharedPreferences prefs;
    private final SharedPreferences.Editor editor;
    private Set<String> stagedDeactivatedLayouts;

    @SuppressLint("CommitPrefEdits")
    private KeyboardSettings() {
        prefs = BobbleApp.getInstance().getSharedPrefs(BobbleApp.getInstance(), "keyboard_settings", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static synchronized KeyboardSettings getInstance() {
        if (instance == null) {
            instance = new KeyboardSettings();
        }
        return instance;
    }

    public void saveChanges() {
        editor.apply();
        stagedDeactivatedLayouts = null;
    }

    /**
     * True while the keyboard merges downloaded dictionaries.
     */
    public boolean isMergeInProgress() {
        return prefs.getBoolean("merge_in_progress", false);
    }

    public void deactivateLayout(long layoutId) {
        Set<String> ids = new HashSet<>(stagedDeactivatedLayouts != null ? stagedDeactivatedLayouts : prefs.getStringSet(DEACTIVATED_LAYOUTS, new HashSet<String>()));
        ids.add(String.valueOf(layoutId));
        editor.putStringSet(DEACTIVATED_LAYOUTS, ids);
        stagedDeactivatedLayouts = ids;
    }

    /**
     * The merged language ids, comma separated.
     */
    public void setActiveLatinIds(String ids) {
        editor.putString("active_latin_ids", ids);
    }

    /**
     * The URL of a new merged prediction model still to be downloaded; empty when there is none.
     */
    public String getMergedModelUrl() {
        return prefs.getString("merged_model_url", "");
    }

    public void setMergedModelUrl(String url) {
        editor.putString("merged_model_url", url);
    }

    /**
     * The keyboard's subscription id; -1 when there is none.
     */
    public long getSubscriptionId() {
        return prefs.getLong("subscription_id", -1L);
    }
}
