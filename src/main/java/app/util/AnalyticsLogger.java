package app.util;

import java.util.List;

import app.contacts.AnalyticsTracker;

/**
 * Events of the language screens.
 */
public class AnalyticsLogger {
    /**
     * The add-languages tap, with the layouts selected so far and the screen it came from.
     */
    public static void logAddLanguages(List<Long> selectedLayoutIds, String screen) {
        AnalyticsTracker.getInstance()
                .category(screen)
                .action("clicked_add_languages")
                .paramList("layout_selected", selectedLayoutIds)
                .send();
    }
}
