package startup;

import android.content.Context;
import android.os.SystemClock;

import com.quadarix.bobbleapp.BobbleApp;

/** Marks the start of the app process, before onCreate runs. */
public final class AppInitializer {

    private AppInitializer() {
    }

    public static void install(Context context) {
        BobbleApp.lastStartTime = SystemClock.elapsedRealtime();
    }
}
