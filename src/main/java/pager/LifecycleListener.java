package pager;

/**
 * A page of the home screen told when it comes into view and when it leaves it.
 */
public interface LifecycleListener {
    void onPageShown();

    void onPageHidden();
}
