/*
 * Defines the abstract floating head button. The host passes event parameters and a listener, and
 * the icon reports taps that should open the head chooser or start the flow behind
 * onLaunchTorviRelFlow.
 */
package com.quadarix.bobblesdk.core.interfaces.head

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Floating head button over content panels, created by DependencyResolver.newHeadFloatingIcon.
 */
abstract class HeadFloatingIcon @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    abstract fun updateEventParams(isKeyboardView: Boolean, screenName: String?, packId: Int?)

    abstract fun setOnHeadPanelOpenListener(listener: HeadFloatingIconListener?)

    abstract fun animateText()

    interface HeadFloatingIconListener {
        fun onOpenChooseHeadPanel()

        fun onLaunchTorviRelFlow()
    }
}
