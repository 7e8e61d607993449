/*
 * Reads keyboard, account and app settings from several stores and passes them, with a session id,
 * to event-logging calls, one method per event. The JSON helpers turn language, layout and
 * text-shortcut records into Gson arrays that serve as event fields. The keyboard open and ready
 * events are built on the caller's thread. The close event is built later on an IO coroutine, and
 * its failures are caught. Three methods find the user profile the same way, and the object keeps
 * no mutable state of its own, so each call reads current values from the stores.
 */
package app.settings.events

import app.analytics.AppUtils
import android.content.SharedPreferences
import android.text.TextUtils
import com.android.inputmethod.indic.settings.Settings
import com.android.inputmethod.keyboard.fonts.FontsMapper
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.quadarix.bobbleapp.BobbleApp
import com.quadarix.bobbleapp.database.ShortcutToWord
import com.quadarix.bobbleapp.database.UserProfileEntity
import com.quadarix.bobbleapp.roomDB.model.KeyboardLanguageModel
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel
import com.quadarix.bobbleapp.topbar.IconType
import com.quadarix.bobblesdk.poptext.listeners.PopTextActionHandler
import app.util.KeyboardSettings
import app.util.ProfileState
import app.util.Utils2
import keyboard.KeyboardManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.prefs.ConfigManager
import app.features.FeatureFlags
import app.prefs.SettingsStore
import app.prefs.UserPrefs
import app.repository.PreferencesRepository
import app.repository.ShortcutRepository
import app.repository.UserProfileDao
import app.contacts.ThemeManager

/**
 * Singleton that gathers the current settings and hands them to the log...Event calls below; Java
 * code reaches it through the instance field.
 */
object SettingEvents : BaseEventLogger() {
    /** The object itself, as the Java callers reach it. */
    @JvmField
    val instance = this

    /**
     * Builds a one-element array describing one language, with its layout ids and types joined by
     * commas. If includeOnlyDownloaded is true, only downloaded layouts are kept; otherwise every
     * layout is. Example: layout 1 downloaded and layout 2 not gives layout_id "1" with the flag
     * and "1,2" without it. If no layout qualifies, both joined fields are empty strings.
     */
    fun languageToJson(item: KeyboardLanguageModel, includeOnlyDownloaded: Boolean): JsonArray {
        val jsonArray = JsonArray()
        val jsonObject = JsonObject()
        var layoutIds = ""
        var layoutTypes = ""
        for (layout in item.layoutsModelList) {
            // The continue keeps a downloaded layout from being added a second time by the branch
            // below; with the flag set, layouts that are not downloaded match neither branch and
            // are skipped.
            if (includeOnlyDownloaded && layout.isDownloaded) {
                layoutIds = layoutIds + layout.id + ","
                layoutTypes = layoutTypes + layout.type + ","
                continue
            }
            if (!includeOnlyDownloaded) {
                layoutIds = layoutIds + layout.id + ","
                layoutTypes = layoutTypes + layout.type + ","
            }
        }
        // Strip the trailing separator
        if (layoutIds.isNotEmpty() && layoutIds[layoutIds.lastIndex] == ',') {
            // Only layoutIds is checked, but both strings always get a comma in the same step, so
            // dropping the last character from layoutTypes keeps the two in line.
            layoutIds = layoutIds.dropLast(1)
            layoutTypes = layoutTypes.dropLast(1)
        }
        jsonObject.addProperty("language_id", item.id)
        jsonObject.addProperty("layout_id", layoutIds)
        jsonObject.addProperty("language_name", item.name)
        jsonObject.addProperty("layout_type", layoutTypes)
        jsonArray.add(jsonObject)
        return jsonArray
    }

    /**
     * Same per-language shape and filtering as languageToJson, but one object per language in
     * input order. An empty list gives an empty array.
     */
    fun languagesToJson(layouts: List<KeyboardLanguageModel>, includeOnlyDownloaded: Boolean): JsonArray {
        val jsonArray = JsonArray()
        for (language in layouts) {
            val jsonObject = JsonObject()
            var layoutIds = ""
            var layoutTypes = ""
            for (layout in language.layoutsModelList) {
                if (includeOnlyDownloaded && layout.isDownloaded) {
                    layoutIds = layoutIds + layout.id + ","
                    layoutTypes = layoutTypes + layout.type + ","
                    continue
                }
                if (!includeOnlyDownloaded) {
                    layoutIds = layoutIds + layout.id + ","
                    layoutTypes = layoutTypes + layout.type + ","
                }
            }
            // Strip the trailing separator
            if (layoutIds.isNotEmpty() && layoutIds[layoutIds.lastIndex] == ',') {
                layoutIds = layoutIds.dropLast(1)
                layoutTypes = layoutTypes.dropLast(1)
            }
            jsonObject.addProperty("language_id", language.id)
            jsonObject.addProperty("layout_id", layoutIds)
            jsonObject.addProperty("language_name", language.name)
            jsonObject.addProperty("layout_type", layoutTypes)
            jsonArray.add(jsonObject)
        }
        return jsonArray
    }

