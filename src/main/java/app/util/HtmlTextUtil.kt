/*
 * Checks whether text holds any listed word, ignoring case, and turns HTML strings into Spanned
 * text. The compact HTML mode is used on API 24 and above, and the legacy call on older versions.
 */
package app.util

import android.os.Build
import android.text.Html
import android.text.Spanned

object HtmlTextUtil {

    fun containsAnyWord(inputText: String?, items: List<String>): Boolean {
        // Null or blank text gives false before the items are looked at.
        if (inputText.isNullOrBlank()) return false

        val words = splitWordsJava(inputText)

        for (word in words) {
            for (item in items) {
                if (word.equals(item, ignoreCase = true)) {
                    return true
                }
            }
        }

        return false
    }

    fun toSpanned(text: String): Spanned {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT)
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(text)
        }
    }

    /**
     * Only the space character splits words, so "hello,world" or tab-joined words stay one token
     * and cannot match a single listed word.
     */
    private fun splitWordsJava(text: String): List<String> {
        return text.trim()
            .split(' ')
            .filter { it.isNotEmpty() }
    }
}
