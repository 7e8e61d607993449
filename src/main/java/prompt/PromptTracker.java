package prompt;

import app.contacts.AnalyticsTracker;
import app.prompt.PromptType;

/**
 * Records that the user used the feature a keyboard prompt leads to.
 */
public class PromptTracker {
    public static void record(PromptType type) {
        AnalyticsTracker.builder()
                .setScreen("kb_home")
                .setCategory("feature")
                .setEvent("prompt_feature_used")
                .addString("type", type.name())
                .send();
    }
}
