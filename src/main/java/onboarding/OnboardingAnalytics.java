/*
 * Sends one analytics event when the user confirms the language choice during onboarding, with the
 * fallback language under the "package" key and the selected ids under "layout_selected".
 */
package onboarding;

import app.contacts.AnalyticsTracker;

import java.util.List;

public class OnboardingAnalytics {
    private final static String GROUP_NAME = "onboarding";

    public static void logLanguageSelection(String fallbackLanguage, List<Long> selectedLanguages) {
        AnalyticsTracker.getInstance()
                .category(GROUP_NAME)
                .action("clicked_confirm_on_language_selection")
                .param("package", fallbackLanguage)
                .paramList("layout_selected", selectedLanguages)
                .send();
    }
}
