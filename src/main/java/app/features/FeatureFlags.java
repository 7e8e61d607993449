/*
 * Reads feature switches from the feature_flags shared preferences, afresh on every call; a
 * missing key means off or an empty list.
 */
package app.features;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quadarix.bobbleapp.BobbleApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Features the config switches on for this user.
 */
public class FeatureFlags {
    /**
     * Single instance, used for the instance method isGifSuggestionEnabled; the other readers are
     * static.
     */
    public static final FeatureFlags instance = new FeatureFlags();

    private static SharedPreferences prefs() {
        return BobbleApp.getInstance().getSharedPrefs(BobbleApp.getInstance(), "feature_flags", Context.MODE_PRIVATE);
    }

    /**
     * The enabled stats features; empty until the config stores a list.
     */
    public static List<String> getFeatureList() {
        // A missing key falls back to "[]", which parses to an empty list.
        List<String> features = new Gson().fromJson(prefs().getString("feature_list", "[]"), new TypeToken<List<String>>() {
        }.getType());
        // Gson returns null for a stored JSON null; an empty list is returned in that case.
        return features != null ? features : new ArrayList<String>();
    }

    public static boolean isStoryFeatureEnabled() {
        return prefs().getBoolean("story_feature_enabled", false);
    }

    public boolean isGifSuggestionEnabled() {
        return prefs().getBoolean("gif_suggestion_enabled", false);
    }
}
