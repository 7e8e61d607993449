/*
 * Reads a user-config JSON response and writes its values into FeatureConfig, WatermarkPrefs and
 * PromoImageProvider. handleUserConfigResponse is the entry point: each handleAs call hands the
 * value under one key to a setter or to a private helper. The helpers and setters only change the
 * shared singletons in memory. The two commit calls run last, once every key has been handled.
 */
package app.content2

import com.quadarix.bobblesdk.content.model.api.Watermark
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.core.utils.handleAsBoolean
import com.quadarix.bobblesdk.core.utils.handleAsInt
import com.quadarix.bobblesdk.core.utils.handleAsJSONObject
import com.quadarix.bobblesdk.core.utils.handleAsLong
import com.quadarix.bobblesdk.core.utils.handleAsString
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import prefs.FeatureConfig
import prefs.WatermarkPrefs
import cache.WatermarkCache
import app.promo.PromoImageProvider

object ContentUserConfigHandler {

    private fun handleDefaultStickerWatermarkDetails(watermarkJSONObject: JSONObject) {
        val watermarkString = watermarkJSONObject.toString()
        // The JSON object is turned back into a string so that Gson can map it onto a Watermark.
        val watermark = BobbleCoreSDK.gson.fromJson(watermarkString, Watermark::class.java)
        // An invalid watermark changes nothing, so the previously stored URL and position stay in
        // WatermarkPrefs.
        if (watermark.valid()) {
            // runBlocking holds the calling thread until WatermarkCache.save returns, so the image
            // is cached before the prefs point at its URL.
            watermark.url?.let { watermarkURL ->
                runBlocking { WatermarkCache.save(watermarkURL) }
            }
            // These fields are written but not committed here; handleUserConfigResponse commits
            // WatermarkPrefs after all keys are handled.
            WatermarkPrefs.getInstance().apply {
                url = watermark.url
                x = watermark.x
                y = watermark.y
                width = watermark.width
            }
        }
    }

    // A literal "null" or an empty value clears the setting
    private fun handleDisableStickerAccessories(disableStickerAccessories: String) {
        // For example "null" and "" both store an empty string, while "hat,glasses" is stored
        // unchanged.
        if (disableStickerAccessories == "null" || disableStickerAccessories.isEmpty()) {
            FeatureConfig.getInstance().disableStickerAccessories = ""
        } else {
            FeatureConfig.getInstance().disableStickerAccessories = disableStickerAccessories
        }
    }

    // A literal "null" or an empty value clears the setting
    private fun handleDisableStickerExpressionsV2(disableStickerExpressions: String) {
        if (disableStickerExpressions == "null" || disableStickerExpressions.isEmpty()) {
            FeatureConfig.getInstance().disableStickerExpressions = ""
        } else {
            FeatureConfig.getInstance().disableStickerExpressions = disableStickerExpressions
        }
    }

    fun handleUserConfigResponse(response: JSONObject) {
        response.handleAsInt("headShareMaleStickerId") { headShareMaleStickerId ->
            FeatureConfig.getInstance().setStickerId(Gender.MALE, headShareMaleStickerId)
        }
        response.handleAsInt("headShareFemaleStickerId") { headShareFemaleStickerId ->
            FeatureConfig.getInstance().setStickerId(Gender.FEMALE, headShareFemaleStickerId)
        }
        response.handleAsJSONObject("defaultStickerWatermarkDetails", ::handleDefaultStickerWatermarkDetails)
        response.handleAsBoolean("showFemaleHairBelowCharacterLayer") {
            FeatureConfig.getInstance().showFemaleHairBelowLayer = it
        }
        response.handleAsString("disableStickerAccessories", ::handleDisableStickerAccessories)
        response.handleAsString("disableStickerExpressionsV2", ::handleDisableStickerExpressionsV2)
        // The setter is a method reference bound to the FeatureConfig instance at the moment of
        // this call, so it is the same singleton that is committed below.
        response.handleAsLong(
            "defaultStickerPacksApiRequestInterval",
            FeatureConfig.getInstance()::setDefaultStickerPacksApiRequestInterval
        )
        response.handleAsJSONObject("headCreationPromoImages", PromoImageProvider.getInstance()::setImageUrls)
        // Committing only once, after every setter, keeps a single write per prefs object for the
        // whole response.
        FeatureConfig.getInstance().commit()
        WatermarkPrefs.getInstance().commit()
    }

}
