/*
 * Every public method gathers its arguments into ordered key/value pairs and passes them to send,
 * which fills an AnalyticsTracker builder with the screen, the fixed category "settings" and the
 * event name, then logs it. Shared helpers hold the parameter groups that several events repeat:
 * keyboardEvent covers the open and ready events, user covers the account fields, and
 * keyboardSettings covers the settings snapshot. Only logEvent lets the caller choose the
 * attribution flag. Every other method passes false.
 */
package app.settings.events

import app.contacts.AnalyticsTracker
import com.google.gson.JsonArray
import org.json.JSONArray

/**
 * The settings events: each is queued through AnalyticsTracker, its values as named params of
 * the event's label.
 */
open class BaseEventLogger {

    /**
     * kb_home is the only screen defined here. Its name string is the screen used for the keyboard
     * open and ready events.
     */
    enum class ScreenName { kb_home }

    /**
     * The screen can be null, and several events pass null for it. Params are added in list order,
     * and a key that appears twice is passed to the builder twice.
     */
    private fun send(event: String, screen: String?, toAttribution: Boolean, params: List<Pair<String, Any?>>) {
        val builder = AnalyticsTracker.builder().setScreen(screen).setCategory("settings").setEvent(event)
        for ((key, value) in params) {
            // A Gson JsonArray is re-parsed from its JSON text into an org.json JSONArray, and any
            // Kotlin List is wrapped as a JSONArray. This means list params such as text_shortcuts
            // or emojis reach the builder as org.json arrays. All other values, nulls included,
            // pass through unchanged.
            builder.param(key, when (value) {
                is JsonArray -> JSONArray(value.toString())
                is List<*> -> JSONArray(value)
                else -> value
            })
        }
        builder.log(true, toAttribution)
    }

    /**
     * Shared body of keyboard_opened and keyboard_ready. Both send the same twelve params on the
     * kb_home screen, so a field added here changes both events.
     */
    private fun keyboardEvent(
        event: String, sessionId: String, textShortcuts: JsonArray, showSuggestions: Boolean,
        useContactsDictionary: Boolean, nextWordPrediction: Boolean, gestureDelete: Boolean, autoCapitalise: Boolean,
        doubleSpacePeriod: Boolean, showRecommendedApps: Boolean, showSearchSuggestions: Boolean,
        shareWithLink: Boolean, notificationsOn: Boolean
    ) = send(event, ScreenName.kb_home.name, false, listOf(
        "session_id" to sessionId, "text_shortcuts" to textShortcuts, "show_suggestions" to showSuggestions,
        "use_contacts_dictionary" to useContactsDictionary, "next_word_prediction" to nextWordPrediction,
        "gesture_delete" to gestureDelete, "auto_capitalise" to autoCapitalise,
        "double_space_period" to doubleSpacePeriod, "show_recommended_apps" to showRecommendedApps,
        "show_search_suggestions" to showSearchSuggestions, "share_with_link" to shareWithLink,
        "notifications_on" to notificationsOn
    ))

    /**
     * The same values as logKeyboardReadyEvent, logged under the event name keyboard_opened.
     */
    fun logKeyboardOpenEvent(
        sessionId: String, textShortcuts: JsonArray, showSuggestions: Boolean, useContactsDictionary: Boolean,
        nextWordPrediction: Boolean, gestureDelete: Boolean, autoCapitalise: Boolean, doubleSpacePeriod: Boolean,
        showRecommendedApps: Boolean, showSearchSuggestions: Boolean, shareWithLink: Boolean, notificationsOn: Boolean
    ) = keyboardEvent("keyboard_opened", sessionId, textShortcuts, showSuggestions, useContactsDictionary,
        nextWordPrediction, gestureDelete, autoCapitalise, doubleSpacePeriod, showRecommendedApps,
        showSearchSuggestions, shareWithLink, notificationsOn)

    fun logKeyboardReadyEvent(
        sessionId: String, textShortcuts: JsonArray, showSuggestions: Boolean, useContactsDictionary: Boolean,
        nextWordPrediction: Boolean, gestureDelete: Boolean, autoCapitalise: Boolean, doubleSpacePeriod: Boolean,
        showRecommendedApps: Boolean, showSearchSuggestions: Boolean, shareWithLink: Boolean, notificationsOn: Boolean
    ) = keyboardEvent("keyboard_ready", sessionId, textShortcuts, showSuggestions, useContactsDictionary,
        nextWordPrediction, gestureDelete, autoCapitalise, doubleSpacePeriod, showRecommendedApps,
        showSearchSuggestions, shareWithLink, notificationsOn)

