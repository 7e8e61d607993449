/*
 * Turns GIF and sticker shares and views into analytics events, tagged with the animation's head,
 * pack and translation details. A share is sent straight away through the shared tracker. A view
 * is added to one of four per-screen maps, keyed by the current language locale, and goes out as a
 * single gifs-viewed event once that locale's list reaches five entries. Each public log method
 * runs the same extraction helpers in the same order, then hands the results to either the sender
 * or a batcher. Leftover views are sent only when flushAllBatches or flushMap is called. Both
 * session-id helpers read and write one cached sessionId.
 */
package app.analytics

import app.util.AnalyticsKeys
import app.util.AnimationTypes
import app.util.ImpressionTrackerParser
import app.util.ValueUtils
import app.contacts.AnalyticsTracker
import app.heads2.HeadStore
import keyboard.KeyboardManager
import com.android.inputmethod.dictionarypack.LocaleUtils
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.quadarix.bobbleapp.BobbleApp
import com.quadarix.bobbleapp.database.AnimationRecord
import com.quadarix.bobbleapp.model.ImpressionTracker
import com.quadarix.bobblesdk.core.model.HeadSource
import com.quadarix.bobbleapp.services.BobbleInputService
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap

/**
 * StickerEventLogger - analytics logging for GIF/sticker events
 *
 * Sends share events directly and batches view events per language locale.
 */
object StickerEventLogger {

    // Batch storage for each screen, keyed by language locale
    private val pendingBatchesLastUsed = HashMap<String?, ArrayList<JSONObject>>()
    /**
     * Like the last-used map above, these maps key per-locale lists of view payloads from
     * buildGifJson, and the key may be null when no locale resolves. A batch method sends a list
     * and swaps in an empty one when it reaches five, so after each call a list holds zero to four
     * entries. Keys are never removed.
     */
    private val pendingBatchesKeyboardStickers = HashMap<String?, ArrayList<JSONObject>>()
    private val pendingBatchesPackStickers = HashMap<String?, ArrayList<JSONObject>>()
    private val pendingBatchesQuickAccess = HashMap<String?, ArrayList<JSONObject>>()

    /**
     * Last session id either getter found. It starts empty and is kept when both sources are blank
     * or "id_", so a getter can return an earlier session's id.
     */
    private var sessionId = ""

    // =========================================================================
    // Public API - Screen-specific logging methods
    // =========================================================================

    /**
     * Log GIF share event
     */
    fun logScreenGif(
        screenName: String,
        gif: AnimationRecord?,
        packId: Long?,
        otfText: String?,
        sharedAs: String?,
        sharedPkgName: String?
    ) {
        // A null record logs nothing and fires no share trackers.
        gif ?: return

        // Both values read the record's translations JSON against the current locale key. A
        // translated GIF gives 1 and the matched key; any other GIF gives 0 and "".
        val isTranslated = isTranslatedGif(gif)
        // 1 only for pack id 1. Null and every other id give 0.
        val isRecent = isDefaultPack(packId)
        // Every head field below comes from the record's head entry in HeadStore, and only when
        // hasAnimatedHeads finds a moving or placed head. Otherwise the type and id are null while
        // gender, source and relation are "". Both forms end up as "" in the payload.
        val translationLocale = resolveLanguageLocale(gif)

        val gifId = getGifId(gif)
        // Parses the record's animation JSON once, and every head getter after it takes the
        // result.
        val bobbleUsed = hasAnimatedHeads(gif)
        val headType = getBobbleType(gif, bobbleUsed)
        val headGender = getHeadGender(gif, bobbleUsed)
        val headId = getHeadId(gif, bobbleUsed)
        val headSource = getHeadSourceType(gif, bobbleUsed)
        val headRelation = getHeadRelation(gif, bobbleUsed)

        // A caller's non-blank text is kept. Blank or null text falls back to the app-level
        // on-the-fly text, or to "" when that is blank too.
        val resolvedOtf = if (otfText.isNullOrBlank()) resolveOtfFallback(gif, packId, isTranslated) else otfText
        // A translated GIF always reports an empty on-the-fly text, even when the caller passed
        // some.
        val finalOtf = if (isTranslated == 1) "" else resolvedOtf

        // Sends at once as a shared event; no batch map is touched.
        sendEvent(
            screenName, finalOtf, gifId, packId, isRecent,
            isTranslated, translationLocale,
            sharedAs, sharedPkgName,
            headType, headGender, headId, headSource, headRelation
        )

        // Fire impression trackers
        val impressionTrackers = ImpressionTrackerParser.parseImpressionTrackers(gif.shareTrackers)
        // Shares fire the record's share trackers, while the view methods below fire its
        // impression trackers.
        ImpressionTracker.logMultiple(impressionTrackers, null)
    }

    /**
     * Log GIF view on the last used screen
     */
    fun logGifShownLastUsed(
        gif: AnimationRecord?,
        packId: Long?,
        otfText: String?,
        viewedPackage: String?,
        renderingTime: Long
    ) {
        // Does the same extraction as the share path, but the result is queued in the last-used
        // map instead of being sent.
        gif ?: return

        val isTranslated = isTranslatedGif(gif)
        val isRecent = isDefaultPack(packId)
        val translationLocale = resolveLanguageLocale(gif)

        val gifId = getGifId(gif)
        val bobbleUsed = hasAnimatedHeads(gif)
        val headType = getBobbleType(gif, bobbleUsed)
        val headGender = getHeadGender(gif, bobbleUsed)
        val headId = getHeadId(gif, bobbleUsed)
        val headSource = getHeadSourceType(gif, bobbleUsed)
        val headRelation = getHeadRelation(gif, bobbleUsed)

        val resolvedOtf = if (otfText.isNullOrBlank()) resolveOtfFallback(gif, packId, isTranslated) else otfText
        val finalOtf = if (isTranslated == 1) "" else resolvedOtf
        // A null package becomes "" while the keyboard is open and the hard-coded package name
        // otherwise. That value is sent only if this call fills a batch of five.
        val finalPackage = resolvePackageName(viewedPackage)

        // Queues under the current locale. Only the call that brings the list to five sends, and
        // its package fills the whole batch's viewed-package field.
        batchEventLastUsed(
            gifId, headType, headSource, headRelation, headId, headGender,
            packId, isRecent, isTranslated, translationLocale,
            finalOtf, renderingTime, finalPackage
        )

        // Impression trackers fire on every view, even when the event itself is only queued.
        val impressionTrackers = ImpressionTrackerParser.parseImpressionTrackers(gif.impressionTrackers)
        ImpressionTracker.logMultiple(impressionTrackers, null)
    }

