/*
 * Feeds every touch on the view into a GestureDetector and turns its callbacks into onClick,
 * onDoubleTap and the optional onLongPress. A single tap is reported only once the detector is
 * sure no second tap follows, so onClick arrives with a short delay.
 */
package com.quadarix.bobblesdk.core.views

import android.annotation.SuppressLint
import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

/**
 * Touch listener that tells a single tap from a double tap and a long press.
 */
abstract class DoubleTapTouchListener(context: Context) : View.OnTouchListener {

    private val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // Returning true for the down event makes onTouch consume it, so the view keeps receiving
        // the gesture's later events even if it is not clickable itself.
        override fun onDown(e: MotionEvent) = true

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            onClick()
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            this@DoubleTapTouchListener.onDoubleTap()
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            this@DoubleTapTouchListener.onLongPress()
        }
    })

    abstract fun onClick()

    abstract fun onDoubleTap()

    open fun onLongPress() {}

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean = detector.onTouchEvent(event)
}
