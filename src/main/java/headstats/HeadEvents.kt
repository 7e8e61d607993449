/*
 * Sends the heads screens' analytics events through AnalyticsTracker's builder. Each event carries
 * the "heads" category, the screen, whether it shows in the keyboard view, and the head section.
 */
package headstats

import app.contacts.AnalyticsTracker
import com.quadarix.bobblesdk.core.model.BobbleHead

/**
 * Events of the heads screens: heads shown, a head tapped, create head tapped.
 */
object HeadEvents {

    fun logHeadsViewed(
        screen: String,
        packageName: String?,
        headIds: List<String>,
        currentHeadIds: List<String>,
        isKeyboardView: Boolean,
        headSection: String
    ) {
        // Each id list is joined with commas into a single string, so an empty list sends an empty
        // string. packageName may be null and is passed on as it is.
        AnalyticsTracker.builder()
            .setEvent("heads_viewed")
            .setScreen(screen)
            .setCategory("heads")
            .addString("package_name", packageName)
            .addString("head_ids", headIds.joinToString(","))
            .addString("current_head_ids", currentHeadIds.joinToString(","))
            .addBoolean("is_keyboard_view", isKeyboardView)
            .addString("head_section", headSection)
            .send()
    }

    fun logCreateHeadTapped(screen: String, isKeyboardView: Boolean, headSection: String) {
        AnalyticsTracker.builder()
            .setEvent("create_head_tapped")
            .setScreen(screen)
            .setCategory("heads")
            .addBoolean("is_keyboard_view", isKeyboardView)
            .addString("head_section", headSection)
            .send()
    }

    /**
     * The tapped head is identified by its headId alone, not its character.
     */
    fun logHeadTapped(screen: String, isKeyboardView: Boolean, head: BobbleHead, headSection: String) {
        AnalyticsTracker.builder()
            .setEvent("head_tapped")
            .setScreen(screen)
            .setCategory("heads")
            .addString("head_id", head.headId)
            .addBoolean("is_keyboard_view", isKeyboardView)
            .addString("head_section", headSection)
            .send()
    }
}