    /**
     * Log GIF view on the keyboard stickers screen
     */
    fun logGifShownKeyboardStickers(
        gif: AnimationRecord?,
        packId: Long?,
        otfText: String?,
        viewedPackage: String?,
        renderingTime: Long?
    ) {
        // Same steps as the last-used view. renderingTime may be null here and becomes "" in the
        // payload.
        gif ?: return

        val isTranslated = isTranslatedGif(gif)
        val isRecent = isDefaultPack(packId)
        val translationLocale = resolveLanguageLocale(gif)

        val gifId = getGifId(gif)
        val bobbleUsed = hasAnimatedHeads(gif)
        val headType = getBobbleType(gif, bobbleUsed)
        val headGender = getHeadGender(gif, bobbleUsed)
        val headId = getHeadId(gif, bobbleUsed)
        val headSource = getHeadSourceType(gif, bobbleUsed)
        val headRelation = getHeadRelation(gif, bobbleUsed)

        // Same package fallback as the other view methods.
        val finalPackage = resolvePackageName(viewedPackage)
        val resolvedOtf = if (otfText.isNullOrBlank()) resolveOtfFallback(gif, packId, isTranslated) else otfText
        val finalOtf = if (isTranslated == 1) "" else resolvedOtf

        // Batches into the keyboard-stickers map. A full batch takes its session id from
        // getSessionId, which checks the input service first.
        batchEventKeyboardStickers(
            gifId, headType, headSource, headRelation, headId, headGender,
            packId, isRecent, isTranslated, translationLocale,
            finalOtf, renderingTime, finalPackage
        )

        val impressionTrackers = ImpressionTrackerParser.parseImpressionTrackers(gif.impressionTrackers)
        ImpressionTracker.logMultiple(impressionTrackers, null)
    }

    /**
     * Log GIF view on the pack stickers screen
     */
    fun logGifShownPackStickers(
        gif: AnimationRecord?,
        packId: Long?,
        otfText: String?,
        viewedPackage: String?,
        renderingTime: Long?
    ) {
        // Same steps as the keyboard-stickers view, but payloads go to the pack-stickers map.
        gif ?: return

        val isTranslated = isTranslatedGif(gif)
        val isRecent = isDefaultPack(packId)
        val translationLocale = resolveLanguageLocale(gif)

        val gifId = getGifId(gif)
        val bobbleUsed = hasAnimatedHeads(gif)
        val headType = getBobbleType(gif, bobbleUsed)
        val headGender = getHeadGender(gif, bobbleUsed)
        val headId = getHeadId(gif, bobbleUsed)
        val headSource = getHeadSourceType(gif, bobbleUsed)
        val headRelation = getHeadRelation(gif, bobbleUsed)

        val finalPackage = resolvePackageName(viewedPackage)
        val resolvedOtf = if (otfText.isNullOrBlank()) resolveOtfFallback(gif, packId, isTranslated) else otfText
        val finalOtf = if (isTranslated == 1) "" else resolvedOtf

        // A full batch is sent under the pack-stickers screen with getSessionId.
        batchEventPackStickers(
            gifId, headType, headSource, headRelation, headId, headGender,
            packId, isRecent, isTranslated, translationLocale,
            finalOtf, renderingTime, finalPackage
        )

        val impressionTrackers = ImpressionTrackerParser.parseImpressionTrackers(gif.impressionTrackers)
        ImpressionTracker.logMultiple(impressionTrackers, null)
    }

    /**
     * Log GIF view on the quick access screen
     */
    fun logGifShownQuickAccess(
        gif: AnimationRecord?,
        packId: Long?,
        otfText: String?,
        viewedPackage: String?,
        renderingTime: Long?
    ) {
        // Same extraction as the other view methods, but it ends after batching. No impression
        // trackers fire for this screen.
        gif ?: return

        val isTranslated = isTranslatedGif(gif)
        val isRecent = isDefaultPack(packId)
        val translationLocale = resolveLanguageLocale(gif)

        val gifId = getGifId(gif)
        val bobbleUsed = hasAnimatedHeads(gif)
        val headType = getBobbleType(gif, bobbleUsed)
        val headGender = getHeadGender(gif, bobbleUsed)
        val headId = getHeadId(gif, bobbleUsed)
        val headSource = getHeadSourceType(gif, bobbleUsed)
        val headRelation = getHeadRelation(gif, bobbleUsed)

        val finalPackage = resolvePackageName(viewedPackage)
        val resolvedOtf = if (otfText.isNullOrBlank()) resolveOtfFallback(gif, packId, isTranslated) else otfText
        val finalOtf = if (isTranslated == 1) "" else resolvedOtf

        // Batches into the quick-access map, which sends under the quick-access screen with
        // getSessionId.
        batchEventQuickAccess(
            gifId, headType, headSource, headRelation, headId, headGender,
            packId, isRecent, isTranslated, translationLocale,
            finalOtf, renderingTime, finalPackage
        )
    }

