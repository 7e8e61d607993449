package com.quadarix.bobbleapp.model.themeFeatureSubscriptions;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.quadarix.bobbleapp.BobbleApp;

import java.util.List;

/**
 * The theme features the user opted into, kept as a JSON list in their own preferences file (read
 * back through the app's Gson, which knows each subscription's kind).
 */
public class FeatureSubscriptions {
    private static final String KEY = "subscriptions";

    private static SharedPreferences prefs() {
        BobbleApp app = BobbleApp.getInstance();
        return app.getSharedPrefs(app, "feature_subscriptions", Context.MODE_PRIVATE);
    }

    /** Unsubscribes every stored subscription and forgets them. */
    public void unsubscribeToAllFeatureSubscriptions() {
        List<FeatureSubscription> subscriptions = BobbleApp.getInstance().getGson().fromJson(
                prefs().getString(KEY, "[]"), new TypeToken<List<FeatureSubscription>>() {}.getType());
        for (FeatureSubscription subscription : subscriptions) {
            subscription.unsubscribe();
        }
        prefs().edit().remove(KEY).apply();
    }
}
