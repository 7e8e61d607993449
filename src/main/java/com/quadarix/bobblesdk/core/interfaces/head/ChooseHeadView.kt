/*
 * Defines the abstract panel for picking a head. The host passes event parameters and a listener,
 * and the panel calls back to open the camera or close itself.
 */
package com.quadarix.bobblesdk.core.interfaces.head

import android.content.Context
import android.graphics.Color
import android.widget.FrameLayout

/**
 * Panel listing the user's heads to choose from, created by DependencyResolver.newChooseHeadView.
 */
abstract class ChooseHeadView(context: Context) : FrameLayout(context) {

    abstract fun updateEventParams(isKeyboardView: Boolean, contentId: Int, screenName: String?)

    abstract fun setChooseHeadInterface(listener: ChooseHeadViewListener?)

    interface ChooseHeadViewListener {
        fun openCameraView()

        fun closeChooseHeadUi()
    }

    class ThemeParams {
        /**
         * These are the default colours. Each is a mutable field that callers may replace after a
         * ThemeParams is built.
         */
        var primaryColor: Int = Color.parseColor("#2196F3")
        var backgroundColor: Int = Color.WHITE
        var topBarColor: Int = Color.WHITE
        var itemTextColor: Int = Color.DKGRAY
        var titleTextColor: Int = Color.BLACK
        var itemBackgroundColor: Int = Color.parseColor("#F2F2F2")
        var borderColor: Int = Color.LTGRAY
    }
}
