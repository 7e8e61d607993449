/*
 * Declares the set of executors the app reaches through AppExecutors, one getter per kind of work,
 * all implemented by DefaultAppExecutors.
 */
package app.threads;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public interface ExecutorProvider {

    NetworkFutureExecutor getNetworkExecutor();
    FutureTaskPoolExecutor getDiskExecutor();
    ExecutorService getSingleExecutor();
    BackgroundFutureExecutor getSecondaryExecutor();
    CallablePoolExecutor forCommonThreadTasks();
    Executor forMainThreadTasks();
}
