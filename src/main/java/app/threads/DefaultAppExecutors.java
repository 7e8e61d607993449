/*
 * Builds and owns the app's executors: network, disk, secondary, common, single-thread and
 * main-thread. It creates each one once in the constructor and returns the same instance on every
 * getter call. All four thread pools share one thread factory that lowers their threads to
 * background priority.
 */
package app.threads;

import android.os.Process;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DefaultAppExecutors implements ExecutorProvider {

    /**
     * Read once when the class loads; on an eight-core device the network and common pools each
     * get eight threads.
     */
    public static final int CORE_COUNT = Runtime.getRuntime().availableProcessors();
    private final NetworkFutureExecutor networkExecutor;
    private final FutureTaskPoolExecutor diskExecutor;
    private final BackgroundFutureExecutor secondaryExecutor;
    private final Executor mainThreadExecutor;
    private final CallablePoolExecutor commonExecutor;
    private final ExecutorService singleExecutor;

    public DefaultAppExecutors() {
        // One factory serves four pools, so every thread they start runs at background priority.
        final PriorityThreadFactory2 threadFactory = new PriorityThreadFactory2(Process.THREAD_PRIORITY_BACKGROUND);
        this.networkExecutor = new NetworkFutureExecutor(CORE_COUNT, threadFactory);
        // The disk and secondary pools stay at two threads whatever the core count.
        this.diskExecutor = new FutureTaskPoolExecutor( 2 /*fixed*/, threadFactory);
        this.secondaryExecutor = new BackgroundFutureExecutor(2, threadFactory);/*fixed*/
        this.mainThreadExecutor = new MainThreadExecutor();
        this.commonExecutor = new CallablePoolExecutor(CORE_COUNT, threadFactory);
        // Built with the default factory from Executors, so its thread does not get the background
        // priority set by the shared factory.
        this.singleExecutor = Executors.newSingleThreadExecutor();
    }

    @Override
    public NetworkFutureExecutor getNetworkExecutor() {
        return networkExecutor;
    }

    @Override
    public FutureTaskPoolExecutor getDiskExecutor() {
        return diskExecutor;
    }

    @Override
    public ExecutorService getSingleExecutor() {
        return singleExecutor;
    }

    @Override
    public BackgroundFutureExecutor getSecondaryExecutor() {
        return secondaryExecutor;
    }

    @Override
    public CallablePoolExecutor forCommonThreadTasks() {
        return commonExecutor;
    }

    @Override
    public Executor forMainThreadTasks() {
        return mainThreadExecutor;
    }


}
