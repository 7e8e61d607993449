/*
 * A floating head button. A tap sends an analytics event, then asks the listener to open the head
 * chooser if any head exists, or to start head creation if none does. The event's screen, pack id
 * and keyboard flag come from updateEventParams and stay null and false until it is called. A
 * label stays invisible until animateText fades it in.
 */
package com.quadarix.bobblesdk.torvirel.sdk.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import app.contacts.AnalyticsTracker
import com.quadarix.bobblesdk.core.interfaces.head.HeadFloatingIcon
import com.quadarix.bobblesdk.torvirel.R
import com.quadarix.bobblesdk.torvirel.sdk.BobbleHeadSDK

/**
 * The floating head button over the sticker panels (created by DependencyResolver or a layout): a
 * tap opens the head chooser once a head exists, else head creation; animateText shows its label
 * for a moment.
 */
class HeadFloatingIconImpl @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HeadFloatingIcon(context, attrs) {

    private val label = TextView(context)
    private var listener: HeadFloatingIconListener? = null
    private var isKeyboardView = false
    private var screenName: String? = null
    private var packId: Int? = null

    init {
        addView(ImageView(context).also { it.setImageResource(R.drawable.bobble_head_placeholder1) })
        label.setText(R.string.head_icon_label)
        label.gravity = Gravity.CENTER
        label.alpha = 0f
        addView(label)
        setOnClickListener {
            val created = BobbleHeadSDK.isAnyHeadCreated
            AnalyticsTracker.builder().setScreen(screenName).setCategory("head").setEvent("head_icon_clicked")
                .addBoolean("head_created", created).param("pack_id", packId)
                .addBoolean("is_keyboard_view", isKeyboardView).send()
            // With no listener set, a tap still logs the event but opens nothing.
            if (created) listener?.onOpenChooseHeadPanel() else listener?.onLaunchTorviRelFlow()
        }
    }

    override fun updateEventParams(isKeyboardView: Boolean, screenName: String?, packId: Int?) {
        this.isKeyboardView = isKeyboardView
        this.screenName = screenName
        this.packId = packId
    }

    override fun setOnHeadPanelOpenListener(listener: HeadFloatingIconListener?) {
        this.listener = listener
    }

    override fun animateText() {
        // The label fades in, then fades out again after a 1.5 second delay, so it ends invisible
        // as it began.
        label.animate().alpha(1f).withEndAction { label.animate().setStartDelay(1500).alpha(0f) }
    }
}
