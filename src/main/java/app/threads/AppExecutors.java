/*
 * Holds the one executor provider the app uses and exposes it through a lazily created instance.
 * The static helpers are shortcuts to the provider's common pool and single-thread executor, so
 * callers do not need to chain getInstance and getExecutors.
 */
package app.threads;

import java.util.concurrent.ExecutorService;

/**
 * Global executor pools for the whole application.
 */
public class AppExecutors {

    private static AppExecutors instance;
    private final ExecutorProvider executors;

    private AppExecutors() {
        executors = new DefaultAppExecutors();
    }

    /**
     * Double-checked creation: the unsynchronized test skips locking once the instance exists, and
     * the inner test stops two threads from each building a provider.
     */
    public static AppExecutors getInstance() {
        if (instance == null) {
            synchronized (AppExecutors.class) {
                if (instance == null) {
                    instance = new AppExecutors();
                }
            }
        }
        return instance;
    }

    /**
     * This is the same pool the download listeners reach through
     * getInstance().getExecutors().forCommonThreadTasks().
     */
    public static CallablePoolExecutor getCommonExecutor() {
        return getInstance().getExecutors().forCommonThreadTasks();
    }

    public static ExecutorService getSingleExecutor() {
        return getInstance().getExecutors().getSingleExecutor();
    }

    public ExecutorProvider getExecutors() {
        return executors;
    }
}
