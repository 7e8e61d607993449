/*
 * Logs the impression and click of a sticker pack's promo image. Both public calls build the same
 * JSON label and differ only in the event name.
 */
package app.analytics

import app.contacts.AnalyticsTracker
import org.json.JSONObject

/** Events of the promo image shown in a sticker pack. */
object TordaRixEventLogger {

    private fun log(eventName: String, screenName: String, imageUrl: String?, packId: Int, isKeyboardView: Boolean) {
        val label = JSONObject()
            .put("image_url", imageUrl)
            .put("pack_id", packId)
            .put("is_keyboard_view", isKeyboardView)
        // JSONObject.put with a null value removes the key, so a null imageUrl leaves image_url
        // out of the label. The screen name is the screen, "feature" is the action, and the label
        // is the JSON text.
        AnalyticsTracker.getInstance().logEvent(screenName, "feature", eventName, label.toString())
    }

    fun logPackImpression(screenName: String, imageUrl: String?, packId: Int, isKeyboardView: Boolean) =
        log("sticker_pack_promo_viewed", screenName, imageUrl, packId, isKeyboardView)

    fun logPackClick(screenName: String, imageUrl: String?, packId: Int, isKeyboardView: Boolean) =
        log("sticker_pack_promo_clicked", screenName, imageUrl, packId, isKeyboardView)
}