    /**
     * Flush all pending view batches
     */
    fun flushAllBatches(screen: String?) {
        // isNotEmpty checks for keys, not entries, so a map whose lists are all empty still gets
        // walked. Its empty lists are skipped. Every remaining list goes out as one event with
        // screen as its viewed package.
        if (pendingBatchesLastUsed.isNotEmpty()) flushBatchLastUsed(screen)
        if (pendingBatchesKeyboardStickers.isNotEmpty()) flushBatchKeyboardStickers(screen)
        if (pendingBatchesPackStickers.isNotEmpty()) flushBatchPackStickers(screen)
        if (pendingBatchesQuickAccess.isNotEmpty()) flushBatchQuickAccess(screen)
    }

    // =========================================================================
    // Generic payload builder (shared fields across screens)
    // =========================================================================

    fun buildGifPayload(
        gif: AnimationRecord?,
        packId: Long?,
        otfText: String?,
        viewedPackage: String?,
        renderingTime: Long
    ): JSONObject? {
        // Builds the same per-GIF object the batchers queue, but hands it back without queuing or
        // sending it. A null record gives null.
        gif ?: return null

        val isTranslated = isTranslatedGif(gif)
        val isRecent = isDefaultPack(packId)
        val translationLocale = resolveLanguageLocale(gif)

        val gifId = getGifId(gif)
        val bobbleUsed = hasAnimatedHeads(gif)
        val headType = getBobbleType(gif, bobbleUsed)
        val headGender = getHeadGender(gif, bobbleUsed)
        val headId = getHeadId(gif, bobbleUsed)
        val headSource = getHeadSourceType(gif, bobbleUsed)
        val headRelation = getHeadRelation(gif, bobbleUsed)

        val resolvedOtf = if (otfText.isNullOrBlank()) resolveOtfFallback(gif, packId, isTranslated) else otfText
        val finalOtf = if (isTranslated == 1) "" else resolvedOtf
        resolvePackageName(viewedPackage)

        // The result has no session id, viewed package or share fields; those are added only at
        // event level.
        return buildGifJson(
            gifId, headType, headSource, headRelation, headId, headGender,
            packId, isRecent, isTranslated, translationLocale,
            finalOtf, renderingTime
        )
    }

    // =========================================================================
    // Helper methods
    // =========================================================================

    fun resolvePackageName(viewedPackage: String?): String {
        // A caller-supplied package wins, even an empty one.
        if (viewedPackage != null) return viewedPackage
        val switcher = KeyboardSwitcher.getInstance()
        // A null switcher counts as a closed keyboard. For example, a null package with the
        // keyboard open gives "", and with it closed gives the hard-coded package name.
        return if (switcher != null && switcher.isKeyboardOpen) {
            ""
        } else {
            "malayalam.keyboard.malayalam.stickers.app"
        }
    }

    fun resolveOtfFallback(gif: AnimationRecord?, packId: Long?, isTranslated: Int): String {
        // A translated GIF never takes fallback text. The gif and packId arguments do not affect
        // the result.
        if (isTranslated == 1) return ""
        val fallbackOtf = BobbleApp.onTheFlyText
        // Reads the app-level text again for the return instead of returning the checked local.
        return if (!fallbackOtf.isNullOrBlank()) BobbleApp.onTheFlyText else ""
    }

    // =========================================================================
    // Data extraction helpers
    // =========================================================================

    private fun getGifId(gif: AnimationRecord): Long? = gif.id

    /**
     * Returns true only when the record's animation JSON has a non-empty heads_assets array and a
     * foreground character with a heads array. At least one head must also have a timeline with
     * more than one keyframe, or a keyframe with both chin_x and chin_y above zero.
     */
    fun hasAnimatedHeads(gif: AnimationRecord?): Boolean {
        return try {
            // A null record or null JSON becomes an empty string, which JSONObject rejects. The
            // catch below then turns that into false.
            val jsonObj = JSONObject(gif?.animationJson ?: "")
            if (jsonObj.has("heads_assets") && jsonObj.has("animation_foreground_character")) {
                val headsList = jsonObj.getJSONArray("heads_assets")
                val foreground = jsonObj.getJSONObject("animation_foreground_character")
                // Zero head assets makes the answer false, whatever the foreground heads hold.
                if (headsList.length() > 0 && foreground.has("heads")) {
                    val heads = foreground.getJSONArray("heads")
                    for (i in 0 until heads.length()) {
                        val head = heads.getJSONObject(i)
                        if (head.has("timeline")) {
                            val timeline = head.getJSONArray("timeline")
                            // Two or more keyframes count as animated without checking any
                            // coordinates.
                            if (timeline.length() > 1) return true

                            // With a single keyframe, the head counts only if it is placed at a
                            // positive chin position. For example, chin_x 0.4 and chin_y 0.6 gives
                            // true, while chin_x 0 gives false.
                            for (j in 0 until timeline.length()) {
                                val keyFrameObj = timeline.getJSONObject(j)
                                if (keyFrameObj.has("chin_x") && keyFrameObj.has("chin_y")) {
                                    val chinX = keyFrameObj.getDouble("chin_x")
                                    val chinY = keyFrameObj.getDouble("chin_y")
                                    // Both coordinates must be strictly positive; a zero or
                                    // negative value on either axis does not count.
                                    if (chinX > 0 && chinY > 0) return true
                                }
                            }
                        }
                    }
                }
            }
            false
        } catch (e: Exception) {
            // Any parse or type error, such as a missing chin value of the wrong type, is logged
            // and read as no animated heads.
            e.printStackTrace()
            false
        }
    }

