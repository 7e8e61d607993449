package keyboard;

import android.util.Pair;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Language facts of the keyboard, read from the applied layouts and the settings.
 */
public final class LanguageConfig {
    /**
     * The layout the keyboard starts with (English QWERTY).
     */
    public static final long DEFAULT_LAYOUT_ID = 1L;

    private LanguageConfig() {
    }

    /**
     * The language id of the layout in use; 0 while there is none.
     */
    public static int getActiveLanguageId() {
        LayoutsModel layout = KeyboardManager.getInstance().getCurrentLayout();
        return layout == null ? 0 : (int) layout.getLanguageId();
    }

    /**
     * The language id of the first applied layout, the one the user set the keyboard up with; 0
     * while there is none.
     */
    public static int getLanguageId() {
        List<LayoutsModel> layouts = KeyboardManager.getInstance().getLayouts();
        return layouts.isEmpty() ? 0 : (int) layouts.get(0).getLanguageId();
    }

    public static long getDefaultLayoutId() {
        return DEFAULT_LAYOUT_ID;
    }

    /**
     * The layout the keyboard starts with, before any is applied.
     */
    public static LayoutsModel getDefaultLayout() {
        LayoutsModel layout = new LayoutsModel();
        layout.setId(getDefaultLayoutId());
        return layout;
    }

    /**
     * The ids of the languages merged into the latin dictionary; empty when there are none.
     */
    public static String[] getMergedLanguageIds() {
        String ids = BobbleApp.getInstance().getAppSettings().mergedLanguageIds().get();
        return ids.isEmpty() ? new String[0] : ids.split(",");
    }

    /**
     * The language codes of the applied layouts, each once.
     */
    public static List<String> getInstalledLanguageCodes() {
        List<String> codes = new ArrayList<>();
        for (LayoutsModel layout : KeyboardManager.getInstance().getLayouts()) {
            if (!codes.contains(layout.getLanguageCode())) {
                codes.add(layout.getLanguageCode());
            }
        }
        return codes;
    }

    /**
     * The layout's language code and its current version.
     */
    public static Pair<String, Integer> getLanguageVersionPair(LayoutsModel layout) {
        return new Pair<>(layout.getLanguageCode(), (int) layout.getCurrentVersion());
    }
}
