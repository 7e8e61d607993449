/*
 * Provides a fixed-size thread pool with a fire-and-forget way to run Callables. Results are
 * discarded and exceptions are printed, so neither reaches the caller.
 */
package app.threads;

import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CallablePoolExecutor extends ThreadPoolExecutor {

    public CallablePoolExecutor(int numberOfThreads, ThreadFactory threadFactory) {
        super(numberOfThreads, numberOfThreads,
                0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(),
                threadFactory);
    }

    /**
     * The Callable's return value is dropped and nothing is returned, so a caller cannot wait on
     * the task or see its failure.
     */
    public void executeCallable(final Callable toExecute) {
        execute(new Runnable() {
            @Override
            public void run() {
                try {
                    toExecute.call();
                } catch (Exception e) {
                    // Catching here keeps a failing task from ending the worker thread.
                    e.printStackTrace();
                }
            }
        });
    }
}
