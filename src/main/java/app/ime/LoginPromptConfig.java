package app.ime;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.model.InAppLoginPromptModel;

/**
 * The login prompt the config gives ("login_prompt_prefs": "enabled" and the card as JSON under
 * "model"); it shows only while the user is not logged in.
 */
public class LoginPromptConfig {

    private static SharedPreferences prefs() {
        return BobbleApp.getInstance().getSharedPrefs(BobbleApp.getInstance(), "login_prompt_prefs", Context.MODE_PRIVATE);
    }

    public static boolean isLoginPromptEnabled() {
        return prefs().getBoolean("enabled", false) && !BobbleApp.getInstance().getAppSettings().userLoggedIn().get();
    }

    /** The card, or null when the config gives none. */
    public static InAppLoginPromptModel getLoginPromptModel() {
        return new Gson().fromJson(prefs().getString("model", null), InAppLoginPromptModel.class);
    }
}
