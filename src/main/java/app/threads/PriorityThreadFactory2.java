/*
 * Makes threads that set their own Android scheduling priority when they start, and then run the
 * given task.
 */
package app.threads;

import android.os.Process;

import java.util.concurrent.ThreadFactory;

public class PriorityThreadFactory2 implements ThreadFactory {

    private final int priority;

    public PriorityThreadFactory2(int priority) {
        this.priority = priority;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // Process.setThreadPriority applies to the calling thread, so the call must happen inside
        // the new thread's run rather than in newThread.
        final Runnable wrapper = new Runnable() {
            @Override
            public void run() {
                try {
                    // A failure to set the priority is ignored and the task still runs at the
                    // thread's default priority.
                    Process.setThreadPriority(priority);
                } catch (Throwable t) {

                }

                runnable.run();
            }
        };

        return new Thread(wrapper);
    }
}
