package recycler;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Small settings shared by the app's lists.
 */
public final class RecyclerUtils {
    private RecyclerUtils() {
    }

    /** Sets the list's over-scroll mode (a View.OVER_SCROLL_* value). */
    public static void setScrollMode(RecyclerView recyclerView, int mode) {
        recyclerView.setOverScrollMode(mode);
    }
}
