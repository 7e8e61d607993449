/*
 * Copies each known key of a server config JSON into PopTextPreference and then has PopTextData
 * refresh the matching value. The top-level keys set the shareable size limit, the kill switch and
 * the styles API interval. The nested popTextSetings object sets the character limit, width, font
 * size, watermark, shadow, auto-disable count, whitelist phrases and watermark URL. Inside each
 * callback the preference write comes before the PopTextData refresh.
 */
package com.quadarix.bobblesdk.poptext

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.ResourceDownloader
import com.quadarix.bobblesdk.core.utils.handleAsBoolean
import com.quadarix.bobblesdk.core.utils.handleAsInt
import com.quadarix.bobblesdk.core.utils.handleAsJSONObject
import com.quadarix.bobblesdk.core.utils.handleAsLong
import com.quadarix.bobblesdk.core.utils.handleAsString
import com.quadarix.bobblesdk.poptext.sdk.PopTextSdk
import com.quadarix.bobblesdk.poptext.storage.pref.PopTextPreference
import com.quadarix.bobblesdk.poptext.utils.PopTextData
import kotlinx.coroutines.launch
import org.json.JSONObject
import cache.WatermarkCache
import java.io.File

/**
 * Handles parsing of PopText configuration
 */

internal object PopTextConfigParser {

    fun handlePopTextConfig(response: JSONObject) {
        val pref = PopTextPreference.pref

        // The value is stored as given, and the trailing note marks it as kilobytes.
        handleAsLong(response, path = "transparentStickerMaxFilesize") { transparentStickerMaxFilesize -> //kb
            PopTextPreference.setShareablePopTextMaxSizeInKb(pref, transparentStickerMaxFilesize)
        }

        handleAsBoolean(response, path = "enablePopText") { enable ->
            PopTextPreference.setPopTextKillSwitchEnable(pref, enable)
            // Visibility is recomputed right after the kill switch is stored, so it reflects the
            // new flag.
            PopTextData.updateVisibilityScope()
        }

        handleAsLong(response, path = "popTextStylesAPIInterval") { interval ->
            PopTextPreference.setApiCallInterval(pref, interval)
        }

        // Every remaining key is looked up inside this nested object, not in the top-level
        // response.
        handleAsJSONObject(
            response, path = "popTextSetings",
        ) { jsonObject ->
            handleAsInt(
                jsonObject, path = "maxCharacterCount",
            ) { maxCharacterCount ->
                PopTextPreference.setPopTextMaxLimit(pref, maxCharacterCount)
                PopTextData.updateCharLimit()
            }

            handleAsInt(
                jsonObject, path = "widthPercentage",
            ) { widthPercentage ->
                PopTextPreference.setPopTextWidthPercent(pref, widthPercentage)
                PopTextData.updateMaxWidthPercent()
            }

            handleAsInt(
                jsonObject, path = "fontSize",
            ) { fontSize ->
                PopTextPreference.setFontSizePopText(pref, fontSize)
                PopTextData.updateFontSize()
            }

            handleAsBoolean(
                jsonObject, path = "enableWatermark",
            ) { enableWatermark ->
                PopTextPreference.setPopWatermarkEnable(pref, enableWatermark)
                PopTextData.updateWaterMarkVisibility()
            }

            handleAsBoolean(
                jsonObject, path = "enablePopTextShadowInPreview",
            ) { enableShadowPreview ->
                PopTextPreference.setPoptextShadowPreviewEnable(pref, enableShadowPreview)
            }

            handleAsInt(
                jsonObject, path = "autoDisableSessionCount",
            ) { autoDisableSessionCount ->
                if (PopTextPreference.getPopTextMaxShownCount(pref) != autoDisableSessionCount) {
                    PopTextPreference.setPopTextMaxShownCount(pref, autoDisableSessionCount)
                    // enable only if user has not changed the setting manually
                    if (!PopTextPreference.isPopTextSettingChangeManually(pref)) {
                        PopTextPreference.setPopTextEnable(pref, true)
                        PopTextPreference.setPopTextSessionCount(pref, 1)
                    }
                }
            }

            handleAsString(
                jsonObject, path = "whitelistPhrasesFileURL",
            ) { whitelistPhrasesUrl: String ->
                val whiteListedUrl = PopTextPreference.getServerWhiteListedWordURL(pref)
                val fileName = "whitelistedPhrase"
                // The file is downloaded again when the URL differs from the stored one, when the
                // file is missing under rootDir, or when no phrase text is stored. Otherwise the
                // stored text is reused.
                if (!whiteListedUrl.equals(whitelistPhrasesUrl) ||
                    !FileUtil.exists(PopTextSdk.rootDir + File.separator + fileName) ||
                    (PopTextPreference.getServerWhiteListedWordPopText(pref) == null)
                ) {
                    // The download is called directly inside the callback, and the returned path
                    // is then read whole into the preference.
                    val path = ResourceDownloader.downloadResource(
                        whitelistPhrasesUrl,
                        PopTextSdk.rootDir + File.separator + fileName
                    )

                    val file = FileUtil.readFile(path)
                    PopTextPreference.setServerWhiteListedWordPopText(pref, file)
                }
                val textMap = PopTextPreference.getServerWhiteListedWordPopText(pref)
                // The whitelist is refreshed only when the stored text is non-empty.
                if (!textMap.isNullOrEmpty()) PopTextData.updateWhiteListedWord()
            }

            handleAsString(jsonObject, path = "watermarkURL") { watermarkUrl: String ->
                if (watermarkUrl.equals("null", true)) {
                    PopTextPreference.setPopTextShareWatermarkUrl(pref, "")
                } else {
                    PopTextPreference.setPopTextShareWatermarkUrl(pref, watermarkUrl)
                    // The save runs in a coroutine on the application scope, so updateWatermarkUrl
                    // below runs without waiting for it to finish.
                    BobbleCoreSDK.applicationScope.launch {
                        // download watermark
                        WatermarkCache.save(watermarkUrl)
                    }
                }
                PopTextData.updateWatermarkUrl()
            }
        }
    }
}