    /**
     * Looks the head up by the record's head character and its id narrowed to Int. A null id is
     * passed on as null. Returns null when heads aren't used, the record is null or no head is
     * found.
     */
    fun getBobbleType(gif: AnimationRecord?, hasAnimatedHeads: Boolean): Int? {
        // Unlike gender, source and relation, a GIF without animated heads gives null here, not
        // "".
        if (!hasAnimatedHeads || gif == null) return null
        val head = HeadStore.findHead(gif.headCharacter, gif.headCharacterId?.toInt())
        return head?.bobbleType
    }

    fun getHeadGender(gif: AnimationRecord, hasAnimatedHeads: Boolean): String? {
        // Without animated heads this returns "". A head that is used but not found returns null
        // instead.
        if (!hasAnimatedHeads) return ""
        val head = HeadStore.findHead(gif.headCharacter, gif.headCharacterId?.toInt())
        return head?.gender
    }

    fun getHeadId(gif: AnimationRecord, hasAnimatedHeads: Boolean): String? {
        if (!hasAnimatedHeads) return null
        val head = HeadStore.findHead(gif.headCharacter, gif.headCharacterId?.toInt())
        return head?.headId
    }

    fun getHeadSourceType(gif: AnimationRecord, hasAnimatedHeads: Boolean): String? {
        // Without animated heads this gives "". A missing head or a null source gives null.
        if (!hasAnimatedHeads) return ""
        val head = HeadStore.findHead(gif.headCharacter, gif.headCharacterId?.toInt())
        val headSource = head?.headSource ?: return null
        // Only a mascot source maps to the mascot key; every other source value reports as the
        // default key.
        return when (headSource) {
            HeadSource.MASCOT -> AnalyticsKeys.HEAD_SOURCE_MASCOT
            else -> AnalyticsKeys.HEAD_SOURCE_DEFAULT
        }
    }

    fun getHeadRelation(gif: AnimationRecord, hasAnimatedHeads: Boolean): String? {
        if (!hasAnimatedHeads) return ""
        val head = HeadStore.findHead(gif.headCharacter, gif.headCharacterId?.toInt())
        return head?.relation
    }

    /**
     * Returns 1 when the translations JSON has a key equal to the full current locale key or to
     * that locale's language code, and 0 otherwise.
     */
    fun isTranslatedGif(gif: AnimationRecord?): Int {
        val translationData = gif?.translationsJson
        if (!ValueUtils.isNotBlank(translationData)) return 0

        val localeStr = resolveLocaleKey()
        val loc = LocaleUtils.constructLocaleFromString(localeStr)
        val languageCode = if (loc == null) "" else loc.language
        // A locale key that yields no language code counts as untranslated before the JSON is
        // read.
        if (languageCode.isNullOrBlank()) return 0

        // Unlike hasAnimatedHeads, a malformed translations string is not caught here. The
        // JSONException goes to the log method that called it.
        val json = JSONObject(translationData)
        // The full locale key is tried before the bare language, in the same order
        // resolveLanguageLocale uses, so both report the same match.
        if (json.has(localeStr)) return 1
        if (json.has(languageCode)) return 1

        return 0
    }

    /**
     * For example, with locale key "hi_IN" and translation keys {"hi"}, the full key misses and
     * the language matches, so this returns "hi" and isTranslatedGif returns 1.
     */
    fun resolveLanguageLocale(gif: AnimationRecord?): String {
        val translationData = gif?.translationsJson
        if (!ValueUtils.isNotBlank(translationData)) return ""

        val localeStr = resolveLocaleKey()
        val loc = LocaleUtils.constructLocaleFromString(localeStr)
        val languageCode = if (loc == null) "" else loc.language
        if (languageCode.isNullOrBlank()) return ""

        val json = JSONObject(translationData)
        // A null locale key can't be a JSON key, so the first branch only ever returns a non-null
        // key. The elvis is there to satisfy the type.
        return when {
            json.has(localeStr) -> localeStr ?: ""
            json.has(languageCode) -> languageCode
            else -> ""
        }
    }

    /**
     * Null-safe form of the locale choice the four batch methods make inline. It can return null,
     * for example when no layout or preference value is available.
     */
    private fun resolveLocaleKey(): String? {
        val keyboardSwitcher = KeyboardSwitcher.getInstance()
        // The keyboard layout's locale is used only while the keyboard is open over some other
        // package. When the foreground package is the hard-coded one, compared case-insensitively,
        // or the keyboard is closed, the app's locale preference is used.
        return if (keyboardSwitcher != null && keyboardSwitcher.isKeyboardOpen &&
            !("malayalam.keyboard.malayalam.stickers.app".equals(
                keyboardSwitcher.currentPackageName,
                ignoreCase = true
            ))
        ) {
            KeyboardManager.getInstance()?.currentLayout?.languageLocale
        } else {
            BobbleApp.getInstance()?.appSettings?.languageLocalePref?.value
        }
    }

    /**
     * For example, 1L gives 1, while null or 7L give 0.
     */
    fun isDefaultPack(packId: Long?): Int {
        return if (packId == null || packId != 1L) 0 else 1
    }

    /**
     * Checks the application's session id first, then the input service's, and treats blank or
     * "id_" as unset. When both are unset, the cached value from an earlier call is returned.
     */
    fun getSessionIdFromApp(): String {
        val appSessionId = BobbleApp.getInstance().sessionId
        // Reads the application's id again for the compare and the store, instead of reusing the
        // checked local.
        if (!appSessionId.isNullOrBlank() && !BobbleApp.getInstance().sessionId.equals("id_")) {
            sessionId = BobbleApp.getInstance().sessionId
        } else {
            val serviceSessionId = BobbleInputService.sUniqueSessionId
            if (!serviceSessionId.isNullOrBlank() && !BobbleInputService.sUniqueSessionId.equals(
                    "id_"
                )
            ) {
                sessionId = BobbleInputService.sUniqueSessionId
            }
        }
        // Both getters write the same field, so a call to either can change what the other returns
        // next when its sources are unset.
        return sessionId
    }