    /**
     * One object per layout, with the same keys as the language helpers, except that layout_id
     * holds a single id rather than a joined list.
     */
    fun layoutsToJson(layouts: List<LayoutsModel>): JsonArray {
        val jsonArray = JsonArray()
        for (layout in layouts) {
            val jsonObject = JsonObject()
            jsonObject.addProperty("language_id", layout.languageId)
            jsonObject.addProperty("layout_id", layout.id)
            jsonObject.addProperty("layout_type", layout.type)
            jsonObject.addProperty("language_name", layout.languageName)
            jsonArray.add(jsonObject)
        }
        return jsonArray
    }

    fun logKeyboardOpen(preferences: SharedPreferences?) {
        preferences?.getBoolean("show_suggestions", true)

        // Only a stored value equal to "true", ignoring case, counts as on. Any other value,
        // an empty one or none, is reported as off.
        val isNotificationOn =
            PreferencesRepository.getPreference(
                BobbleApp.instance.storageContext,
                "notification_on_off"
            )?.value
        // Keyboard preferences default to true both when the key is missing and when preferences
        // is null, so a null argument reports every one of them as on. For the two SettingsStore
        // flags, getBoolean with a default of true is used only when getBooleanOrNull returns
        // null.
        logKeyboardOpenEvent(
            AppUtils.instance.getOrCreateSessionId(),
            textShortcutsToJson(),
            preferences?.getBoolean("show_suggestions", true) ?: true,
            preferences?.getBoolean("pref_key_use_contacts_dict", true) ?: true,
            preferences?.getBoolean("next_word_prediction", true) ?: true,
            preferences?.getBoolean("pref_key_gesture_delete", true) ?: true,
            preferences?.getBoolean("auto_cap", true) ?: true,
            preferences?.getBoolean("pref_key_use_double_space_period", true) ?: true,
            SettingsStore.instance.getBooleanOrNull("showRecommendedApps")
                ?: SettingsStore.instance.getBoolean("showRecommendedApps", true),
            SettingsStore.instance.getBooleanOrNull("showSearchSuggestions")
                ?: SettingsStore.instance.getBoolean("showSearchSuggestions", true),
            BobbleApp.instance.appSettings.shareWithLinkOrNot.get(),
            isNotificationOn.equals("true", true)
        )
    }

    /**
     * Sends the same fields, in the same order and with the same defaults, as logKeyboardOpen, but
     * to the ready event. The notification flag follows the same "true" rule.
     */
    fun logKeyboardReady(preferences: SharedPreferences?) {
        val isNotificationOn =
            PreferencesRepository.getPreference(
                BobbleApp.instance.storageContext,
                "notification_on_off"
            )?.value
        // textShortcutsToJson loads the shortcut list synchronously, so this call does that load
        // on the caller's thread.
        logKeyboardReadyEvent(
            AppUtils.instance.getOrCreateSessionId(),
            textShortcutsToJson(),
            preferences?.getBoolean("show_suggestions", true) ?: true,
            preferences?.getBoolean("pref_key_use_contacts_dict", true) ?: true,
            preferences?.getBoolean("next_word_prediction", true) ?: true,
            preferences?.getBoolean("pref_key_gesture_delete", true) ?: true,
            preferences?.getBoolean("auto_cap", true) ?: true,
            preferences?.getBoolean("pref_key_use_double_space_period", true) ?: true,
            SettingsStore.instance.getBooleanOrNull("showRecommendedApps")
                ?: SettingsStore.instance.getBoolean("showRecommendedApps", true),
            SettingsStore.instance.getBooleanOrNull("showSearchSuggestions")
                ?: SettingsStore.instance.getBoolean("showSearchSuggestions", true),
            BobbleApp.instance.appSettings.shareWithLinkOrNot.get(),
            isNotificationOn.equals("true", true)
        )
    }

