package listeners;

/**
 * A home screen part told when the login prompt it may show is dropped or replaced.
 */
public interface LifecycleListener {
    void onPromptCleared();

    void onPromptRefreshed();
}
