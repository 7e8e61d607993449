/*
 * The view holds the event parameters from updateEventParams and the listener from
 * setChooseHeadInterface. onHeadSelected logs with whatever values are held at the time, which
 * default to false, 0 and null, and it skips the callback when no listener is set. The adapter
 * calls back into this view, which disposes the adapter when the view is detached.
 */
package com.quadarix.bobblesdk.torvirel.custom

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.contacts.AnalyticsTracker
import app.heads2.HeadListAdapter
import com.quadarix.bobblesdk.core.interfaces.head.ChooseHeadView
import com.quadarix.bobblesdk.core.model.BobbleHead
import com.quadarix.bobblesdk.torvirel.sdk.BobbleHeadSDK

/**
 * The head chooser panel (created by DependencyResolver.newChooseHeadView): the user's heads in a
 * row after an "add head" tile. Picking a head makes it the current one and closes the panel; the
 * tile asks for head creation.
 */
class ChooseHeadViewImpl(context: Context, themeParams: ThemeParams?) : ChooseHeadView(context),
    HeadListAdapter.HeadActionListener {

    private val adapter = HeadListAdapter(context)
    private var listener: ChooseHeadViewListener? = null
    private var isKeyboardView = false
    private var contentId = 0
    private var screenName: String? = null

    init {
        // A null ThemeParams falls back to the background colour of a default ThemeParams.
        setBackgroundColor((themeParams ?: ThemeParams()).backgroundColor)
        adapter.setListener(this)
        addView(RecyclerView(context).also {
            it.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            it.adapter = adapter
        })
    }

    override fun updateEventParams(isKeyboardView: Boolean, contentId: Int, screenName: String?) {
        this.isKeyboardView = isKeyboardView
        this.contentId = contentId
        this.screenName = screenName
    }

    override fun setChooseHeadInterface(listener: ChooseHeadViewListener?) {
        this.listener = listener
    }

    /**
     * The current head is set first, so the head manager already holds it when the listener closes
     * the panel.
     */
    override fun onHeadSelected(head: BobbleHead) {
        BobbleHeadSDK.headManager.setCurrentHead(head.characterId)
        AnalyticsTracker.builder().setScreen(screenName).setCategory("head").setEvent("head_chosen")
            .addLong("character_id", head.characterId).addInt("content_id", contentId)
            .addBoolean("is_keyboard_view", isKeyboardView).send()
        listener?.closeChooseHeadUi()
    }

    override fun onAddHeadClicked() {
        listener?.openCameraView()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        adapter.dispose()
    }
}