    /**
     * Same rules as getSessionIdFromApp in the opposite order: the input service's id is checked
     * first, then the application's. Blank or "id_" counts as unset.
     */
    fun getSessionId(): String {
        val serviceSessionId = BobbleInputService.sUniqueSessionId
        if (!serviceSessionId.isNullOrBlank() && !BobbleInputService.sUniqueSessionId.equals(
                "id_"
            )
        ) {
            sessionId = BobbleInputService.sUniqueSessionId
        } else {
            val appSessionId = BobbleApp.getInstance().sessionId
            if (!appSessionId.isNullOrBlank() && !BobbleApp.getInstance().sessionId.equals("id_")) {
                sessionId = BobbleApp.getInstance().sessionId
            }
        }
        return sessionId
    }

    // =========================================================================
    // Core event sender
    // =========================================================================

    private fun sendEvent(
        screenName: String,
        otfText: String?,
        gifId: Long?,
        packId: Long?,
        isPackRecent: Int,
        isTranslated: Int?,
        translationLocale: String?,
        sharedAs: String?,
        sharedPkg: String?,
        headType: Int?,
        headGender: String?,
        headId: String?,
        headSourceType: String?,
        headRelation: String?
    ) {
        // Only a JSONException is caught. Other failures, such as a null tracker instance, reach
        // the caller.
        try {
            val properties = buildEventPayload(
                otfText, gifId, packId, isPackRecent, isTranslated, translationLocale,
                sharedAs, sharedPkg, headType, headGender, headId, headSourceType, headRelation
            )

            // The payload already holds the service-first id. For the last-used screen it is
            // overwritten with the app-first id, so the two kinds of id agree with the batched
            // views of that screen.
            if (screenName.equals(AnalyticsKeys.SCREEN_LAST_USED, ignoreCase = true)) {
                properties.put(AnalyticsKeys.SESSION_ID, getSessionIdFromApp())
            }

            val tracker = AnalyticsTracker.getInstance()
            // Timestamps are whole epoch seconds; the milliseconds are dropped by integer
            // division.
            tracker.track(
                screenName, AnalyticsKeys.EVENT_ACTION, AnalyticsKeys.EVENT_GIF_SHARED,
                properties.toString(), System.currentTimeMillis() / 1000, AnimationTypes.LogLevel.THREE
            )
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Build GIF JSON for batching
     */
    private fun buildGifJson(
        gifId: Long?,
        headType: Int?,
        headSourceType: String?,
        headRelation: String?,
        headId: String?,
        headGender: String?,
        packId: Long?,
        isPackRecent: Int?,
        isTranslated: Int?,
        translationLocale: String?,
        otfText: String?,
        renderingTime: Long?
    ): JSONObject {
        // Every null field is written as "" instead of being left out, so each queued object
        // carries the same twelve keys.
        return JSONObject().apply {
            put(AnalyticsKeys.GIF_ID, gifId ?: "")
            put(AnalyticsKeys.HEAD_TYPE, headType ?: "")
            put(AnalyticsKeys.HEAD_SOURCE, headSourceType ?: "")
            put(AnalyticsKeys.HEAD_RELATION, headRelation ?: "")
            put(AnalyticsKeys.HEAD_ID, headId ?: "")
            put(AnalyticsKeys.HEAD_GENDER, headGender ?: "")
            put(AnalyticsKeys.PACK_ID, packId ?: "")
            put(AnalyticsKeys.IS_RECENT, isPackRecent ?: "")
            put(AnalyticsKeys.IS_TRANSLATED, isTranslated ?: "")
            put(AnalyticsKeys.TRANSLATION_LOCALE, translationLocale ?: "")
            put(AnalyticsKeys.OTF_TEXT, otfText ?: "")
            put(AnalyticsKeys.RENDERING_TIME, renderingTime ?: "")
        }
    }

    /**
     * Build event payload with all fields
     */
    private fun buildEventPayload(
        otfText: String?,
        gifId: Long?,
        packId: Long?,
        isPackRecent: Int,
        isTranslated: Int?,
        translationLocale: String?,
        sharedAs: String?,
        sharedPkg: String?,
        headType: Int?,
        headGender: String?,
        headId: String?,
        headSourceType: String?,
        headRelation: String?
    ): JSONObject {
        // The share payload uses the service-first session id. sendEvent replaces it for the
        // last-used screen only.
        return JSONObject().apply {
            // isPackRecent is a non-null Int, so unlike the other fields it needs no "" fallback.
            put(AnalyticsKeys.SESSION_ID, getSessionId())
            put(AnalyticsKeys.OTF_TEXT, otfText ?: "")
            put(AnalyticsKeys.GIF_ID, gifId ?: "")
            put(AnalyticsKeys.PACK_ID, packId ?: "")
            put(AnalyticsKeys.IS_RECENT, isPackRecent)
            put(AnalyticsKeys.IS_TRANSLATED, isTranslated ?: "")
            put(AnalyticsKeys.TRANSLATION_LOCALE, translationLocale ?: "")
            put(AnalyticsKeys.SHARED_AS, sharedAs ?: "")
            put(AnalyticsKeys.SHARED_PACKAGE, sharedPkg ?: "")
            put(AnalyticsKeys.HEAD_TYPE, headType ?: "")
            put(AnalyticsKeys.HEAD_GENDER, headGender ?: "")
            put(AnalyticsKeys.HEAD_ID, headId ?: "")
            put(AnalyticsKeys.HEAD_SOURCE, headSourceType ?: "")
            put(AnalyticsKeys.HEAD_RELATION, headRelation ?: "")
        }
    }

    // =========================================================================
    // Batching logic for multi-screen support
    // =========================================================================

    private fun batchEventLastUsed(
        gifId: Long?,
        headType: Int?,
        headSourceType: String?,
        headRelation: String?,
        headId: String?,
        headGender: String?,
        packId: Long?,
        isPackRecent: Int?,
        isTranslated: Int?,
        translationLocale: String?,
        otfText: String?,
        renderingTime: Long?,
        viewedPackage: String?
    ) {
        // A failure anywhere, including in the locale lookup, is logged and the view is dropped,
        // so nothing is queued for that call.
        try {
            val keyboardSwitcher = KeyboardSwitcher.getInstance()
            // Same locale choice as resolveLocaleKey, but the calls are not null-safe. A missing
            // switcher, layout or preference throws into the catch below.
            val languageLocale: String? = if (keyboardSwitcher.isKeyboardOpen &&
                !("malayalam.keyboard.malayalam.stickers.app".equals(
                    keyboardSwitcher.currentPackageName,
                    ignoreCase = true
                ))
            ) {
                KeyboardManager.getInstance().currentLayout.languageLocale
            } else {
                BobbleApp.getInstance().appSettings.languageLocalePref.value
            }

            // The first view for a locale creates its list with one entry and never sends. The key
            // then stays in the map, so every later view takes the else branch.
            if (!pendingBatchesLastUsed.containsKey(languageLocale)) {
                val list = ArrayList<JSONObject>()
                list.add(buildGifJson(gifId, headType, headSourceType, headRelation, headId, headGender, packId, isPackRecent, isTranslated, translationLocale, otfText, renderingTime))
                pendingBatchesLastUsed[languageLocale] = list
            } else {
                // The get can't be null here, since the key was checked just above and lists are
                // never removed.
                val list = pendingBatchesLastUsed[languageLocale]
                list?.add(buildGifJson(gifId, headType, headSourceType, headRelation, headId, headGender, packId, isPackRecent, isTranslated, translationLocale, otfText, renderingTime))
                // The equality check relies on the list growing by one per call and being replaced
                // at five. Batches therefore always hold exactly five views.
                if (list?.size == 5) {
                    val gifs = JSONArray()
                    list.forEach { gifs.put(it) }
                    // The full list is swapped for a new one before the send, so if tracking
                    // fails, those five views are not re-queued.
                    pendingBatchesLastUsed[languageLocale] = ArrayList()

                    val json = JSONObject()
                    // Uses the app-first session id, which matches sendEvent's override for this
                    // screen. The other three screens use getSessionId.
                    json.put(AnalyticsKeys.SESSION_ID, getSessionIdFromApp())
                    json.put(AnalyticsKeys.VIEWED_PACKAGE, viewedPackage)
                    json.put(AnalyticsKeys.GIFS, gifs)

                    AnalyticsTracker.getInstance().track(
                        AnalyticsKeys.SCREEN_LAST_USED, AnalyticsKeys.EVENT_ACTION, AnalyticsKeys.EVENT_GIFS_VIEWED,
                        json.toString(), System.currentTimeMillis() / 1000, AnimationTypes.LogLevel.THREE
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun batchEventKeyboardStickers(
        gifId: Long?,
        headType: Int?,
        headSourceType: String?,
        headRelation: String?,
        headId: String?,
        headGender: String?,
        packId: Long?,
        isPackRecent: Int,
        isTranslated: Int?,
        translationLocale: String?,
        otfText: String?,
        renderingTime: Long?,
        viewedPackage: String?
    ) {
        try {
            val keyboardSwitcher = KeyboardSwitcher.getInstance()
            // Same inline locale choice as the last-used batcher. A null at any step throws and
            // the view is dropped.
            val languageLocale: String? = if (keyboardSwitcher.isKeyboardOpen &&
                !("malayalam.keyboard.malayalam.stickers.app".equals(
                    keyboardSwitcher.currentPackageName,
                    ignoreCase = true
                ))
            ) {
                KeyboardManager.getInstance().currentLayout.languageLocale
            } else {
                BobbleApp.getInstance().appSettings.languageLocalePref.value
            }

            // Keeps the same create-then-append rule, so a locale's first view is only queued.
            if (!pendingBatchesKeyboardStickers.containsKey(languageLocale)) {
                val list = ArrayList<JSONObject>()
                list.add(buildGifJson(gifId, headType, headSourceType, headRelation, headId, headGender, packId, isPackRecent, isTranslated, translationLocale, otfText, renderingTime))
                pendingBatchesKeyboardStickers[languageLocale] = list
            } else {
                val list = pendingBatchesKeyboardStickers[languageLocale]
                list?.add(buildGifJson(gifId, headType, headSourceType, headRelation, headId, headGender, packId, isPackRecent, isTranslated, translationLocale, otfText, renderingTime))
                // Sends at exactly five, with the viewed package taken from the call that filled
                // the batch.
                if (list?.size == 5) {
                    val gifs = JSONArray()
                    list.forEach { gifs.put(it) }
                    pendingBatchesKeyboardStickers[languageLocale] = ArrayList()

                    val json = JSONObject()
                    // Service-first session id, unlike the last-used screen's app-first id.
                    json.put(AnalyticsKeys.SESSION_ID, getSessionId())
                    json.put(AnalyticsKeys.VIEWED_PACKAGE, viewedPackage)
                    json.put(AnalyticsKeys.GIFS, gifs)

                    AnalyticsTracker.getInstance().track(
                        AnalyticsKeys.SCREEN_KEYBOARD_STICKERS, AnalyticsKeys.EVENT_ACTION, AnalyticsKeys.EVENT_GIFS_VIEWED,
                        json.toString(), System.currentTimeMillis() / 1000, AnimationTypes.LogLevel.THREE
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun batchEventPackStickers(
        gifId: Long?,
        headType: Int?,
        headSourceType: String?,
        headRelation: String?,
        headId: String?,
        headGender: String?,
        packId: Long?,
        isPackRecent: Int,
        isTranslated: Int?,
        translationLocale: String?,
        otfText: String?,
        renderingTime: Long?,
        viewedPackage: String?
    ) {
        try {
            val keyboardSwitcher = KeyboardSwitcher.getInstance()
            // A null switcher, layout or app settings throws, and the catch drops this view.
            val languageLocale: String? = if (keyboardSwitcher.isKeyboardOpen &&
                !("malayalam.keyboard.malayalam.stickers.app".equals(
                    keyboardSwitcher.currentPackageName,
                    ignoreCase = true
                ))
            ) {
                KeyboardManager.getInstance().currentLayout.languageLocale
            } else {
                BobbleApp.getInstance().appSettings.languageLocalePref.value
            }

            // Batch state for the pack-stickers screen lives only in its own map, so views from
            // other screens never share a batch.
            if (!pendingBatchesPackStickers.containsKey(languageLocale)) {
                val list = ArrayList<JSONObject>()
                list.add(buildGifJson(gifId, headType, headSourceType, headRelation, headId, headGender, packId, isPackRecent, isTranslated, translationLocale, otfText, renderingTime))
                pendingBatchesPackStickers[languageLocale] = list
            } else {
                val list = pendingBatchesPackStickers[languageLocale]
                list?.add(buildGifJson(gifId, headType, headSourceType, headRelation, headId, headGender, packId, isPackRecent, isTranslated, translationLocale, otfText, renderingTime))
                // Resets the list and sends the five entries under the pack-stickers screen name.
                if (list?.size == 5) {
                    val gifs = JSONArray()
                    list.forEach { gifs.put(it) }
                    pendingBatchesPackStickers[languageLocale] = ArrayList()

                    val json = JSONObject()
                    json.put(AnalyticsKeys.SESSION_ID, getSessionId())
                    json.put(AnalyticsKeys.VIEWED_PACKAGE, viewedPackage)
                    json.put(AnalyticsKeys.GIFS, gifs)

                    AnalyticsTracker.getInstance().track(
                        AnalyticsKeys.SCREEN_PACK_STICKERS, AnalyticsKeys.EVENT_ACTION, AnalyticsKeys.EVENT_GIFS_VIEWED,
                        json.toString(), System.currentTimeMillis() / 1000, AnimationTypes.LogLevel.THREE
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun batchEventQuickAccess(
        gifId: Long?,
        headType: Int?,
        headSourceType: String?,
        headRelation: String?,
        headId: String?,
        headGender: String?,
        packId: Long?,
        isPackRecent: Int,
        isTranslated: Int?,
        translationLocale: String?,
        otfText: String?,
        renderingTime: Long?,
        viewedPackage: String?
    ) {
        try {
            val keyboardSwitcher = KeyboardSwitcher.getInstance()
            // Same locale rule as the other batchers. A null key is allowed and groups every view
            // whose locale is unknown.
            val languageLocale: String? = if (keyboardSwitcher.isKeyboardOpen &&
                !("malayalam.keyboard.malayalam.stickers.app".equals(
                    keyboardSwitcher.currentPackageName,
                    ignoreCase = true
                ))
            ) {
                KeyboardManager.getInstance().currentLayout.languageLocale
            } else {
                BobbleApp.getInstance().appSettings.languageLocalePref.value
            }

            // A locale's first view starts its list here without a size check, matching the other
            // three batchers.
            if (!pendingBatchesQuickAccess.containsKey(languageLocale)) {
                val list = ArrayList<JSONObject>()
                list.add(buildGifJson(gifId, headType, headSourceType, headRelation, headId, headGender, packId, isPackRecent, isTranslated, translationLocale, otfText, renderingTime))
                pendingBatchesQuickAccess[languageLocale] = list
            } else {
                val list = pendingBatchesQuickAccess[languageLocale]
                list?.add(buildGifJson(gifId, headType, headSourceType, headRelation, headId, headGender, packId, isPackRecent, isTranslated, translationLocale, otfText, renderingTime))
                // At five the list is replaced and sent under the quick-access screen with
                // getSessionId.
                if (list?.size == 5) {
                    val gifs = JSONArray()
                    list.forEach { gifs.put(it) }
                    pendingBatchesQuickAccess[languageLocale] = ArrayList()

                    val json = JSONObject()
                    json.put(AnalyticsKeys.SESSION_ID, getSessionId())
                    json.put(AnalyticsKeys.VIEWED_PACKAGE, viewedPackage)
                    json.put(AnalyticsKeys.GIFS, gifs)

                    AnalyticsTracker.getInstance().track(
                        AnalyticsKeys.SCREEN_QUICK_ACCESS, AnalyticsKeys.EVENT_ACTION, AnalyticsKeys.EVENT_GIFS_VIEWED,
                        json.toString(), System.currentTimeMillis() / 1000, AnimationTypes.LogLevel.THREE
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // =========================================================================
    // Batch flush methods
    // =========================================================================

    private fun flushBatchLastUsed(screen: String?) {
        // One failed send stops the loop. Locales that come later in map order keep their lists
        // until the next flush.
        try {
            // Replacing the value of an existing key is not a structural change to the map, so the
            // iteration can keep going after each reset below.
            for ((key, value) in pendingBatchesLastUsed) {
                val gifs = JSONArray()
                value.forEach { gifs.put(it) }
                // Empty lists, whether already flushed or never refilled, produce no event.
                if (gifs.length() < 1) continue

                // The list is cleared before tracking, so a failed send loses these views instead
                // of sending them twice.
                pendingBatchesLastUsed[key] = ArrayList()
                val json = JSONObject()
                json.put(AnalyticsKeys.SESSION_ID, getSessionIdFromApp())
                // Unlike a full batch, whose package comes from the view that filled it, a flushed
                // remainder reports the screen argument as its viewed package.
                json.put(AnalyticsKeys.VIEWED_PACKAGE, screen)
                json.put(AnalyticsKeys.GIFS, gifs)

                AnalyticsTracker.getInstance().track(
                    AnalyticsKeys.SCREEN_LAST_USED, AnalyticsKeys.EVENT_ACTION, AnalyticsKeys.EVENT_GIFS_VIEWED,
                    json.toString(), System.currentTimeMillis() / 1000, AnimationTypes.LogLevel.THREE
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun flushBatchKeyboardStickers(screen: String?) {
        // Sends each locale's zero-to-four leftover keyboard-sticker views as one event, skipping
        // empty lists.
        try {
            for ((key, value) in pendingBatchesKeyboardStickers) {
                val gifs = JSONArray()
                value.forEach { gifs.put(it) }
                if (gifs.length() < 1) continue

                pendingBatchesKeyboardStickers[key] = ArrayList()
                val json = JSONObject()
                // Same service-first session id as full batches for this screen.
                json.put(AnalyticsKeys.SESSION_ID, getSessionId())
                json.put(AnalyticsKeys.VIEWED_PACKAGE, screen)
                json.put(AnalyticsKeys.GIFS, gifs)

                AnalyticsTracker.getInstance().track(
                    AnalyticsKeys.SCREEN_KEYBOARD_STICKERS, AnalyticsKeys.EVENT_ACTION, AnalyticsKeys.EVENT_GIFS_VIEWED,
                    json.toString(), System.currentTimeMillis() / 1000, AnimationTypes.LogLevel.THREE
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same flush rule as the other screens, here for the pack-stickers map.
     */
    private fun flushBatchPackStickers(screen: String?) {
        try {
            for ((key, value) in pendingBatchesPackStickers) {
                val gifs = JSONArray()
                value.forEach { gifs.put(it) }
                if (gifs.length() < 1) continue

                pendingBatchesPackStickers[key] = ArrayList()
                val json = JSONObject()
                json.put(AnalyticsKeys.SESSION_ID, getSessionId())
                json.put(AnalyticsKeys.VIEWED_PACKAGE, screen)
                json.put(AnalyticsKeys.GIFS, gifs)

                AnalyticsTracker.getInstance().track(
                    AnalyticsKeys.SCREEN_PACK_STICKERS, AnalyticsKeys.EVENT_ACTION, AnalyticsKeys.EVENT_GIFS_VIEWED,
                    json.toString(), System.currentTimeMillis() / 1000, AnimationTypes.LogLevel.THREE
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same flush rule as the other screens, here for the quick-access map.
     */
    private fun flushBatchQuickAccess(screen: String?) {
        try {
            for ((key, value) in pendingBatchesQuickAccess) {
                val gifs = JSONArray()
                value.forEach { gifs.put(it) }
                if (gifs.length() < 1) continue

                pendingBatchesQuickAccess[key] = ArrayList()
                val json = JSONObject()
                json.put(AnalyticsKeys.SESSION_ID, getSessionId())
                json.put(AnalyticsKeys.VIEWED_PACKAGE, screen)
                json.put(AnalyticsKeys.GIFS, gifs)

                AnalyticsTracker.getInstance().track(
                    AnalyticsKeys.SCREEN_QUICK_ACCESS, AnalyticsKeys.EVENT_ACTION, AnalyticsKeys.EVENT_GIFS_VIEWED,
                    json.toString(), System.currentTimeMillis() / 1000, AnimationTypes.LogLevel.THREE
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Generic flush for any batch map, sending in chunks of five
     */
    fun flushMap(screenName: String, viewedPackage: String?, curMap: ConcurrentHashMap<String, ArrayList<JSONObject>>?) {
        // Works on any caller-owned concurrent map. A null map sends nothing, and the per-screen
        // maps above are never read.
        if (curMap == null) return

        try {
            // For example, a locale holding 12 entries sends two events of five, has its list
            // reset, and then sends one event with the last 2.
            for ((key, value) in curMap) {
                var gifs = JSONArray()
                value.indices.forEach { i ->
                    val gifObj = value[i]

                    // Null entries are skipped and don't count toward a chunk of five.
                    gifObj?.let { gifs.put(it) }

                    // Each full chunk goes out at once with the app-first session id, whatever
                    // screen name was passed.
                    if (gifs.length() == 5) {
                        val json = JSONObject()
                        json.put(AnalyticsKeys.SESSION_ID, getSessionIdFromApp())
                        json.put(AnalyticsKeys.VIEWED_PACKAGE, viewedPackage)
                        json.put(AnalyticsKeys.GIFS, gifs)

                        AnalyticsTracker.getInstance().track(
                            screenName, AnalyticsKeys.EVENT_ACTION, AnalyticsKeys.EVENT_GIFS_VIEWED,
                            json.toString(), System.currentTimeMillis() / 1000, AnimationTypes.LogLevel.THREE
                        )
                        // A new array starts the next chunk, because the sent one is already in
                        // the tracked JSON.
                        gifs = JSONArray()
                    }
                }
                // The locale's list is reset once its full chunks are sent, then its remainder goes.
                curMap[key] = ArrayList()
                // A list that was empty, or split evenly into fives, leaves no remainder and sends
                // nothing more for that locale.
                if (gifs.length() < 1) continue

                val json = JSONObject()
                json.put(AnalyticsKeys.SESSION_ID, getSessionIdFromApp())
                json.put(AnalyticsKeys.VIEWED_PACKAGE, viewedPackage)
                json.put(AnalyticsKeys.GIFS, gifs)

                AnalyticsTracker.getInstance().track(
                    screenName, AnalyticsKeys.EVENT_ACTION, AnalyticsKeys.EVENT_GIFS_VIEWED,
                    json.toString(), System.currentTimeMillis() / 1000, AnimationTypes.LogLevel.THREE
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
