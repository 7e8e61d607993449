package app.network;

import android.content.Context;

import com.android.inputmethod.keyboard.intent.SuperAppPrompts;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ime.ThemePromptManager;
import superapp.config.SuperAppSettingsParser;

/**
 * Applies the getConfig response: the SDK modules take their parts (the content SDK through
 * ContentUserConfigHandler, the head SDK through ServerConfigHandler, PopText through
 * PopTextConfigParser), then each other section goes to the parser that keeps it.
 */
final class UserConfigManager {

    private UserConfigManager() {
    }

    /** Sections absent from the response leave their stored settings as they are. */
    static void saveUserConfig(Context context, JSONObject response, boolean forceUpdate) {
        BobbleCoreSDK.INSTANCE.handleUserConfig(response);
        SuperAppSettingsParser.INSTANCE.handleSuperAppSettings(response);
        SuperAppPrompts.INSTANCE.handleUserConfig(response);
        JSONArray prompts = response.optJSONArray("contentUpdatePrompts");
        if (prompts != null) {
            ThemePromptManager.refreshPrompts(prompts.toString());
        }
    }
}
