package keyboard;

import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The keyboard layouts the app has applied, and the one in use.
 */
public class KeyboardManager {
    public static final KeyboardManager instance = new KeyboardManager();

    private final List<LayoutsModel> layouts = new ArrayList<>();
    private LayoutsModel currentLayout;

    public static KeyboardManager getInstance() {
        return instance;
    }

    /**
     * The layout in use; null until layouts are applied.
     */
    public synchronized LayoutsModel getCurrentLayout() {
        return currentLayout;
    }

    public synchronized List<LayoutsModel> getLayouts() {
        return new ArrayList<>(layouts);
    }

    /**
     * Replaces the applied layouts; with refresh, the layout in use is picked again from them.
     */
    public synchronized void applyLayouts(List<LayoutsModel> newLayouts, boolean refresh) {
        layouts.clear();
        layouts.addAll(newLayouts);
        if (refresh) {
            refresh();
        }
    }

    /**
     * Keeps the layout in use when it is still applied (taking its new copy), else uses the first
     * applied layout, or none.
     */
    public synchronized void refresh() {
        LayoutsModel next = layouts.isEmpty() ? null : layouts.get(0);
        if (currentLayout != null) {
            for (LayoutsModel layout : layouts) {
                if (layout.getId() == currentLayout.getId()) {
                    next = layout;
                    break;
                }
            }
        }
        currentLayout = next;
    }
}
