package app.promo

import android.content.Context
import com.quadarix.bobbleapp.BobbleApp
import org.json.JSONObject

/**
 * The promo images that invite the user to create a head, one URL per language, as the user
 * config sends them ("headCreationPromoImages": {"en": url, ...}).
 */
class PromoImageProvider private constructor() {

    private val prefs = BobbleApp.getInstance().getSharedPreferences("promo_images", Context.MODE_PRIVATE)

    /** Null when the config names no image for the language. */
    fun getImageUrl(language: String): String? = prefs.getString(language, null)

    /** Replaces all stored URLs with those of the config. */
    fun setImageUrls(urls: JSONObject) {
        val editor = prefs.edit().clear()
        urls.keys().forEach { editor.putString(it, urls.getString(it)) }
        editor.apply()
    }

    companion object {
        private val provider by lazy { PromoImageProvider() }

        @JvmStatic
        fun getInstance() = provider
    }
}
