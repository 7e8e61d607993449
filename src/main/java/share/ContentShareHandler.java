package share;

import android.content.Context;
import android.content.SharedPreferences;

import com.quadarix.bobbleapp.BobbleApp;

/** Counts the content that users share, per content type, as the content SDK reports it. */
public class ContentShareHandler {
    private static final ContentShareHandler instance = new ContentShareHandler();

    public static ContentShareHandler getInstance() {
        return instance;
    }

    public void onContentShared(int type) {
        BobbleApp app = BobbleApp.getInstance();
        SharedPreferences prefs = app.getSharedPrefs(app, "content_share_prefs", Context.MODE_PRIVATE);
        String key = "shared_count_" + type;
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
    }
}
