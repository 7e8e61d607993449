package setup;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.quadarix.bobbleapp.BobbleApp;

/** Per-process set-up run from attachBaseContext: the build flags the process runs with. */
public final class ProcessSetup {

    private ProcessSetup() {
    }

    public static void install(Context context) {
        BobbleApp.isDebugMode = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        BobbleApp.buildType = BobbleApp.isDebugMode ? "debug" : "normal";
    }
}