    /**
     * keyboard_closed takes its screen from the caller and builds its own full list instead of
     * using the helpers, so changes to keyboardEvent or keyboardSettings do not reach it.
     * top_bar_icons and emojis are Lists and go out as JSONArrays.
     */
    fun logKeyboardCloseEvent(
        screenName: String, sessionId: String, sendMethod: String, topBarIcons: List<String>, emojis: List<String>,
        themeId: Int, isLightTheme: Boolean, fontId: Int, languageId: Int, languageCode: String?, layoutId: Int,
        layoutVersion: Int, characterAddedCount: Int, backspaceCount: Int, displayMode: String, keyBorder: Boolean,
        topKeys: Boolean, keyPopup: Boolean, theme: String?, autoCorrectMode: String?, keySound: Boolean,
        vibrationMode: String?, emojiNumberRow: Boolean, showSuggestions: Boolean, useContactsDictionary: Boolean,
        nextWordPrediction: Boolean, gestureDelete: Boolean, autoCapitalise: Boolean, doubleSpacePeriod: Boolean,
        showRecommendedApps: Boolean, showSearchSuggestions: Boolean, shareWithLink: Boolean, notificationsOn: Boolean,
        topBarEnabled: Boolean, popTextEnabled: Boolean, loggedIn: Boolean, layoutType: String?
    ) = send("keyboard_closed", screenName, false, listOf(
        "session_id" to sessionId, "send_method" to sendMethod, "top_bar_icons" to topBarIcons, "emojis" to emojis,
        "theme_id" to themeId, "is_light_theme" to isLightTheme, "font_id" to fontId, "language_id" to languageId,
        "language_code" to languageCode, "layout_id" to layoutId, "layout_version" to layoutVersion,
        "character_added_count" to characterAddedCount, "backspace_count" to backspaceCount,
        "display_mode" to displayMode, "key_border" to keyBorder, "top_keys" to topKeys, "key_popup" to keyPopup,
        "theme" to theme, "auto_correct_mode" to autoCorrectMode, "key_sound" to keySound,
        "vibration_mode" to vibrationMode, "emoji_number_row" to emojiNumberRow, "show_suggestions" to showSuggestions,
        "use_contacts_dictionary" to useContactsDictionary, "next_word_prediction" to nextWordPrediction,
        "gesture_delete" to gestureDelete, "auto_capitalise" to autoCapitalise,
        "double_space_period" to doubleSpacePeriod, "show_recommended_apps" to showRecommendedApps,
        "show_search_suggestions" to showSearchSuggestions, "share_with_link" to shareWithLink,
        "notifications_on" to notificationsOn, "top_bar_enabled" to topBarEnabled,
        "pop_text_enabled" to popTextEnabled, "logged_in" to loggedIn, "layout_type" to layoutType
    ))

    /**
     * Returns the account fields in a fixed order with logged_in first. logSessionSettingsEvent
     * depends on this order when it drops the first pair.
     */
    private fun user(loggedIn: Boolean, name: String, email: String, phone: String, userId: String) =
        listOf("logged_in" to loggedIn, "name" to name, "email" to email, "phone" to phone, "user_id" to userId)

    /**
     * user_settings is sent with no screen, with session_id first and then the account fields.
     */
    fun logUserSettingsEvent(sessionId: String, loggedIn: Boolean, name: String, email: String, phone: String, userId: String) =
        send("user_settings", null, false, listOf("session_id" to sessionId) + user(loggedIn, name, email, phone, userId))

    /**
     * The params go out in this order: session_id, the five account fields, then the four purchase
     * and keyboard-access flags.
     */
    fun logUserSettingsWithFlagsEvent(
        sessionId: String, loggedIn: Boolean, name: String, email: String, phone: String, userId: String,
        hasPurchasedLanguage: Boolean, hasPurchasedTheme: Boolean, userHaveKeyboardAccess: Boolean,
        isKeyboardSelected: Boolean
    ) = send("user_settings_flags", null, false, listOf("session_id" to sessionId) + user(loggedIn, name, email, phone, userId) + listOf(
        "has_purchased_language" to hasPurchasedLanguage, "has_purchased_theme" to hasPurchasedTheme,
        "user_have_keyboard_access" to userHaveKeyboardAccess, "is_keyboard_selected" to isKeyboardSelected
    ))

