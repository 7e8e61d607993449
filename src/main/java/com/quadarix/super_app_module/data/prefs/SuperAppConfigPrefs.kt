/*
 * Writes each super-app setting from the user config to the private "super_app_config" preferences
 * and reads back the cache duration. The preferences are looked up through
 * SuperAppSDK.applicationContext on every access, so any call before SuperAppSDK.initialise
 * throws.
 */
package com.quadarix.super_app_module.data.prefs

import android.content.Context
import android.content.SharedPreferences
import com.quadarix.super_app_module.SuperAppSDK

/**
 * The super-app settings from the user config.
 */
object SuperAppConfigPrefs {

    private val prefs: SharedPreferences
        get() = SuperAppSDK.applicationContext.getSharedPreferences("super_app_config", Context.MODE_PRIVATE)

    /**
     * Each setter opens its own editor and writes with apply, so every value is stored separately
     * and a read soon after sees it in memory.
     */
    private fun put(write: SharedPreferences.Editor.() -> Unit) = prefs.edit().apply(write).apply()

    fun putIsIconPanelEnabled(value: Boolean) = put { putBoolean("icon_panel_enabled", value) }

    fun putIconPanelDefaultState(value: String) = put { putString("icon_panel_default_state", value) }

    fun putIsAdsEnabled(value: Boolean) = put { putBoolean("ads_enabled", value) }

    fun putAdsTitle(value: String) = put { putString("ads_title", value) }

    fun putIsProductPanelEnabled(value: Boolean) = put { putBoolean("product_panel_enabled", value) }

    fun putIsProductSearchEnabled(value: Boolean) = put { putBoolean("product_search_enabled", value) }

    fun putDefaultCategories(value: String) = put { putString("default_categories", value) }

    fun putBottomBarText(value: String) = put { putString("bottom_bar_text", value) }

    fun putLoadingText(value: String) = put { putString("loading_text", value) }

    fun putProductsPageLimit(value: Int) = put { putInt("products_page_limit", value) }

    /**
     * In seconds; an hour until the user config gives one.
     */
    fun putCacheDuration(value: Long) = put { putLong("cache_duration", value) }

    /**
     * Returns 3600 seconds while no duration has been stored.
     */
    fun getCacheDuration(): Long = prefs.getLong("cache_duration", 3600L)

    fun putIsTopBarEnabled(value: Boolean) = put { putBoolean("top_bar_enabled", value) }
}
