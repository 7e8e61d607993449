package animation;

/**
 * A job for the network pool (app.threads.NetworkFutureExecutor takes only these).
 */
public interface NetworkTask extends Runnable {
}