    /**
     * A snapshot of the keyboard settings, shared by settings_changed and session_settings. It
     * already includes logged_in.
     */
    private fun keyboardSettings(
        keyBorder: Boolean, topKeys: Boolean, keyPopup: Boolean, theme: String?, autoCorrectMode: String?,
        keySound: Boolean, vibrationMode: String?, autoCapitalise: Boolean, popTextEnabled: Boolean,
        stickerSuggestions: Boolean, gifSuggestions: Boolean, loggedIn: Boolean
    ) = listOf(
        "key_border" to keyBorder, "top_keys" to topKeys, "key_popup" to keyPopup, "theme" to theme,
        "auto_correct_mode" to autoCorrectMode, "key_sound" to keySound, "vibration_mode" to vibrationMode,
        "auto_capitalise" to autoCapitalise, "pop_text_enabled" to popTextEnabled,
        "sticker_suggestions" to stickerSuggestions, "gif_suggestions" to gifSuggestions, "logged_in" to loggedIn
    )

    /**
     * settings_changed is appended last as a List, so send turns it into a JSONArray. For example,
     * listOf("theme", "key_sound") becomes ["theme","key_sound"].
     */
    fun logSettingsChangedEvent(
        screenName: String, sessionId: String, keyBorder: Boolean, topKeys: Boolean, keyPopup: Boolean,
        theme: String?, autoCorrectMode: String?, keySound: Boolean, vibrationMode: String?, autoCapitalise: Boolean,
        popTextEnabled: Boolean, stickerSuggestions: Boolean, gifSuggestions: Boolean, loggedIn: Boolean,
        settingsChanged: List<String>
    ) = send("settings_changed", screenName, false, listOf("session_id" to sessionId) + keyboardSettings(
        keyBorder, topKeys, keyPopup, theme, autoCorrectMode, keySound, vibrationMode, autoCapitalise,
        popTextEnabled, stickerSuggestions, gifSuggestions, loggedIn
    ) + ("settings_changed" to settingsChanged))

    /**
     * drop(1) removes the logged_in pair from the user fields because keyboardSettings has already
     * added it. Without the drop, logged_in would be sent twice with the same value.
     */
    fun logSessionSettingsEvent(
        screenName: String, sessionId: String, keyBorder: Boolean, topKeys: Boolean, keyPopup: Boolean,
        theme: String?, autoCorrectMode: String?, keySound: Boolean, vibrationMode: String?, autoCapitalise: Boolean,
        popTextEnabled: Boolean, stickerSuggestions: Boolean, gifSuggestions: Boolean, loggedIn: Boolean,
        name: String, email: String, phone: String, userId: String
    ) = send("session_settings", screenName, false, listOf("session_id" to sessionId) + keyboardSettings(
        keyBorder, topKeys, keyPopup, theme, autoCorrectMode, keySound, vibrationMode, autoCapitalise,
        popTextEnabled, stickerSuggestions, gifSuggestions, loggedIn
    ) + user(loggedIn, name, email, phone, userId).drop(1))

    /**
     * The caller picks both the event name and whether it also goes to attribution. languages may
     * be null and is then passed as a null param. Otherwise it is converted to a JSONArray.
     */
    fun logEvent(
        event: String, sessionId: String, canAppBeUninstalled: Boolean, overallLanguageCode: String,
        languages: JsonArray?, toAttribution: Boolean
    ) = send(event, null, toAttribution, listOf(
        "session_id" to sessionId, "can_app_be_uninstalled" to canAppBeUninstalled,
        "overall_language_code" to overallLanguageCode, "languages" to languages
    ))

    /**
     * names is a List, so it is sent as a JSONArray. Null entries in it are kept.
     */
    fun logSocialMediaShown(screenName: String, sessionId: String, names: List<String?>) =
        send("social_media_shown", screenName, false, listOf("session_id" to sessionId, "names" to names))

    /**
     * name and url may be null and are passed through as null param values.
     */
    fun logSocialMediaClicked(screenName: String, sessionId: String, packageName: String, name: String?, url: String?) =
        send("social_media_clicked", screenName, false, listOf(
            "session_id" to sessionId, "package_name" to packageName, "name" to name, "url" to url
        ))

    /** A share made from the app: whether it went out, to which package and as what. */
    fun logShareEvent(
        sessionId: String, settingFlag: Boolean, fromApp: Boolean, isInvite: Boolean, shared: Boolean,
        packageName: String, sharedAs: String
    ) = send("share", null, false, listOf(
        "session_id" to sessionId, "setting_flag" to settingFlag, "from_app" to fromApp, "is_invite" to isInvite,
        "shared" to shared, "package_name" to packageName, "shared_as" to sharedAs
    ))
}
