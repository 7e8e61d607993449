/*
 * Turns sticker activity into analytics events sent through AnalyticsTracker. Each public log call
 * works out a sticker's attributes: language match, head details from HeadStore, sticker id and
 * on-the-fly text. A shown sticker is sent at once as a share event. View and pack calls instead
 * add a compact entry to a list keyed by the current keyboard or app locale, and the list is sent
 * as one event when it reaches five entries. flushPendingEvents sends what is left in all four
 * maps. The maps and the cached session id are unsynchronized mutable state shared by every caller
 * of this singleton.
 */
package app.analytics

import app.contacts.AnalyticsTracker
import app.heads2.HeadStore
import app.util.AnalyticsKeys
import app.util.ImpressionTrackerParser
import app.util.AnimationTypes
import app.util.ValueUtils
import com.android.inputmethod.dictionarypack.LocaleUtils
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.quadarix.bobbleapp.BobbleApp
import com.quadarix.bobbleapp.database.StickerItem
import com.quadarix.bobbleapp.model.ImpressionTracker
import com.quadarix.bobbleapp.services.BobbleInputService
import com.quadarix.bobblesdk.core.model.HeadSource
import keyboard.KeyboardManager
import org.greenrobot.greendao.DaoException
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object StickerEventLogger2 {

    /**
     * Per-locale lists of batched entries for the app sticker screen. Only flushHomeEvents reads
     * or clears this map.
     */
    private val pendingHomeEvents: HashMap<String, ArrayList<JSONObject>> = HashMap<String, ArrayList<JSONObject>>()
    private val pendingShareEvents: HashMap<String, ArrayList<JSONObject>> = HashMap<String, ArrayList<JSONObject>>()
    /**
     * Pack and view batches, keyed by locale string (possibly null). A key is never removed; a
     * sent batch is replaced by an empty list.
     */
    private val pendingPackEvents: HashMap<String, ArrayList<JSONObject>> = HashMap<String, ArrayList<JSONObject>>()
    private val pendingViewEvents: HashMap<String, ArrayList<JSONObject>> = HashMap<String, ArrayList<JSONObject>>()
    /**
     * Last non-blank session id found by either getter. It starts empty and is kept when both
     * sources are blank or equal to "id_".
     */
    private var sessionId: String = ""

    /**
     * Returns "" for a missing sticker or category, for a sticker whose language matched
     * (isTranslated == 1), and when no text can be found. A default pack gives the sticker's
     * stored text. Other packs use the global on-the-fly text first, then text parsed from the
     * sticker name.
     */
    fun resolveOtfText(sticker: StickerItem?, packID: Long?, isTranslated: Int): String {
        try {
            // A DaoException from loading the category is only printed, and the remaining checks
            // still run.
            if (sticker?.getStickerCategory() == null) return ""
        } catch (e: DaoException) {
            e.printStackTrace()
        }
        if(isTranslated == 1){
            return ""
        }
        if (isDefaultPack(packID) == 1) {
            return sticker?.getOtfText() ?: ""
        } else {
            // A non-blank global on-the-fly text takes priority over anything parsed from this
            // sticker's name.
            val onTheFlyText = BobbleApp.onTheFlyText
            return if (onTheFlyText != null && !onTheFlyText.isBlank()) onTheFlyText else {
                val stickerName = sticker?.getStickerName()
                if (stickerName == null || stickerName.isBlank()) return ""
                var otfEquivalent = ""
                // The text follows "onTheFly" and runs up to the next underscore
                if (stickerName.contains("onTheFly", true)) {
                    // Adding 8 skips the marker itself. For "smile_onTheFlyHello_v2" the marker
                    // starts at 6, so start is 14, the next underscore is at 19, and the result is
                    // "Hello".
                    val start = stickerName.indexOf("onTheFly", 0, true) + 8
                    val end = stickerName.indexOf("_", start, false)
                    try {
                        // indexOf gives -1 when no underscore follows, and the text then runs to
                        // the end: "onTheFlyHi" gives "Hi". Any underscore found lies past the
                        // marker, so end > 0 means one was found.
                        otfEquivalent = if (end > 0) {
                            stickerName.substring(start, end)
                        } else {
                            stickerName.substring(start, stickerName.length)
                        }
                    } catch (e: IndexOutOfBoundsException) {}
                } else {
                    // Names without the marker give "" here, because otfEquivalent is still empty.
                    return otfEquivalent
                }
                otfEquivalent
            }
        }
    }

    /**
     * Returns the locale key found in the sticker's languages JSON: the full current code if
     * present, else its language part, else "". A null or blank languages string gives "".
     */
    fun resolveLanguage(sticker: StickerItem?): String {
        val stickerLanguages = sticker?.getLanguages()
        val languageCode: String?
        if (stickerLanguages == null || !ValueUtils.isNotBlank(stickerLanguages)) return ""
        // The keyboard layout's locale is used while the keyboard is open in any package other
        // than the one named here. Otherwise the app's saved locale preference is used.
        languageCode = if (KeyboardSwitcher.getInstance().isKeyboardOpen && !KeyboardSwitcher.getInstance().currentPackageName.equals("malayalam.keyboard.malayalam.stickers.app", true)) {
            KeyboardManager.getInstance()?.currentLayout?.languageLocale
        } else {
            BobbleApp.getInstance()?.appSettings?.languageLocalePref?.get()
        }
        val localeCode = LocaleUtils.constructLocaleFromString(languageCode)
        val shortCode = localeCode?.language
        // Example: a current code "hi_IN" gives short code "hi". Languages {"hi_IN":…} return
        // "hi_IN", {"hi":…} return "hi", and {"en":…} return "".
        return when {
            shortCode == null || shortCode.isBlank() -> ""
            stickerLanguages?.let { JSONObject(it).has(languageCode) } == true -> languageCode ?: ""
            stickerLanguages?.let { JSONObject(it).has(shortCode) } == true -> shortCode
            else -> ""
        }
    }

    /**
     * Runs the same checks in the same order as resolveLanguage. It returns 1 where a full or
     * short code key is found and 0 otherwise. Callers pass this result on as the isTranslated
     * flag.
     */
    fun checkLanguageMatch(sticker: StickerItem?): Int {
        val stickerLanguages = sticker?.getLanguages()
        val languageCode: String?
        if (stickerLanguages == null || !ValueUtils.isNotBlank(stickerLanguages)) return 0
        languageCode = if (KeyboardSwitcher.getInstance()?.isKeyboardOpen == true && !KeyboardSwitcher.getInstance()?.currentPackageName.equals("malayalam.keyboard.malayalam.stickers.app", true)) {
            KeyboardManager.getInstance()?.currentLayout?.languageLocale
        } else {
            BobbleApp.getInstance()?.appSettings?.languageLocalePref?.get()
        }
        val localeCode = LocaleUtils.constructLocaleFromString(languageCode)
        val shortCode = localeCode?.language
        return when {
            shortCode == null || shortCode.isBlank() -> 0
            stickerLanguages?.let { JSONObject(it).has(languageCode) } == true -> 1
            stickerLanguages?.let { JSONObject(it).has(shortCode) } == true -> 1
            else -> 0
        }
    }

    fun isStickerHeadUsed(sticker: StickerItem?): Boolean {
        // A null sticker counts as using a head. The head getters below still return null or ""
        // for it through their own null checks.
        return sticker?.isHeadSupported() ?: true
    }

    /**
     * Looks up the head by the sticker's head key and head type. It gives null when no head is
     * used, when the sticker is null, or when HeadStore has no match.
     */
    fun getBobbleType(sticker: StickerItem?, isHeadUsed: Boolean): Int? {
        if (!isHeadUsed || sticker == null) return null
        val head = HeadStore.findHead(sticker.getHeadKey(), sticker.getHeadType()?.toInt())
        return head?.bobbleType
    }

    fun getHeadId(sticker: StickerItem, isHeadUsed: Boolean): String? {
        if (!isHeadUsed) return null
        val head = HeadStore.findHead(sticker.getHeadKey(), sticker.getHeadType()?.toInt())
        return head?.headId
    }

    fun getHeadGender(sticker: StickerItem?, isHeadUsed: Boolean): String? {
        // Gives "" when no head is used, but null when a head is expected and HeadStore finds
        // none. buildEventJson maps both to "".
        if (!isHeadUsed || sticker == null) return ""
        val head = HeadStore.findHead(sticker.getHeadKey(), sticker.getHeadType()?.toInt())
        return head?.gender
    }

    fun getHeadSourceType(sticker: StickerItem, isHeadUsed: Boolean): String {
        if (!isHeadUsed) return ""
        val head = HeadStore.findHead(sticker.getHeadKey(), sticker.getHeadType()?.toInt())
        // A missing head gives "". MASCOT gives the mascot key, and every other source counts as
        // user.
        return when (head?.headSource) {
            null -> ""
            HeadSource.MASCOT -> AnalyticsKeys.HEAD_SOURCE_MASCOT
            else -> AnalyticsKeys.HEAD_SOURCE_USER
        }
    }

    fun getHeadRelation(sticker: StickerItem?, isHeadUsed: Boolean): String {
        if (!isHeadUsed || sticker == null) return ""
        val head = HeadStore.findHead(sticker.getHeadKey(), sticker.getHeadType()?.toInt())
        return head?.relation ?: ""
    }

    fun isDefaultPack(packID: Long?): Int {
        // Gives 1 only when packID is exactly 1, and 0 for null or any other id. Callers use the
        // result both as the isRecent value and to choose the text path in resolveOtfText.
        return if (packID == null || packID != (1).toLong()) 0 else 1
    }

    fun resolvePackageName(packageName: String?): String {
        // A given package name is returned unchanged. Without one, the fixed package name is used
        // when the keyboard is closed, and "" when it is open.
        if (packageName != null) return packageName
        return if (!KeyboardSwitcher.getInstance()?.isKeyboardOpen!!) "malayalam.keyboard.malayalam.stickers.app" else {
            ""
        }
    }

    fun getAppSessionId(): String {
        // Priority: app session id first, then the input service id, then the previously cached
        // value. Null, blank and "id_" count as missing. Example: an app id of "id_" and a service
        // id "abc" return and cache "abc".
        sessionId = if (BobbleApp.getInstance().sessionId == null || BobbleApp.getInstance().sessionId.isBlank() || BobbleApp.getInstance().sessionId == "id_") {
            if (BobbleInputService.sUniqueSessionId == null || BobbleInputService.sUniqueSessionId.isBlank()
                || BobbleInputService.sUniqueSessionId.equals("id_")) {
                sessionId
            } else {
                BobbleInputService.sUniqueSessionId
            }
        } else {
            BobbleApp.getInstance().sessionId
        }
        return sessionId
    }

    fun getUniqueSessionId(): String {
        // Same fallback as getAppSessionId with the two sources in reverse order. Both write the
        // shared field, so the cache holds whichever id the last call returned.
        sessionId = if (BobbleInputService.sUniqueSessionId == null || BobbleInputService.sUniqueSessionId.isBlank()
            || BobbleInputService.sUniqueSessionId.equals("id_")) {
            if (BobbleApp.getInstance().sessionId == null || BobbleApp.getInstance().sessionId.isBlank() || BobbleApp.getInstance().sessionId == "id_") {
                sessionId
            } else {
                BobbleApp.getInstance().sessionId
            }
        } else {
            BobbleInputService.sUniqueSessionId
        }
        return sessionId
    }

    /**
     * Both branches return getStickerId. The result is null only when hasStickerId is not true and
     * getStickerId is null.
     */
    private fun resolveStickerId(sticker: StickerItem?): Long? {
        if (sticker?.hasStickerId() == true) {
            return sticker.getStickerId()
        }
        return if (sticker?.getStickerId() != null) {
            sticker.getStickerId()
        } else {
            null
        }
    }


    /**
     * Sends one share event immediately, with no batching. A JSONException is printed and that
     * event is dropped.
     */
    private fun sendEvent(screen : String, otfText: String?, stickerId: Long?,
                       packID: Long?, isRecent: Int?,
                       isTranslated: Int?, translationLocale: String?,
                       sharedAs: String?, sharedPackage: String?,
                       headType: Int?,
                       headGender: String?, headID: String?, headSource: String?,
                       headRelation: String?){
        try {
            val json = buildEventJson(otfText, stickerId, packID, isRecent, isTranslated,
                translationLocale, sharedAs, sharedPackage, headType, headGender,
                headID, headSource, headRelation)

            // JSONObject.put replaces the unique session id set by buildEventJson, so the app
            // sticker screen carries the app session id instead.
            if(screen.equals(AnalyticsKeys.SCREEN_APP_STICKERS, true)) {
                json.put(AnalyticsKeys.SESSION_ID, getAppSessionId())
            }

            // The event time is passed in whole seconds since the epoch.
            AnalyticsTracker.getInstance().logEvent(
                screen,
                AnalyticsKeys.FEATURE_STICKER, AnalyticsKeys.STICKER_SHARED,
                json.toString(), System.currentTimeMillis() / 1000, AnimationTypes.LogLevel.THREE
            )
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Every null argument becomes "", so each key is always present. Ids and flags that are set
     * stay numeric.
     */
    private fun buildEventJson(otfText: String?, stickerId: Long?, packID: Long?,
                               isRecent: Int?, isTranslated: Int?, translationLocale: String?,
                               sharedAs: String?, sharedPackage: String?, headType: Int?,
                               headGender: String?, headID: String?, headSource: String?, headRelation: String?
    ): JSONObject {
        val json = JSONObject()
        json.put(AnalyticsKeys.SESSION_ID, getUniqueSessionId())
        json.put(AnalyticsKeys.OTF_TEXT, otfText ?: "")
        json.put(AnalyticsKeys.STICKER_ID, stickerId ?: "")
        json.put(AnalyticsKeys.PACK_ID, packID ?: "")
        json.put(AnalyticsKeys.IS_RECENT, isRecent ?: "")
        json.put(AnalyticsKeys.IS_TRANSLATED, isTranslated ?: "")
        json.put(AnalyticsKeys.TRANSLATION_LOCALE, translationLocale ?: "")
        json.put(AnalyticsKeys.SHARED_AS, sharedAs ?: "")
        json.put(AnalyticsKeys.SHARED_PACKAGE, sharedPackage ?: "")
        json.put(AnalyticsKeys.HEAD_TYPE, headType ?: "")
        json.put(AnalyticsKeys.HEAD_GENDER, headGender ?: "")
        json.put(AnalyticsKeys.HEAD_ID, headID ?: "")
        json.put(AnalyticsKeys.HEAD_SOURCE, headSource ?: "")
        json.put(AnalyticsKeys.HEAD_RELATION, headRelation ?: "")
        return json
    }

    /**
     * Builds the per-sticker entry used inside batches. It has no session id or share fields,
     * because the batch wrapper carries the session id once.
     */
    private fun buildBatchedEntry(
        stickerId: Long?, headType: Int?, headSource: String?,
        headRelation: String?, headID: String?, headGender: String?,
        packID: Long?, isRecent: Int?, isTranslated: Int?,
        translationLocale: String?, otfText: String?, renderingTime: Long?
    ): JSONObject {
        val json = JSONObject()
        json.put(AnalyticsKeys.STICKER_ID, stickerId ?: "")
        json.put(AnalyticsKeys.HEAD_TYPE, headType ?: "")
        json.put(AnalyticsKeys.HEAD_SOURCE, headSource ?: "")
        json.put(AnalyticsKeys.HEAD_RELATION, headRelation ?: "")
        json.put(AnalyticsKeys.HEAD_ID, headID ?: "")
        json.put(AnalyticsKeys.HEAD_GENDER, headGender ?: "")
        json.put(AnalyticsKeys.PACK_ID, packID ?: "")
        json.put(AnalyticsKeys.IS_RECENT, isRecent ?: "")
        json.put(AnalyticsKeys.IS_TRANSLATED, isTranslated ?: "")
        json.put(AnalyticsKeys.TRANSLATION_LOCALE, translationLocale ?: "")
        json.put(AnalyticsKeys.OTF_TEXT, otfText ?: "")
        json.put(AnalyticsKeys.RENDERING_TIME, renderingTime ?: "")
        return json
    }

    // Entries are grouped by language locale and sent once five have been collected
    private fun queueViewEvent(
        stickerId: Long?,
        headType: Int?,
        headSource: String?,
        headRelation: String?,
        headID: String?,
        headGender: String?,
        packID: Long?,
        isRecent: Int?,
        isTranslated: Int?,
        translationLocale: String?,
        otfText: String?,
        renderingTime: Long?,
        viewedPackage: String?
    ) {
        try {
            // Picks the locale by the same rule as resolveLanguage, but without null-safe calls.
            // Any exception here or below is caught at the end, and this entry is not queued.
            val languageCode = if (KeyboardSwitcher.getInstance().isKeyboardOpen && !KeyboardSwitcher.getInstance().currentPackageName.equals("malayalam.keyboard.malayalam.stickers.app", true)) {
                KeyboardManager.getInstance().currentLayout.languageLocale
            } else {
                BobbleApp.getInstance().appSettings.languageLocalePref.get()
            }
            // The first entry for a locale only creates the list. The size check is reached from
            // the second entry on.
            if (pendingViewEvents.containsKey(languageCode).not()) {
                val list = ArrayList<JSONObject>()
                list.add(
                    buildBatchedEntry(
                        stickerId,
                        headType,
                        headSource,
                        headRelation,
                        headID,
                        headGender,
                        packID,
                        isRecent,
                        isTranslated,
                        translationLocale,
                        otfText,
                        renderingTime
                    )
                )
                pendingViewEvents[languageCode] = list
            } else {
                val list = pendingViewEvents[languageCode]
                list?.add(
                    buildBatchedEntry(
                        stickerId,
                        headType,
                        headSource,
                        headRelation,
                        headID,
                        headGender,
                        packID,
                        isRecent,
                        isTranslated,
                        translationLocale,
                        otfText,
                        renderingTime
                    )
                )
                // Example: calls one to four for a locale only queue; the fifth sends all five
                // entries and resets the list; the sixth starts a new batch.
                if (list?.size == 5) {
                    val jsonArray = JSONArray()
                    for (entry in list) {
                        jsonArray.put(entry)
                    }
                    // The entries are already copied into jsonArray, so a new list can replace the
                    // old one. The key stays in the map with an empty list.
                    pendingViewEvents[languageCode] = ArrayList()
                    val json = JSONObject()
                    json.put(AnalyticsKeys.SESSION_ID, getUniqueSessionId())
                    // The whole batch carries only the package of the call that completed it. A
                    // null package removes the key from the JSON under org.json rules.
                    json.put(AnalyticsKeys.VIEWED_PACKAGE, viewedPackage)
                    json.put(AnalyticsKeys.STICKERS, jsonArray)
                    AnalyticsTracker.getInstance().logEvent(
                        AnalyticsKeys.KB_EMOJI_SUGGESTION_TYPE, AnalyticsKeys.FEATURE_STICKER, AnalyticsKeys.STICKER_VIEWED,
                        json.toString(), System.currentTimeMillis() / 1000, AnimationTypes.LogLevel.THREE
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends each locale's leftover view entries as one event, even when the list holds fewer than
     * five. It uses the app session id, while queueViewEvent uses the unique one.
     */
    private fun flushViewEvents(viewedPackage: String?) {
        try {
            // Assigning to a key that already exists does not change the map's structure, so
            // replacing lists inside this loop does not break the iteration.
            for ((key, list) in pendingViewEvents) {
                val json = JSONArray()
                for (entry in list) {
                    json.put(entry)
                }
                // A locale with an empty list has nothing to send.
                if (json.length() < 1) {
                    continue
                }
                pendingViewEvents[key] = ArrayList()
                val inside = JSONObject()
                inside.put(AnalyticsKeys.SESSION_ID, getAppSessionId())
                inside.put(AnalyticsKeys.VIEWED_PACKAGE, viewedPackage)
                inside.put(AnalyticsKeys.STICKERS, json)
                AnalyticsTracker.getInstance().logEvent(
                    AnalyticsKeys.KB_EMOJI_SUGGESTION_TYPE, AnalyticsKeys.FEATURE_STICKER, AnalyticsKeys.STICKER_VIEWED,
                    inside.toString(), System.currentTimeMillis() / 1000, AnimationTypes.LogLevel.THREE
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Entries are grouped by language locale and sent once five have been collected
    private fun queuePackEvent(
        stickerId: Long?,
        headType: Int?,
        headSource: String?,
        headRelation: String?,
        headID: String?,
        headGender: String?,
        packID: Long?,
        isRecent: Int?,
        isTranslated: Int?,
        translationLocale: String?,
        otfText: String?,
        renderingTime: Long?,
        viewedPackage: String?
    ) {
        try {
            val languageCode = if (KeyboardSwitcher.getInstance().isKeyboardOpen && !KeyboardSwitcher.getInstance().currentPackageName.equals("malayalam.keyboard.malayalam.stickers.app", true)) {
                KeyboardManager.getInstance().currentLayout.languageLocale
            } else {
                BobbleApp.getInstance().appSettings.languageLocalePref.get()
            }
            // Same batching as queueViewEvent, but kept in its own map and sent under the
            // suggestion drawer screen.
            if (pendingPackEvents.containsKey(languageCode).not()) {
                val list = ArrayList<JSONObject>()
                list.add(
                    buildBatchedEntry(
                        stickerId,
                        headType,
                        headSource,
                        headRelation,
                        headID,
                        headGender,
                        packID,
                        isRecent,
                        isTranslated,
                        translationLocale,
                        otfText,
                        renderingTime
                    )
                )
                pendingPackEvents[languageCode] = list
            } else {
                val list = pendingPackEvents[languageCode]
                list?.add(
                    buildBatchedEntry(
                        stickerId,
                        headType,
                        headSource,
                        headRelation,
                        headID,
                        headGender,
                        packID,
                        isRecent,
                        isTranslated,
                        translationLocale,
                        otfText,
                        renderingTime
                    )
                )
                // As with views, the fifth entry for a locale sends the batch and starts a new
                // list.
                if (list?.size == 5) {
                    val jsonArray = JSONArray()
                    for (entry in list) {
                        jsonArray.put(entry)
                    }
                    pendingPackEvents[languageCode] = ArrayList()
                    val json = JSONObject()
                    json.put(AnalyticsKeys.SESSION_ID, getUniqueSessionId())
                    json.put(AnalyticsKeys.VIEWED_PACKAGE, viewedPackage)
                    json.put(AnalyticsKeys.STICKERS, jsonArray)
                    AnalyticsTracker.getInstance().logEvent(
                        AnalyticsKeys.KB_SUGGESTION_DRAWER, AnalyticsKeys.FEATURE_STICKER, AnalyticsKeys.STICKER_VIEWED,
                        json.toString(), System.currentTimeMillis() / 1000, AnimationTypes.LogLevel.THREE
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Sends leftover pack entries per locale under the suggestion drawer screen, with the unique
     * session id.
     */
    private fun flushPackEvents(viewedPackage: String?) {
        try {
            for ((key, list) in pendingPackEvents) {
                val json = JSONArray()
                for (entry in list) {
                    json.put(entry)
                }
                if (json.length() < 1) {
                    continue
                }
                pendingPackEvents[key] = ArrayList()
                val inside = JSONObject()
                inside.put(AnalyticsKeys.SESSION_ID, getUniqueSessionId())
                inside.put(AnalyticsKeys.VIEWED_PACKAGE, viewedPackage)
                inside.put(AnalyticsKeys.STICKERS, json)
                AnalyticsTracker.getInstance().logEvent(
                    AnalyticsKeys.KB_SUGGESTION_DRAWER,
                    AnalyticsKeys.FEATURE_STICKER,
                    AnalyticsKeys.STICKER_VIEWED,
                    inside.toString(),
                    System.currentTimeMillis() / 1000,
                    AnimationTypes.LogLevel.THREE
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

   /**
    * Flushes home, view, pack and share batches in that order. Keys are never removed, so the
    * isNotEmpty checks pass once a locale has been used. Each flush then skips the empty lists.
    */
   fun flushPendingEvents(viewedPackage: String?){
        if(pendingHomeEvents.isNotEmpty()) {
            flushHomeEvents(viewedPackage)
        }
        if(pendingViewEvents.isNotEmpty()){
            flushViewEvents(viewedPackage)
        }
        if(pendingPackEvents.isNotEmpty()){
            flushPackEvents(viewedPackage)
        }
       if(pendingShareEvents.isNotEmpty()){
           flushShareEvents(viewedPackage)
       }
    }

    /**
     * Sends leftover entries of the share map under the keyboard sticker screen, one event per
     * non-empty locale, with the unique session id.
     */
    private fun flushShareEvents(viewedPackage: String?) {
        try {
            for ((key, list) in pendingShareEvents) {
                val json = JSONArray()
                for (entry in list) {
                    json.put(entry)
                }
                if (json.length() < 1) {
                    continue
                }
                pendingShareEvents[key] = ArrayList()
                val inside = JSONObject()
                inside.put(AnalyticsKeys.SESSION_ID, getUniqueSessionId())
                inside.put(AnalyticsKeys.VIEWED_PACKAGE, viewedPackage)
                inside.put(AnalyticsKeys.STICKERS, json)
                AnalyticsTracker.getInstance().logEvent(
                    AnalyticsKeys.KB_STICKER_SCREEN,
                    AnalyticsKeys.FEATURE_STICKER,
                    AnalyticsKeys.STICKER_VIEWED,
                    inside.toString(),
                    System.currentTimeMillis() / 1000,
                    AnimationTypes.LogLevel.THREE
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends leftover home entries under the app sticker screen. It uses the app session id, the
     * same choice sendEvent makes for that screen.
     */
    private fun flushHomeEvents(viewedPackage: String?) {
        try {
            for ((key, list) in pendingHomeEvents) {
                val json = JSONArray()
                for (entry in list) {
                    json.put(entry)
                }
                if (json.length() < 1) {
                    continue
                }
                pendingHomeEvents[key] = ArrayList()
                val inside = JSONObject()
                inside.put(AnalyticsKeys.SESSION_ID, getAppSessionId())
                inside.put(AnalyticsKeys.VIEWED_PACKAGE, viewedPackage)
                inside.put(AnalyticsKeys.STICKERS, json)
                AnalyticsTracker.getInstance().logEvent(
                    AnalyticsKeys.SCREEN_APP_STICKERS,
                    AnalyticsKeys.FEATURE_STICKER,
                    AnalyticsKeys.STICKER_VIEWED,
                    inside.toString(),
                    System.currentTimeMillis() / 1000,
                    AnimationTypes.LogLevel.THREE
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Logs a shown sticker as an immediate share event, then records the sticker's share
     * impression trackers. A null sticker logs nothing.
     */
    fun logStickerShown(
        screen: String, sticker: StickerItem?, packID: Long?,
        otf: String?, sharedAs: String?, sharedPackage: String?
    ) {
        if (sticker == null) return
        // The language match is computed first because resolveOtfText needs it and returns "" when
        // it is 1.
        val isTranslated = checkLanguageMatch(sticker)
        val isRecent = isDefaultPack(packID)
        val translationLocale = resolveLanguage(sticker)
        val stickerId = resolveStickerId(sticker)
        val isHeadUsed = isStickerHeadUsed(sticker)
        val headType = getBobbleType(sticker, isHeadUsed)
        val headGender = getHeadGender(sticker, isHeadUsed)
        val headId = getHeadId(sticker, isHeadUsed)
        val headSource = getHeadSourceType(sticker, isHeadUsed)
        val headRelation = getHeadRelation(sticker, isHeadUsed)
        // A non-blank caller text always wins over the resolved one.
        val otfText = if (otf != null && !otf.isBlank()) {
            otf
        } else {
            resolveOtfText(sticker, packID, isTranslated)
        }
        sendEvent(screen, otfText, stickerId, packID, isRecent, isTranslated,
            translationLocale, sharedAs, sharedPackage, headType, headGender,
            headId, headSource, headRelation
        )
        // Impression trackers are logged after the share event is queued for sending, once per
        // call.
        ImpressionTracker.logMultiple(ImpressionTrackerParser.parseImpressionTrackers(sticker.getShareImpressionTrackers()), null)
    }

    /**
     * Logs a viewed sticker into the per-locale view batch. Nothing is sent until five entries
     * collect or a flush runs, and no impression trackers are logged here.
     */
    fun logStickerViewed(
        sticker: StickerItem?,
        packID: Long?,
        otf: String?,
        viewedPackage: String?,
        renderingTime: Long?
    ) {
        if (sticker == null) return
        val isTranslated = checkLanguageMatch(sticker)
        val isRecent = isDefaultPack(packID)
        val translationLocale = resolveLanguage(sticker)
        val stickerId = resolveStickerId(sticker)
        val isHeadUsed = isStickerHeadUsed(sticker)
        val headType = getBobbleType(sticker, isHeadUsed)
        val headGender = getHeadGender(sticker, isHeadUsed)
        val headId = getHeadId(sticker, isHeadUsed)
        val headSource = getHeadSourceType(sticker, isHeadUsed)
        val headRelation = getHeadRelation(sticker, isHeadUsed)
        // A null package becomes the fixed package name when the keyboard is closed, or "" when it
        // is open.
        val packageNameResolved = resolvePackageName(viewedPackage)
        val otfText = if (otf != null && !otf.isBlank()) {
            otf
        } else {
            resolveOtfText(sticker, packID, isTranslated)
        }
        queueViewEvent(
            stickerId,
            headType,
            headSource,
            headRelation,
            headId,
            headGender,
            packID,
            isRecent,
            isTranslated,
            translationLocale,
            otfText,
            renderingTime,
            packageNameResolved
        )
    }

    /**
     * Adds a pack view entry to the per-locale pack batch, then logs the sticker's view impression
     * trackers.
     */
    fun logPackEvent(
        sticker: StickerItem?, packID: Long?, otf: String?,
        viewedPackage: String?, renderingTime: Long?
    ) {
        if (sticker == null) return
        val isTranslated = checkLanguageMatch(sticker)
        val isRecent = isDefaultPack(packID)
        val translationLocale = resolveLanguage(sticker)
        val stickerId = resolveStickerId(sticker)
        val isHeadUsed = isStickerHeadUsed(sticker)
        val headType = getBobbleType(sticker, isHeadUsed)
        val headGender = getHeadGender(sticker, isHeadUsed)
        val headId = getHeadId(sticker, isHeadUsed)
        val headSource = getHeadSourceType(sticker, isHeadUsed)
        val headRelation = getHeadRelation(sticker, isHeadUsed)
        val packageNameResolved = resolvePackageName(viewedPackage)
        val otfText = if (otf != null && !otf.isBlank()) {
            otf
        } else {
            resolveOtfText(sticker, packID, isTranslated)
        }
        queuePackEvent(
            stickerId,
            headType,
            headSource,
            headRelation,
            headId,
            headGender,
            packID,
            isRecent,
            isTranslated,
            translationLocale,
            otfText,
            renderingTime,
            packageNameResolved
        )
        // The view impression trackers are logged on every call, even while the entry waits in a
        // batch.
        ImpressionTracker.logMultiple(ImpressionTrackerParser.parseImpressionTrackers(sticker.getViewImpressionTrackers()), null)
    }
}
