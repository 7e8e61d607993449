/*
 * Updates the prompt counter and writes it with apply before the event is built, so a failure
 * while building the label never stops the count. The event then goes out through
 * AnalyticsTracker.
 */
package sotd;

import org.json.JSONException;
import org.json.JSONObject;

import app.contacts.AnalyticsTracker;
import app.util.AnimationTypes.LogLevel;
import app.util.PromptEligibility;
import prefs.PromptCounter;

/**
 * Records each story-of-the-day notification shown: today's count and day in PromptCounter (the
 * daily limit reads them), and the analytics event.
 */
public final class SotdTracker {

    private SotdTracker() {
    }

    public static void trackNotificationShown(long storyId, String language, String message, String packageName) {
        PromptCounter counter = PromptCounter.getInstance();
        counter.setTodayShownCount(counter.getTodayShownCount() + 1);
        counter.setLastDisplayedDay(PromptEligibility.getDayOfYear());
        counter.apply();
        JSONObject label = new JSONObject();
        try {
            // JSONObject.put with a null value drops that key, so a missing language, text or
            // package name is left out of the label; on JSONException the event is still sent with
            // the keys put so far.
            label.put("story_id", storyId).put("language", language).put("text", message).put("package_name", packageName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The timestamp is in whole seconds; for example, 12,345 ms becomes 12.
        AnalyticsTracker.getInstance().trackEvent("story_of_the_day", "Notification Displayed",
                "sotd_notification_displayed", label.toString(), System.currentTimeMillis() / 1000, LogLevel.TWO);
    }
}
