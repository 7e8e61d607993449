/*
 * Reads and writes PopText settings as single keys in one private SharedPreferences file. Every
 * accessor takes the preferences to use as a parameter, and callers pass pref. Getters return a
 * fixed default when a key was never written. Setters save through apply, so the new value is
 * visible to readers at once while the disk write happens in the background.
 */
package com.quadarix.bobblesdk.poptext.storage.pref

import android.content.Context
import android.content.SharedPreferences
import com.quadarix.bobblesdk.poptext.sdk.PopTextSdk

/**
 * The PopText settings: those the user config sends, the user's own switch, and the downloaded
 * styles.
 */
object PopTextPreference {

    /**
     * Opened lazily on first use, which reads PopTextSdk.applicationContext. That property is
     * lateinit, so touching pref before PopTextSdk.initialise has set the context throws.
     */
    val pref: SharedPreferences by lazy {
        PopTextSdk.applicationContext.getSharedPreferences("poptext_prefs", Context.MODE_PRIVATE)
    }

    fun setShareablePopTextMaxSizeInKb(pref: SharedPreferences, sizeInKb: Long) =
        pref.edit().putLong("shareablePopTextMaxSizeInKb", sizeInKb).apply()

    fun setPopTextKillSwitchEnable(pref: SharedPreferences, enable: Boolean) =
        pref.edit().putBoolean("popTextKillSwitchEnable", enable).apply()

    /**
     * Defaults to true when never written, unlike the other boolean getters here, which all
     * default to false.
     */
    fun isPopTextKillSwitchEnable(pref: SharedPreferences) = pref.getBoolean("popTextKillSwitchEnable", true)

    /** Seconds between two style downloads. */
    fun setApiCallInterval(pref: SharedPreferences, interval: Long) =
        pref.edit().putLong("popTextApiCallInterval", interval).apply()

    /**
     * Defaults to 86400 seconds, that is 24 hours, when never set.
     */
    fun getApiCallInterval(pref: SharedPreferences) = pref.getLong("popTextApiCallInterval", 86400L)

    fun setPopTextMaxLimit(pref: SharedPreferences, limit: Int) = pref.edit().putInt("popTextMaxLimit", limit).apply()

    fun getPopTextMaxLimit(pref: SharedPreferences) = pref.getInt("popTextMaxLimit", 60)

    fun setPopTextWidthPercent(pref: SharedPreferences, percent: Int) =
        pref.edit().putInt("popTextWidthPercent", percent).apply()

    fun getPopTextWidthPercent(pref: SharedPreferences) = pref.getInt("popTextWidthPercent", 70)

    fun setFontSizePopText(pref: SharedPreferences, size: Int) = pref.edit().putInt("fontSizePopText", size).apply()

    fun getFontSizePopText(pref: SharedPreferences) = pref.getInt("fontSizePopText", 48)

    fun setPopWatermarkEnable(pref: SharedPreferences, enable: Boolean) =
        pref.edit().putBoolean("popWatermarkEnable", enable).apply()

    fun isPopWatermarkEnable(pref: SharedPreferences) = pref.getBoolean("popWatermarkEnable", false)

    fun setPoptextShadowPreviewEnable(pref: SharedPreferences, enable: Boolean) =
        pref.edit().putBoolean("poptextShadowPreviewEnable", enable).apply()

    /**
     * Returns -1 when the key was never written.
     */
    fun getPopTextMaxShownCount(pref: SharedPreferences) = pref.getInt("popTextMaxShownCount", -1)

    fun setPopTextMaxShownCount(pref: SharedPreferences, count: Int) =
        pref.edit().putInt("popTextMaxShownCount", count).apply()

    /**
     * PopTextActionHandler.onSettingChange sets this to true whenever the user changes the switch.
     */
    fun isPopTextSettingChangeManually(pref: SharedPreferences) = pref.getBoolean("popTextSettingChangeManually", false)

    fun setPopTextSettingChangeManually(pref: SharedPreferences, manually: Boolean) =
        pref.edit().putBoolean("popTextSettingChangeManually", manually).apply()

    fun setPopTextEnable(pref: SharedPreferences, enable: Boolean) = pref.edit().putBoolean("popTextEnable", enable).apply()

    /**
     * onSettingChange writes this flag together with the popTextEnabled key in SettingsStore.
     * PopTextActionHandler.isPopTextEnable reads the SettingsStore key, not this one.
     */
    fun isPopTextEnable(pref: SharedPreferences) = pref.getBoolean("popTextEnable", false)

    fun setPopTextSessionCount(pref: SharedPreferences, count: Int) =
        pref.edit().putInt("popTextSessionCount", count).apply()

    fun getServerWhiteListedWordURL(pref: SharedPreferences): String? = pref.getString("serverWhiteListedWordURL", null)

    fun getServerWhiteListedWordPopText(pref: SharedPreferences): String? =
        pref.getString("serverWhiteListedWordPopText", null)

    /**
     * Passing null removes the key, so the getter then returns its null default.
     */
    fun setServerWhiteListedWordPopText(pref: SharedPreferences, text: String?) =
        pref.edit().putString("serverWhiteListedWordPopText", text).apply()

    fun setPopTextShareWatermarkUrl(pref: SharedPreferences, url: String) =
        pref.edit().putString("popTextShareWatermarkUrl", url).apply()

    /**
     * Never returns null: a missing value comes back as an empty string.
     */
    fun getPopTextShareWatermarkUrl(pref: SharedPreferences): String = pref.getString("popTextShareWatermarkUrl", "") ?: ""

    fun setLastTimeApiCalledSuccessfully(pref: SharedPreferences, time: Long) =
        pref.edit().putLong("popTextLastTimeApiCalledSuccessfully", time).apply()

    fun getCloudPopTextValue(pref: SharedPreferences): String? = pref.getString("cloudPopTextValue", null)

    fun setCloudPopTextValue(pref: SharedPreferences, value: String) =
        pref.edit().putString("cloudPopTextValue", value).apply()
}
