package animation

import android.view.View

/**
 * Animates the top bar's icons.
 */
object IconAnimator {
    /** Fades the icon in again each time its state changes. */
    class StateChangeCallback(private val view: View) {
        fun onChanged() {
            view.alpha = 0f
            view.animate().alpha(1f).setDuration(200)
        }
    }
}
