/*
 * Runs a fixed number of worker threads over an unbounded queue and wraps each submitted
 * AnimationRenderTask in a FutureTask so the caller gets a cancellable Future. The provider uses
 * it as the disk executor.
 */
package app.threads;

import animation.AnimationRenderTask;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class FutureTaskPoolExecutor extends ThreadPoolExecutor {

    @Override
    public Future<?> submit(Runnable runnable) {
        // submit only works with an AnimationRenderTask, because any other Runnable fails the
        // cast; execute is left as inherited and takes any Runnable.
        PoolFutureTask task = new PoolFutureTask((AnimationRenderTask)runnable);
        execute(task);
        return task;
    }

    FutureTaskPoolExecutor(int numberOfThreads, ThreadFactory threadFactory) {
        // Core and maximum sizes are equal, so the thread count is fixed and queued work waits in
        // the unbounded queue.
        super(numberOfThreads, numberOfThreads,
                0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(),
                threadFactory);
    }

    private static final class PoolFutureTask extends FutureTask<AnimationRenderTask> {
        private final AnimationRenderTask renderTask;

        public PoolFutureTask(AnimationRenderTask runnable) {
            // With a null result value, the returned Future yields null from get after the task
            // completes.
            super(runnable, null);
            this.renderTask = runnable;
        }
    }
}
