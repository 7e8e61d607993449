/*
 * Wraps one API sticker response as a static content item of this SDK's content type, copying most
 * fields once at construction and reading gender, trackers and URLs from the response on each
 * access. The cache key mixes the id, custom head details, raw resources URL, watermark details
 * and layers, so a change to any of these gives a different key. The preview URL is worked out on
 * every read from the current screen density, through a density-to-size table with a fallback
 * chain.
 */
package com.quadarix.bobblesdk.content.model.pojo

import android.content.Context
import cachekey.CacheKeyBuilder
import cachekey.CacheableContent
import com.quadarix.bobblesdk.content.model.api.ApiSticker
import com.quadarix.bobblesdk.content.model.api.CustomHeadDetails
import com.quadarix.bobblesdk.content.model.api.CustomTextDetails
import com.quadarix.bobblesdk.content.model.api.FixedWidth
import com.quadarix.bobblesdk.content.model.api.WatermarkDetails
import com.quadarix.bobblesdk.content.sdk.BobbleStaticContentSDK
import com.quadarix.bobblesdk.content_core.model.accessory.Accessory
import com.quadarix.bobblesdk.content_core.model.expression.Expression
import com.quadarix.bobblesdk.content_core.model.wig.Wig
import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.core.model.Tracker
import com.quadarix.bobblesdk.core.utils.ThemeUtil
import app.content.ContentItem

class BobbleSticker(
    private val apiResponse: ApiSticker,
    val translationLocale: String?,
    val packId: Int,
    override val accessories: List<Accessory>?,
    override val wigs: List<Wig>?,
    override val expressions: List<Expression>?,
) : ContentItem(apiResponse.id, ContentItem.MediaType.STATIC), CacheableContent {

    override val contentType: String = BobbleStaticContentSDK.getCodeName()

    val isHeadSupported = apiResponse.isHeadSupported

    internal val customHeadDetails: CustomHeadDetails? = apiResponse.customHeadDetails

    internal val customTextDetails: CustomTextDetails? = apiResponse.customTextDetails

    internal val watermarkDetails: WatermarkDetails? = apiResponse.watermarkDetails

    val translatedOTFText = apiResponse.translatedOTFText

    val layers = apiResponse.layers

    val enableWatermark = apiResponse.enableWatermark

    val backgroundColor = apiResponse.backgroundColor

    val currentVersion = apiResponse.currentVersion

    val canUseMascotHead = apiResponse.useMascotHead

    /**
     * The key builder gets these five parts in a fixed order, so the same sticker yields the same
     * key each time.
     */
    override fun generateCacheKey(source: CacheKeyBuilder) {
        source.apply {
            addId(id)
            addDetails(customHeadDetails)
            addUrl(rawResourcesUrl)
            addDetails(watermarkDetails)
            addLayers(layers)
        }
    }

    /**
     * Share text and share URL both come from the same response field.
     */
    override val shareText = apiResponse.shareURL

    // Picks the preview rendition for the screen density, falling back to the next available size.
    private fun getFixedWidth(context: Context): FixedWidth? {
        val apiResponse: ApiSticker = apiResponse
        val res = ThemeUtil.getScreenResolution(context)
        // A null resolution and any density not listed both pick the tiny size; xxhdpi and xxxhdpi
        // share the full size.
        val fixedWidth = if (res != null) {
            when (res) {
                "xhdpi" -> {
                    apiResponse.fixedWidthMedium
                }
                "xxhdpi" -> {
                    apiResponse.fixedWidthFull
                }
                "xxxhdpi" -> {
                    apiResponse.fixedWidthFull
                }
                "hdpi" -> {
                    apiResponse.fixedWidthSmall
                }
                else -> {
                    apiResponse.fixedWidthTiny
                }
            }
        } else {
            apiResponse.fixedWidthTiny
        }
        // The fallback never goes back to tiny. For example, on xhdpi with no medium rendition it
        // returns small, and if small is also absent it returns full.
        return fixedWidth ?: apiResponse.fixedWidthSmall ?: apiResponse.fixedWidthMedium
        ?: apiResponse.fixedWidthFull
    }

    /**
     * Uses the SDK's application context and is null when no size is present at all.
     */
    override val previewUrl: String? get() = getFixedWidth(BobbleStaticContentSDK.applicationContext)?.url

    /**
     * A missing gender yields UNISEX; a present value is mapped through Gender.from.
     */
    override val gender get() = apiResponse.gender?.let { Gender.from(it) } ?: Gender.UNISEX

    /**
     * OTF needs both custom text details and the user-provided-text flag; details alone are not
     * enough.
     */
    override val isOtfSupported get() = apiResponse.customTextDetails != null && apiResponse.useUserProvidedText

    override val impressionTrackers: List<Tracker>? get() = apiResponse.impressionTrackers

    override val rawResourcesUrl get() = apiResponse.rawResourcesURL

    override val shareTrackers: List<Tracker>? get() = apiResponse.shareTrackers

    override val shareURL get() = apiResponse.shareURL

}