    /**
     * Fire-and-forget: returns at once, and the event is sent from a coroutine on Dispatchers.IO.
     * Every setting, including preferences and the current layout, is read when the coroutine
     * runs, not when this method is called.
     */
    fun logKeyboardClose(
        send_method: String?, character_added_count: Int,
        backspace_count: Int, emojis: List<String>,
        display_mode: String, preferences: SharedPreferences?
    ) {
        // Any exception thrown while gathering the values or logging is caught below and logged,
        // so that close event is lost rather than crashing.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val bobblePrefs = BobbleApp.instance.appSettings
                // The language and layout fields come from this one snapshot of the current
                // layout, so they describe the same layout.
                val activeLayouts = KeyboardManager.instance.currentLayout
                val isNotificationOn =
                    PreferencesRepository.getPreference(
                        BobbleApp.instance.storageContext,
                        "notification_on_off"
                    )?.value
                // Unlike the other events, this one takes the id from getOrCreateUniqueSessionId.
                // A null send_method is sent as an empty string.
                logKeyboardCloseEvent(
                    BaseEventLogger.ScreenName.kb_home.name,
                    AppUtils.instance.getOrCreateUniqueSessionId(),
                    send_method ?: "",
                    getIconTypeNames(),
                    emojis,
                    ThemeManager.getInstance().currentTheme.themeId,
                    ThemeManager.getInstance().currentTheme.isLightTheme,
                    FontsMapper.getInstance()
                        .getIdFromFontName(bobblePrefs.currentFontPref.get()),
                    activeLayouts.languageId.toInt(),
                    activeLayouts.languageCode,
                    activeLayouts.id.toInt(),
                    activeLayouts.currentVersion,
                    character_added_count,
                    backspace_count,
                    display_mode,
                    KeyboardSettings.getBooleanSetting("keyBorderEnabled"),
                    KeyboardSettings.getBooleanSetting("topKeyEnabled"),
                    KeyboardSettings.getBooleanSetting("keyPopupEnabled"),
                    BobbleApp.instance.appSettings.currentTheme.get(),
                    getAutoCorrectMode(),
                    KeyboardSettings.getBooleanSetting("keySound"),
                    KeyboardSettings.getStringSetting("vibrationMode"),
                    preferences?.getBoolean("emoji_number", true) ?: true,
                    preferences?.getBoolean("show_suggestions", true) ?: true,
                    preferences?.getBoolean("pref_key_use_contacts_dict", true)
                        ?: true,
                    preferences?.getBoolean("next_word_prediction", true)
                        ?: true,
                    preferences?.getBoolean("pref_key_gesture_delete", true)
                        ?: true,
                    preferences?.getBoolean("auto_cap", true) ?: true,
                    preferences?.getBoolean("pref_key_use_double_space_period", true) ?: true,
                    SettingsStore.instance.getBooleanOrNull("showRecommendedApps")
                        ?: SettingsStore.instance.getBoolean("showRecommendedApps", true),
                    SettingsStore.instance.getBooleanOrNull("showSearchSuggestions")
                        ?: SettingsStore.instance.getBoolean("showSearchSuggestions", true),
                    BobbleApp.instance.appSettings.shareWithLinkOrNot.get(),
                    isNotificationOn.equals("true", true),
                    ConfigManager.instance.isTopBarEnabled(),
                    PopTextActionHandler.isPopTextEnable(),
                    bobblePrefs.userLoggedIn().get(),
                    activeLayouts.type
                )
            }catch (e: Exception){
                // Errors are tagged "KB_CLOSE" so they can be told apart from other logging
                // failures.
                Utils2.logError("KB_CLOSE",e)
            }
        }
    }

    /**
     * Logs account details together with the four caller-supplied flags. The profile lookup is
     * shared with logUserSettings and logSessionSettings.
     */
    fun logUserSettingsWithFlags(
        hasPurchasedLanguage: Boolean,
        hasPurchasedTheme: Boolean,
        userHaveKeyboardAccess: Boolean,
        isKeyboardSelected: Boolean
        )
    {
        var userProfile: UserProfileEntity? = null
        val currentUserCloudId = BobbleApp.instance.appSettings.currentUserCloudId.get()
        // A cloud id of -1 means no cloud user, so the cloud lookup is skipped.
        if (currentUserCloudId != -1L) {
            userProfile = UserProfileDao.getById(currentUserCloudId)
        }
        // Falls back to the local profile when the cloud lookup was skipped or returned null. If
        // both are null, name, email and phone are sent as empty strings.
        val currentUserProfile: UserProfileEntity? = userProfile ?: run {
            userProfile = UserProfileDao.getById(ProfileState.LOCAL_PROFILE_ID)
            userProfile
        }

        logUserSettingsWithFlagsEvent(
            AppUtils.instance.getOrCreateSessionId(),
            BobbleApp.instance.appSettings.userLoggedIn().get(),
            currentUserProfile?.name ?: "",
            currentUserProfile?.email ?: "",
            currentUserProfile?.phone ?: "",
            BobbleApp.instance.appSettings.userIdPref.get().toString(),
            hasPurchasedLanguage,
            hasPurchasedTheme,
            userHaveKeyboardAccess,
            isKeyboardSelected
        )
    }

    /**
     * Same profile lookup and account fields as logUserSettingsWithFlags, without the four flags.
     */
    fun logUserSettings()
    {
        var userProfile: UserProfileEntity? = null
        val currentUserCloudId = BobbleApp.instance.appSettings.currentUserCloudId.get()
        if (currentUserCloudId != -1L) {
            userProfile = UserProfileDao.getById(currentUserCloudId)
        }
        val currentUserProfile: UserProfileEntity? = userProfile ?: run {
            userProfile = UserProfileDao.getById(ProfileState.LOCAL_PROFILE_ID)
            userProfile
        }

        logUserSettingsEvent(
            AppUtils.instance.getOrCreateSessionId(),
            BobbleApp.instance.appSettings.userLoggedIn().get(),
            currentUserProfile?.name ?: "",
            currentUserProfile?.email ?: "",
            currentUserProfile?.phone ?: "",
            BobbleApp.instance.appSettings.userIdPref.get().toString()
        )
    }

    /**
     * Logs the current keyboard settings along with the list of changed settings. The call passes
     * screenName first and sessionID second, the reverse of this method's parameter order.
     */
    fun logSettingsChanged(sessionID: String, screenName: String, autocapitalizeEnabled: Boolean, settingsChanged: List<String>)
    {
        logSettingsChangedEvent(
            screenName,
            sessionID,
            KeyboardSettings.getBooleanSetting("keyBorderEnabled"),
            KeyboardSettings.getBooleanSetting("topKeyEnabled"),
            KeyboardSettings.getBooleanSetting("keyPopupEnabled"),
            BobbleApp.instance.appSettings.currentTheme.get(),
            getAutoCorrectMode(),
            KeyboardSettings.getBooleanSetting("keySound"),
            KeyboardSettings.getStringSetting("vibrationMode"),
            autocapitalizeEnabled,
            PopTextActionHandler.isPopTextEnable(),
            Settings.getInstance().isStickerSuggestionsEnabled,
            FeatureFlags.instance.isGifSuggestionEnabled,
            BobbleApp.instance.appSettings.userLoggedIn().get(),
            settingsChanged
        )
    }

    /**
     * Sends the same settings fields as logSettingsChanged, plus the profile fields resolved as in
     * logUserSettings, and no list of changes.
     */
    fun logSessionSettings(sessionId: String, screenName: String, autocapitalizeEnabled: Boolean)
    {
        var userProfile: UserProfileEntity? = null
        val currentUserCloudId = BobbleApp.instance.appSettings.currentUserCloudId.get()
        if (currentUserCloudId != -1L) {
            userProfile = UserProfileDao.getById(currentUserCloudId)
        }
        val currentUserProfile: UserProfileEntity? = userProfile ?: run {
            userProfile = UserProfileDao.getById(ProfileState.LOCAL_PROFILE_ID)
            userProfile
        }

        logSessionSettingsEvent(
            screenName,
            sessionId,
            KeyboardSettings.getBooleanSetting("keyBorderEnabled"),
            KeyboardSettings.getBooleanSetting("topKeyEnabled"),
            KeyboardSettings.getBooleanSetting("keyPopupEnabled"),
            BobbleApp.instance.appSettings.currentTheme.get(),
            getAutoCorrectMode(),
            KeyboardSettings.getBooleanSetting("keySound"),
            KeyboardSettings.getStringSetting("vibrationMode"),
            autocapitalizeEnabled,
            PopTextActionHandler.isPopTextEnable(),
            Settings.getInstance().isStickerSuggestionsEnabled,
            FeatureFlags.instance.isGifSuggestionEnabled,
            BobbleApp.instance.appSettings.userLoggedIn().get(),
            currentUserProfile?.name ?: "",
            currentUserProfile?.email ?: "",
            currentUserProfile?.phone ?: "",
            BobbleApp.instance.appSettings.userIdPref.get().toString()
        )
    }

    /**
     * Forwards to the generic logEvent under the name "app_language", with a fixed false as the
     * last argument. The languages array may be null.
     */
    fun logAppLanguage(session_id: String, can_app_be_uninstalled: Boolean, overall_language_code: String, languages: JsonArray?) {
        logEvent(
            "app_language", session_id, can_app_be_uninstalled,
            overall_language_code, languages, false
        )
    }

    /**
     * Turns each stored shortcut into an object holding its shortcut text and replacement word. A
     * null result from loadShortcuts gives an empty array, not an error.
     */
    fun textShortcutsToJson(): JsonArray {
        val list: List<ShortcutToWord>? = ShortcutRepository.getInstance().loadShortcuts()
        val list1 = list ?: emptyList()
        val fileListArray = JsonArray()
        for (file in list1) {
            val jsonObject = JsonObject()
            jsonObject.addProperty("text_shortcut_from", file.shortcut)
            jsonObject.addProperty("text_shortcut_to", file.word)
            fileListArray.add(jsonObject)
        }
        return fileListArray
    }
    /**
     * Lists the top-bar icons as lowercase enum names: left icons in order, then right icons from
     * last to first. Example: left [A, B] and right [C, D] give [a, b, d, c].
     */
    private fun getIconTypeNames(): List<String> {
        val leftIconList = ArrayList<IconType>()
        val rightIconList = ArrayList<IconType>()

        val iconNameList = ArrayList<String>()

        // The UserPrefs calls fill the lists passed to them instead of returning new ones, so the
        // lists must exist before these calls.
        UserPrefs.instance.getLeftIcons(leftIconList)
        UserPrefs.instance.getRightIcons(rightIconList)

        leftIconList.forEach {
            iconNameList.add(it.name.lowercase())
        }

        // Walking the indices backwards is what reverses the right-hand icons in the output.
        for (index in rightIconList.indices.reversed()) {
            iconNameList.add(rightIconList[index].name.lowercase())
        }

        return iconNameList
    }

    /**
     * Returns the stored autocorrect mode, or the default mode when the stored one is null or
     * empty, since TextUtils.isEmpty is true for both.
     */
    private fun getAutoCorrectMode(): String {
        var autoCorrectMode = BobbleApp.instance.appSettings.autoCorrectSetting.get()
        if (TextUtils.isEmpty(autoCorrectMode)) {
            autoCorrectMode = BobbleApp.instance.appSettings.defaultAutoCorrectSetting.get()
        }
        return autoCorrectMode
    }

    /**
     * Maps a settings key to its event name. Several raw keys and SETTING_ constants share one
     * name; for example "keySound", "SETTING_KEY_SOUND" and "SETTING_SOUND" all give
     * "sound_setting". Listed pass-through keys and unknown keys come back unchanged, and null
     * gives an empty string.
     */
    fun toSettingName(key:String?):String{
        return when(key){
            "SETTING_LANGUAGES"->"SETTING_LANGUAGES"
            "keySound",
            "SETTING_KEY_SOUND",
            "SETTING_SOUND"->"sound_setting"
            "vibrationMode",
            "SETTING_VIBRATION"->"vibration_setting"
            "autoCorrectMode",
            "SETTING_AUTO_CORRECT"->"autocorrect_setting"
            "keyBorderEnabled",
            "SETTING_KEY_BORDER"->"key_border_setting"
            "keyPopupEnabled",
            "SETTING_KEY_POPUP"->"key_popup_setting"
            "topKeyEnabled",
            "SETTING_TOP_KEYS"->"top_keys_setting"
            "emojiNumberMode",
            "SETTING_EMOJI_NUMBER_ROW"->"emoji_bar_setting"
            "SETTING_IPL_SCORE_BAR"->"cricket_scorebar_setting"
            "SETTING_STICKER_GIF_SUGGESTION"->"suggestion_drawer_setting"
            "SETTING_POP_TEXT"->"poptext_setting"
            "keyboardHeight",
            "SETTING_HEIGHT"->"height_setting"
            "SETTING_TELL_A_FRIEND",
            "SETTING_PROVIDE_FEEDBACK",
            "SETTING_ADDITIONAL_SETTINGS",
            "SETTING_THEME",
            "CUSTOMISE_TOPBAR"->key?:""



            else-> key ?: ""
        }
    }

}
