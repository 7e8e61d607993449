/*
 * Builds JSON labels for sticker share and impression events and sends each one through
 * BobbleCoreSDK.logEvent under a single category. Shares are logged at once; sharing a
 * BobbleSticker fires its share trackers first. Impressions gather in ImpressionLogger and go out
 * as one event per batch, carrying the screen fields the logger holds when the batch is sent. The
 * putParams and putScreen extensions add the shared fields to any label.
 */
package app.content.logging

import app.impression.ImpressionTracker
import com.quadarix.bobblesdk.content.model.db.ContentEventParams
import com.quadarix.bobblesdk.content.model.pojo.BobbleSticker
import com.quadarix.bobblesdk.content.model.pojo.RecentSticker
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.model.Tracker
import org.json.JSONArray
import org.json.JSONObject

/**
 * Sticker share and impression events, sent through the host app's event logger, and the
 * sticker's own share and impression trackers.
 */
object StickerLogs {

    private const val CATEGORY = "bobble_content"
    /**
     * The number of pending impressions that triggers sending a batch.
     */
    private const val IMPRESSION_BATCH_SIZE = 10

    private fun JSONObject.putParams(params: ContentEventParams?) = apply {
        // Null params add nothing to the label.
        params ?: return@apply
        put("head_id", params.headId)
        put("head_source", params.headSource)
        put("head_relation", params.headRelation)
        put("head_gender", params.headGender)
        put("head_type", params.headType)
        put("is_translated", params.isTranslated)
        put("translation_locale", params.translationLocale)
        put("otf_text", params.otfText)
    }

    private fun JSONObject.putScreen(packageName: String?, isKeyboard: Boolean, screenName: String?) = apply {
        put("package_name", packageName)
        put("is_keyboard_view", isKeyboard)
        put("screen_name", screenName)
    }

    private fun log(action: String, label: JSONObject) {
        // The label is sent as JSON text, and the last argument is always empty.
        BobbleCoreSDK.logEvent(CATEGORY, action, label.toString(), "")
    }

    fun logStickerShared(
        sticker: BobbleSticker,
        params: ContentEventParams,
        source: String?,
        packageName: String?,
        isKeyboard: Boolean,
        screenName: String
    ) {
        // Share trackers fire before the event is logged; logRecentStickerShared fires no
        // trackers.
        Tracker.logMultiple(sticker.shareTrackers)
        log("sticker_shared", JSONObject()
            .put("sticker_id", sticker.id)
            .put("pack_id", sticker.packId)
            .put("source", source)
            .putParams(params)
            .putScreen(packageName, isKeyboard, screenName))
    }

    fun logRecentStickerShared(
        sticker: RecentSticker,
        source: String?,
        packageName: String?,
        isKeyboard: Boolean,
        screenName: String
    ) {
        log("recent_sticker_shared", JSONObject()
            .put("sticker_id", sticker.recentStickersModel.stickerId)
            .put("source", source)
            .putParams(sticker.contentEventParams)
            .putScreen(packageName, isKeyboard, screenName))
    }

    /**
     * Collects impressions and sends them in batches; the screen fields in force when a batch is
     * sent go with it.
     */
    class ImpressionLogger(
        private var screenName: String?,
        private var packageName: String?,
        private var isKeyboard: Boolean
    ) : ImpressionTracker.Logger {

        /**
         * add and flushInternal touch this list only inside synchronized blocks on it.
         */
        private val pending = ArrayList<JSONObject>()

        fun setScreenName(screenName: String?) {
            this.screenName = screenName
        }

        fun setPackageName(packageName: String?) {
            this.packageName = packageName
        }

        fun setKeyboardView(isKeyboard: Boolean) {
            this.isKeyboard = isKeyboard
        }

        override fun logStickerImpression(sticker: BobbleSticker, params: ContentEventParams, renderingTime: Long) {
            // Only BobbleSticker impressions fire trackers; recent ones are flagged is_recent
            // instead.
            Tracker.logMultiple(sticker.impressionTrackers)
            add(JSONObject().put("sticker_id", sticker.id).put("pack_id", sticker.packId), params, renderingTime)
        }

        override fun logRecentStickerImpression(sticker: RecentSticker, params: ContentEventParams, renderingTime: Long) {
            add(JSONObject().put("sticker_id", sticker.recentStickersModel.stickerId).put("is_recent", true), params, renderingTime)
        }

        private fun add(entry: JSONObject, params: ContentEventParams, renderingTime: Long) {
            // The size check runs under the same lock as the add, so the entry that reaches the
            // batch size triggers the flush: nine pending plus one gives 10 >= 10.
            val full = synchronized(pending) {
                pending.add(entry.put("rendering_time", renderingTime).putParams(params))
                pending.size >= IMPRESSION_BATCH_SIZE
            }
            if (full) flushInternal()
        }

        fun flushInternal() {
            // Copying and emptying happen in one locked step, so entries added meanwhile go into
            // the next batch.
            val batch = synchronized(pending) {
                pending.toList().also { pending.clear() }
            }
            // Nothing is sent for an empty batch, such as a flush right after another one.
            if (batch.isEmpty()) return
            log("sticker_impressions", JSONObject()
                .put("impressions", JSONArray(batch))
                .putScreen(packageName, isKeyboard, screenName))
        }
    }
}
