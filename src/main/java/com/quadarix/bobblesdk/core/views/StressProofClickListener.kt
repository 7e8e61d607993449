package com.quadarix.bobblesdk.core.views

import android.os.SystemClock
import android.view.View

/**
 * Click listener that ignores repeated clicks arriving within [minIntervalMillis] of the last
 * handled one.
 */
abstract class StressProofClickListener @JvmOverloads constructor(
    private val minIntervalMillis: Long = 500L
) : View.OnClickListener {

    private var lastClickTime = 0L

    abstract fun onHandleClick(v: View)

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        if (lastClickTime != 0L && now - lastClickTime < minIntervalMillis) return
        lastClickTime = now
        onHandleClick(v)
    }
}
