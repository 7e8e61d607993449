package monitoring;

/**
 * Takes the user's choice on collecting performance data; nothing collects it in this build, so the
 * choice is not kept.
 */
public final class PerformanceMonitor {

    private static PerformanceMonitor instance;

    private PerformanceMonitor() {
    }

    public static synchronized PerformanceMonitor getInstance() {
        if (instance == null) {
            instance = new PerformanceMonitor();
        }
        return instance;
    }

    public void setCollectionEnabled(Boolean enabled) {
        // Nothing reads the choice in this build.
    }
}
