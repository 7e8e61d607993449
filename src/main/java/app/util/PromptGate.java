/*
 * Decides whether a prompt may be shown: never in landscape, and otherwise only while fewer than
 * five have been shown and the user has not dismissed it.
 */
package app.util;

import android.content.res.Configuration;

import app.prefs.UserPrefs;
import com.quadarix.bobbleapp.BobbleApp;

public class PromptGate {

    public static boolean isPromptAllowed() {
        boolean result = false;
        int orientation = BobbleApp.getInstance().getApplicationContext().getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return false;
        }

        UserPrefs prefs = UserPrefs.getInstance();
        // A shown count of 4 still allows the prompt, and a count of 5 or more blocks it.
        if (prefs.getPromptShownCount() < 5 && !prefs.isPromptDismissed()){
            result = true;
        }

        return result;
    }
}
