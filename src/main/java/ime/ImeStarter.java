package ime;

import android.content.Context;
import android.provider.Settings;

import com.quadarix.bobbleapp.BobbleApp;

/** Sets the app's input mode from the selected input method: "keyboard" while this app's keyboard is the default one. */
public final class ImeStarter {

    private ImeStarter() {
    }

    public static void start(Context context) {
        String selected = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        boolean ownKeyboard = selected != null && selected.startsWith(context.getPackageName() + "/");
        BobbleApp.inputMode = ownKeyboard ? "keyboard" : "normal";
    }
}
