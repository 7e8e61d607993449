package holder;

import android.content.Context;
import android.content.SharedPreferences;

import com.quadarix.bobbleapp.BobbleApp;

/** Keeps the id of the subscription (plan) that the user holds; -1 while none is set. */
public class HolderManager {
    private static final HolderManager instance = new HolderManager();

    public static HolderManager getInstance() {
        return instance;
    }

    private static SharedPreferences prefs() {
        BobbleApp app = BobbleApp.getInstance();
        return app.getSharedPrefs(app, "holder_prefs", Context.MODE_PRIVATE);
    }

    public long getSubscriptionId() {
        return prefs().getLong("subscription_id", -1L);
    }

    public void setSubscriptionId(long subscriptionId) {
        prefs().edit().putLong("subscription_id", subscriptionId).apply();
    }
}
