/*
 * Builds a centred vertical layout that puts an indeterminate spinner above a processing message.
 * setTheme() recolours only the message, using the same TorviRelView.textColor lookup as the
 * screens.
 */
package vi

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.quadarix.bobblesdk.torvirel.R
import com.quadarix.bobblesdk.torvirel.custom.TorviRelView

/**
 * The processing screen's view: a spinner and what is going on.
 */
class ProcessingView(context: Context) : LinearLayout(context) {

    /**
     * Kept as a field so setTheme() can reach the message after init.
     */
    private val text = TextView(context).apply {
        setText(R.string.processing_text)
        gravity = Gravity.CENTER
    }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        addView(ProgressBar(context))
        addView(text)
    }

    fun setTheme(isDarkTheme: Boolean) {
        text.setTextColor(TorviRelView.textColor(context, isDarkTheme))
    }
}
