/*
 * Click listener that ignores repeat clicks on the same view that arrive within
 * clickIntervalMillis of the last accepted one, and passes the rest to onDebounceClick. Times are
 * kept per view in a weak map, so tracked views can still be garbage collected.
 */
package app.util

import android.os.SystemClock
import android.view.View
import java.util.WeakHashMap

abstract class DebouncedClickListener(
    private val clickIntervalMillis: Long = 400
) : View.OnClickListener {

    private val lastClickDetails = WeakHashMap<View, Long>()

    abstract fun onDebounceClick(v: View)

    override fun onClick(clickedView: View) {
        val lastClickTime: Long? = lastClickDetails[clickedView]
        val timeNow = SystemClock.uptimeMillis()
        // With the default of 400, clicks at 1000, 1300 and 1401 run, are dropped and run. The
        // time is stored only for accepted clicks, so a dropped click does not extend the window.
        if (lastClickTime == null || Math.abs(timeNow - lastClickTime) > clickIntervalMillis) {
            onDebounceClick(clickedView)
            lastClickDetails[clickedView] = timeNow
        }
    }
}
