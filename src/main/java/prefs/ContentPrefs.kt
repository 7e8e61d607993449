package prefs

import android.content.Context
import com.quadarix.bobblesdk.core.BobbleCoreSDK

/**
 * The sticker panel's saved state, kept apart for the keyboard and the app (setKeyboardMode picks
 * which): the last page shown and how many times the panel was set up. setPosition stages its
 * value; commit() saves it.
 */
class ContentPrefs private constructor() {

    private val prefs = BobbleCoreSDK.getDefaultSharedPreferences("bobble_content_prefs", Context.MODE_PRIVATE)
    private val editor = prefs.edit()
    private var keyboardMode = false

    /** Counts one more set-up of the panel in that mode. */
    fun setKeyboardMode(keyboardMode: Boolean) {
        this.keyboardMode = keyboardMode
        prefs.edit().putInt(COUNT + keyboardMode, getCount(keyboardMode) + 1).apply()
    }

    fun getCount(keyboardMode: Boolean): Int = prefs.getInt(COUNT + keyboardMode, 0)

    fun getLastPosition(): Int = prefs.getInt(LAST_POSITION + keyboardMode, 0)

    fun setPosition(position: Int) {
        editor.putInt(LAST_POSITION + keyboardMode, position)
    }

    fun commit() {
        editor.commit()
    }

    companion object {
        private const val COUNT = "panel_count_"
        private const val LAST_POSITION = "last_position_"

        private var instance: ContentPrefs? = null

        @JvmStatic
        fun getInstance(): ContentPrefs = instance ?: ContentPrefs().also { instance = it }
    }
}
