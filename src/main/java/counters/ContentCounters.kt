package counters

import android.content.Context
import com.quadarix.bobblesdk.content.sdk.BobbleStaticContentSDK

/**
 * Counts of the content screens, kept apart for the keyboard and the app. Nothing in this app
 * counts into them yet, so they read 0.
 */
class ContentCounters private constructor() {

    private val prefs = BobbleStaticContentSDK.applicationContext.getSharedPreferences("content_counters", Context.MODE_PRIVATE)

    fun getCount(isKeyboard: Boolean): Long = prefs.getLong(if (isKeyboard) "keyboard" else "app", 0L)

    companion object {
        @JvmStatic
        val instance by lazy { ContentCounters() }
    }
}
