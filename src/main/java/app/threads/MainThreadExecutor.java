/*
 * Runs each command on the Android main thread by posting it to a Handler bound to the main
 * Looper.
 */
package app.threads;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class MainThreadExecutor implements Executor {

    private final Handler handler;

    public MainThreadExecutor() {
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void execute(Runnable command) {

        // Posting always queues the command, so it runs later in post order, even when execute is
        // called from the main thread.
        this.handler.post(command);
    }
}
