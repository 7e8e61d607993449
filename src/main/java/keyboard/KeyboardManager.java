package keyboard;

import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;

import java.util.ArrayList;
import java.util.List;

import app.layouts.LayoutRepository;

/**
 * The keyboard layouts the app has applied, and the one in use.
 */
public class KeyboardManager {
    public static final KeyboardManager instance = new KeyboardManager();
    private static final KeyboardState keyboardState = new KeyboardState();

    private final List<LayoutsModel> layouts = new ArrayList<>();
    private LayoutsModel currentLayout;
    private boolean applied;

    public static KeyboardManager getInstance() {
        return instance;
    }

    public static KeyboardState getKeyboardState() {
        return keyboardState;
    }

    /**
     * The layout in use, picked from the applied layouts when none is yet; the default layout
     * while none is applied.
     */
    public synchronized LayoutsModel getCurrentLayout() {
        if (currentLayout == null) {
            refresh();
        }
        return currentLayout == null ? LanguageConfig.getDefaultLayout() : currentLayout;
    }

    public synchronized List<LayoutsModel> getLayouts() {
        applyStoredLayouts();
        return new ArrayList<>(layouts);
    }

    /**
     * Until layouts are applied, the stored layouts the user enabled are the applied ones.
     */
    private void applyStoredLayouts() {
        if (!applied) {
            applied = true;
            for (LayoutsModel layout : LayoutRepository.getInstance().getAllLayouts()) {
                if (layout.isEnabled()) {
                    layouts.add(layout);
                }
            }
        }
    }

    /**
     * Replaces the applied layouts; with refresh, the layout in use is picked again from them.
     */
    public synchronized void applyLayouts(List<LayoutsModel> newLayouts, boolean refresh) {
        applied = true;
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
        applyStoredLayouts();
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

    /**
     * The language the keyboard types in, and whether its typing is tracked for a session.
     */
    public static class KeyboardState {
        private boolean tracking;

        public LayoutsModel getLanguage() {
            return instance.getCurrentLayout();
        }

        public synchronized void startTracking() {
            tracking = true;
        }

        public synchronized void endTracking(long sessionId) {
            tracking = false;
        }

        public synchronized boolean isTracking() {
            return tracking;
        }
    }
}
