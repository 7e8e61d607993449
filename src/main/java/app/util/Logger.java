/*
 * Static wrappers over android.util.Log with a default tag, where one shared flag gates only log
 * and debug, while info, warn and error print in every build. init replaces that flag with the
 * application's debuggable bit.
 */
package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.quadarix.bobbleapp.BobbleApp;

/**
 * App log over android.util.Log. Debug and verbose lines are printed only in debuggable builds
 * once {@link #init()} has run; warnings and errors always are.
 */
public final class Logger {

    private static final String DEFAULT_TAG = "BobbleApp";
    /**
     * Starts true, so log and debug lines sent before init runs print in any build; init then
     * overwrites it.
     */
    private static boolean debugEnabled = true;

    private Logger() {
    }

    public static void init() {
        Context context = BobbleApp.getInstance();
        // With no BobbleApp instance yet, the flag becomes false, which silences log and debug
        // even in a debuggable build.
        debugEnabled = context != null
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void log(String message) {
        log(DEFAULT_TAG, message);
    }

    public static void log(String tag, String message) {
        if (debugEnabled) {
            // String.valueOf prints a null message as the text "null".
            Log.v(tag, String.valueOf(message));
        }
    }

    public static void debug(String tag, String message) {
        if (debugEnabled) {
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void warn(String tag, String message, Throwable throwable) {
        Log.w(tag, String.valueOf(message), throwable);
    }

    public static void error(String message) {
        Log.e(DEFAULT_TAG, String.valueOf(message));
    }

    public static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, String.valueOf(message), throwable);
    }
}
