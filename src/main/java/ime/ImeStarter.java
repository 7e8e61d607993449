package ime;

import android.content.Context;

import com.quadarix.bobbleapp.BobbleApp;

import app.util.NetworkMonitor;

/** Sets the app's input mode from the selected input method: "keyboard" while this app's keyboard is the default one. */
public final class ImeStarter {

    private ImeStarter() {
    }

    public static void start(Context context) {
        BobbleApp.inputMode = NetworkMonitor.isKeyboardSelected(context) ? "keyboard" : "normal";
    }
}
