package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.quadarix.bobbleapp.BobbleApp;

/** How many times the login prompt has been shown. */
public class ImpressionCounter {
    private static final ImpressionCounter instance = new ImpressionCounter();

    public static ImpressionCounter getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return BobbleApp.getInstance().getSharedPrefs(BobbleApp.getInstance(), "login_prompt_prefs", Context.MODE_PRIVATE);
    }

    public int getCount() {
        return prefs().getInt("impression_count", 0);
    }

    public void setCount(int count) {
        prefs().edit().putInt("impression_count", count).apply();
    }
}
