/*
 * Keeps server-switched content settings in one private shared-preferences file, reached through a
 * lazily made singleton. Getters read the file directly. Setters write only to the single editor
 * made with the instance, so a staged value is not seen by any getter until commit() writes it.
 */
package prefs

import android.content.Context
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.enums.Gender

/**
 * Content features switched by the server's user config. Setters stage values; commit() saves them.
 */
class FeatureConfig private constructor() {

    private val prefs = BobbleCoreSDK.getDefaultSharedPreferences("bobble_content_feature_config", Context.MODE_PRIVATE)
    private val editor = prefs.edit()

    /**
     * Each gender has its own entry, keyed by the prefix plus gender.value. It reads 0 when
     * nothing was stored for that gender.
     */
    fun getStickerId(gender: Gender): Int = prefs.getInt(HEAD_SHARE_STICKER_ID + gender.value, 0)

    fun setStickerId(gender: Gender, id: Int) {
        editor.putInt(HEAD_SHARE_STICKER_ID + gender.value, id)
    }

    /**
     * Reads as an empty string, never null, because the getter falls back to "" both for a missing
     * key and for a null result.
     */
    var disableStickerAccessories: String
        get() = prefs.getString(DISABLE_STICKER_ACCESSORIES, "") ?: ""
        set(value) {
            editor.putString(DISABLE_STICKER_ACCESSORIES, value)
        }

    var disableStickerExpressions: String
        get() = prefs.getString(DISABLE_STICKER_EXPRESSIONS, "") ?: ""
        set(value) {
            editor.putString(DISABLE_STICKER_EXPRESSIONS, value)
        }

    var showFemaleHairBelowLayer: Boolean
        get() = prefs.getBoolean(SHOW_FEMALE_HAIR_BELOW_LAYER, false)
        set(value) {
            editor.putBoolean(SHOW_FEMALE_HAIR_BELOW_LAYER, value)
        }

    /** In seconds; one day until the server sends another value. */
    fun getDefaultStickerPacksApiRequestInterval(): Long =
        prefs.getLong(DEFAULT_STICKER_PACKS_API_REQUEST_INTERVAL, 24 * 60 * 60L)

    fun setDefaultStickerPacksApiRequestInterval(seconds: Long) {
        editor.putLong(DEFAULT_STICKER_PACKS_API_REQUEST_INTERVAL, seconds)
    }

    /**
     * Writes every staged value synchronously, blocking the calling thread until the write
     * completes, unlike apply().
     */
    fun commit() {
        editor.commit()
    }

    companion object {
        private const val HEAD_SHARE_STICKER_ID = "head_share_sticker_id_"
        private const val DISABLE_STICKER_ACCESSORIES = "disable_sticker_accessories"
        private const val DISABLE_STICKER_EXPRESSIONS = "disable_sticker_expressions"
        private const val SHOW_FEMALE_HAIR_BELOW_LAYER = "show_female_hair_below_layer"
        private const val DEFAULT_STICKER_PACKS_API_REQUEST_INTERVAL = "default_sticker_packs_api_request_interval"

        private var instance: FeatureConfig? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): FeatureConfig = instance ?: FeatureConfig().also { instance = it }
    }
}
