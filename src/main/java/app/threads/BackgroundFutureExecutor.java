/*
 * Runs a fixed number of worker threads over an unbounded queue and wraps each submitted task in a
 * FutureTask so callers get a Future they can cancel or wait on. The provider uses it as the
 * secondary executor.
 */
package app.threads;

import animation.GifAnimationRunnable;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BackgroundFutureExecutor extends ThreadPoolExecutor {

    @Override
    public Future<?> submit(Runnable runnable) {
        // submit requires a GifAnimationRunnable; any other Runnable fails this cast with a
        // ClassCastException. Plain execute is not overridden and accepts any Runnable unwrapped.
        BackgroundFutureTask task = new BackgroundFutureTask((GifAnimationRunnable)runnable);
        execute(task);
        return task;
    }

    BackgroundFutureExecutor(int numberOfThreads, ThreadFactory threadFactory) {
        // With core equal to maximum the pool never grows or shrinks, so the zero keep-alive has
        // no effect; extra tasks wait in the unbounded queue.
        super(numberOfThreads, numberOfThreads,
                0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(),
                threadFactory);
    }

    private static final class BackgroundFutureTask extends FutureTask<GifAnimationRunnable> {
        private final GifAnimationRunnable renderTask;

        public BackgroundFutureTask(GifAnimationRunnable runnable) {
            // The null second argument means the Future's get returns null once the runnable
            // finishes.
            super(runnable, null);
            this.renderTask = runnable;
        }
    }
}
