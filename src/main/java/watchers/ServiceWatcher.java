/*
 * Calls ImeStarter.start() whenever the system's default input method setting changes. A single
 * instance is kept per application context. start() registers its observer on the content resolver
 * and stop() removes it, and the started flag turns repeated calls into no-ops.
 */
package watchers;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import ime.ImeStarter;

/** Watches which input method service is the default one and keeps the input mode in step. */
public class ServiceWatcher {
    private static ServiceWatcher instance;
    private final Context context;
    private final ContentObserver observer;
    private boolean started;

    private ServiceWatcher(Context context) {
        this.context = context.getApplicationContext();
        // Giving the observer a handler on the main looper makes onChange() run on the main
        // thread.
        this.observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                ImeStarter.start(ServiceWatcher.this.context);
            }
        };
    }

    public static synchronized ServiceWatcher getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ServiceWatcher(context);
        }
        return instance;
    }

    public void start() {
        if (!started) {
            // notifyForDescendants is false, so only changes to this exact setting URI are
            // reported.
            context.getContentResolver().registerContentObserver(Settings.Secure.getUriFor(Settings.Secure.DEFAULT_INPUT_METHOD), false, observer);
            started = true;
        }
    }

    public void stop() {
        if (started) {
            context.getContentResolver().unregisterContentObserver(observer);
            started = false;
        }
    }
}
