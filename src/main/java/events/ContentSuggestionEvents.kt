/*
 * Builds and logs the content suggestion strip's analytics events. Each one starts from a fresh
 * EventBuilder, sets the screen, an event action and an event name, adds label parameters, and
 * ends with log().
 */
package events

import com.quadarix.bobblesdk.core.interfaces.logger.EventBuilder

/** Analytics of the content suggestion strip. */
object ContentSuggestionEvents {

    /**
     * Logged as a feature_initiated action. It carries the text typed, where the request came
     * from, and the variant.
     */
    fun logSuggestionsRequested(screenName: String, inputText: String, from: String, variant: String) {
        EventBuilder().withScreenName(screenName).withEventAction("feature_initiated").withEventName("content_suggestions_requested")
            .addLabelParam("input_text", inputText).addLabelParam("action_performed_from", from)
            .addLabelParam("variant", variant).log()
    }

    /** Which kinds of content the strip showed since it was filled. */
    fun logSuggestionsSummary(
        screenName: String, contentId: String?, from: String, popTextShown: Boolean, bigmojiShown: Boolean,
        stickerShown: Boolean, lanvoDexShown: Boolean, variant: String
    ) {
        // contentId may be null and is passed on as it is. Each shown flag becomes its own boolean
        // label, so one event records every kind of content together.
        EventBuilder().withScreenName(screenName).withEventAction("feature_viewed").withEventName("content_suggestions_summary")
            .addLabelParam("content_id", contentId).addLabelParam("action_performed_from", from)
            .addLabelParam("poptext_shown", popTextShown).addLabelParam("bigmoji_shown", bigmojiShown)
            .addLabelParam("sticker_shown", stickerShown).addLabelParam("lanvodex_shown", lanvoDexShown)
            .addLabelParam("variant", variant).log()
    }
}
