/*
 * Sends one analytics event through AnalyticsTracker for each content suggestion it is given, with
 * the ids and the type packed into a JSON object string.
 */
package app.tracking;

import app.contacts.AnalyticsTracker;

/** Logs each content suggestion the server sent, with the request it answered. */
public class SuggestionTracker {

    private static final SuggestionTracker instance = new SuggestionTracker();

    public static SuggestionTracker getInstance() {
        return instance;
    }

    public void trackSuggestion(long requestId, long contentId, String contentType) {
        // For request 7, content 42 and type sticker the payload is
        // {"request_id":7,"content_id":42,"content_type":"sticker"}.
        AnalyticsTracker.getInstance().logEvent("kb_suggestion_drawer", "feature_viewed", "content_suggestion_received",
                "{\"request_id\":" + requestId + ",\"content_id\":" + contentId + ",\"content_type\":\"" + contentType + "\"}");
    }
}
