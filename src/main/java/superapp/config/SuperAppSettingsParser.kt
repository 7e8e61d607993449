/*
 * Copies super-app settings out of a JSON response into SuperAppConfigPrefs.
 * handleSuperAppSettings walks the nested objects under superAppSettings through the handleAsX
 * helpers and writes each value it reads with the matching put call, so preference writes are its
 * only effect. It reads three branches in order: superAppsPanel, then api, then topBar.
 */
package superapp.config

import com.quadarix.bobblesdk.core.utils.handleAsBoolean
import com.quadarix.bobblesdk.core.utils.handleAsInt
import com.quadarix.bobblesdk.core.utils.handleAsJSONObject
import com.quadarix.bobblesdk.core.utils.handleAsLong
import com.quadarix.bobblesdk.core.utils.handleAsString
import com.quadarix.super_app_module.data.prefs.SuperAppConfigPrefs
import org.json.JSONObject

/**
 * Holds no state of its own; every persisted value lives in SuperAppConfigPrefs.
 */
object SuperAppSettingsParser {

    /**
     * Each preference write sits inside a helper callback, so a value is stored only when that
     * helper hands it over; the default category list is the one write not tied to a value
     * callback.
     */
    fun handleSuperAppSettings(
        response: JSONObject,
    ) {
        // Keys are reached by nesting, for example
        // superAppSettings.superAppsPanel.iconsPanel.enable, and each child is read only inside
        // its parent's handler.
        response.handleAsJSONObject("superAppSettings") { superAppSettings ->
            superAppSettings.handleAsJSONObject("superAppsPanel") { superAppsPanel ->
                superAppsPanel.handleAsJSONObject("iconsPanel") { iconsPanel ->
                    iconsPanel.handleAsBoolean("enable") { isEnabled ->
                        SuperAppConfigPrefs.putIsIconPanelEnabled(isEnabled)
                    }
                    iconsPanel.handleAsString("defaultState") { state ->
                        SuperAppConfigPrefs.putIconPanelDefaultState(state)
                    }
                }
                superAppsPanel.handleAsJSONObject("adsSetting") { adsSetting ->
                    adsSetting.handleAsBoolean("enable") { isEnabled ->
                        SuperAppConfigPrefs.putIsAdsEnabled(isEnabled)
                    }
                    // The ads title comes from the "default" entry of a title object rather than a
                    // plain string; the bottomBar and loadingState texts below use the same shape.
                    adsSetting.handleAsJSONObject("title") { title ->
                        title.handleAsString("default") { defaultTitle ->
                            SuperAppConfigPrefs.putAdsTitle(defaultTitle)
                        }
                    }
                }
                superAppsPanel.handleAsJSONObject("productsPanelSettings") { productsPanelSettings ->
                    productsPanelSettings.handleAsBoolean("enable") { isEnabled ->
                        SuperAppConfigPrefs.putIsProductPanelEnabled(isEnabled)
                    }
                    productsPanelSettings.handleAsBoolean("enableProductSearch") { isEnabled ->
                        SuperAppConfigPrefs.putIsProductSearchEnabled(isEnabled)
                    }
                    // optJSONArray returns null when defaultFilters is missing or is not an array,
                    // so the value falls back to an empty string; otherwise the array's JSON text,
                    // such as ["a","b"], is kept as one string.
                    val productCategories =
                        productsPanelSettings.optJSONArray("defaultFilters")?.toString() ?: ""
                    // This runs whenever productsPanelSettings is handled, so a response without
                    // defaultFilters overwrites any earlier categories with the empty string.
                    SuperAppConfigPrefs.putDefaultCategories(productCategories)
                }
                superAppsPanel.handleAsJSONObject("bottomBar") { bottomBar ->
                    bottomBar.handleAsJSONObject("text") { text ->
                        text.handleAsString("default") { default ->
                            SuperAppConfigPrefs.putBottomBarText(default)
                        }
                    }
                }
                superAppsPanel.handleAsJSONObject("loadingState") { loadingState ->
                    loadingState.handleAsJSONObject("text") { text ->
                        text.handleAsString("default") { default ->
                            SuperAppConfigPrefs.putLoadingText(default)
                        }
                    }
                }
            }

            // The product page size is read as an int and the super-apps cache duration as a long,
            // and both are stored exactly as received.
            superAppSettings.handleAsJSONObject("api") { api ->
                api.handleAsJSONObject("defaultLimit") { defaultLimit ->
                    defaultLimit.handleAsInt("products") { products ->
                        SuperAppConfigPrefs.putProductsPageLimit(products)
                    }
                }
                api.handleAsJSONObject("cacheDurations") { cacheDurations ->
                    cacheDurations.handleAsLong("superApps") { superApps ->
                        SuperAppConfigPrefs.putCacheDuration(superApps)
                    }
                }
            }

            // The top bar only carries an enable flag, and it is read on its own, apart from the
            // panel settings above.
            superAppSettings.handleAsJSONObject("topBar") { topBar ->
                topBar.handleAsBoolean("enable") { isEnabled ->
                    SuperAppConfigPrefs.putIsTopBarEnabled(isEnabled)
                }
            }
        }
    }

}
