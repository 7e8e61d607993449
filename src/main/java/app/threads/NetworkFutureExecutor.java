/*
 * Runs a fixed number of worker threads over an unbounded queue and wraps each submitted
 * NetworkTask in a FutureTask so callers can cancel it or wait on it. The provider sizes this pool
 * to the core count.
 */
package app.threads;

import animation.NetworkTask;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class NetworkFutureExecutor extends ThreadPoolExecutor {

    @Override
    public Future<?> submit(Runnable runnable) {
        // submit accepts only a NetworkTask; any other Runnable fails this cast. The inherited
        // execute takes any Runnable without wrapping.
        NetworkFutureTask task = new NetworkFutureTask((NetworkTask)runnable);
        execute(task);
        return task;
    }

    NetworkFutureExecutor(int numberOfThreads, ThreadFactory threadFactory) {
        // Equal core and maximum sizes keep the pool at a fixed size; extra tasks queue without
        // limit.
        super(numberOfThreads, numberOfThreads,
                0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(),
                threadFactory);
    }

    private static final class NetworkFutureTask extends FutureTask<NetworkTask> {
        private final NetworkTask task;

        public NetworkFutureTask(NetworkTask task) {
            // The Future holds no result; get returns null once the task has run.
            super(task, null);
            this.task = task;
        }
    }
}
