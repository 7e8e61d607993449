/*
 * Keeps the watermark URL, position and width in a private shared-preferences file, behind a
 * synchronized, lazily made singleton. Property setters only stage into the instance's single
 * editor. commit() writes all staged values at once, synchronously.
 */
package prefs

import android.content.Context
import com.quadarix.bobblesdk.core.BobbleCoreSDK

/**
 * The default sticker watermark and where it goes, in sticker pixels. Setters stage values;
 * commit() saves them.
 */
class WatermarkPrefs private constructor() {

    private val prefs = BobbleCoreSDK.getDefaultSharedPreferences("bobble_content_watermark", Context.MODE_PRIVATE)
    private val editor = prefs.edit()

    /**
     * Null when no URL is stored. The position and width read as 0 until they are set and
     * committed.
     */
    var url: String?
        get() = prefs.getString(URL, null)
        set(value) {
            editor.putString(URL, value)
        }

    var x: Int
        get() = prefs.getInt(X, 0)
        set(value) {
            editor.putInt(X, value)
        }

    var y: Int
        get() = prefs.getInt(Y, 0)
        set(value) {
            editor.putInt(Y, value)
        }

    var width: Int
        get() = prefs.getInt(WIDTH, 0)
        set(value) {
            editor.putInt(WIDTH, value)
        }

    fun commit() {
        editor.commit()
    }

    companion object {
        private const val URL = "watermark_url"
        private const val X = "watermark_x"
        private const val Y = "watermark_y"
        private const val WIDTH = "watermark_width"

        private var instance: WatermarkPrefs? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): WatermarkPrefs = instance ?: WatermarkPrefs().also { instance = it }
    }
}
