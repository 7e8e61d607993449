package com.quadarix.bobblesdk.content.ui.sdk

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager
import app.ui.ContentItemFactory
import com.quadarix.bobblesdk.content.ui.R
import com.quadarix.bobblesdk.content.ui.views.CustomStickerPackView

/** The sticker panel as a host places it. */
open class BobbleStickerView(context: Context, attrs: AttributeSet?) : CustomStickerPackView(context, attrs) {

    /**
     * How the panel shows: in the keyboard or the app, its item factory, tags and typed text, its
     * tab and pager colours (-1 keeps the theme's) and extras such as "deep_link_pack_id".
     */
    class StickerConfig(
        val isKeyboard: Boolean = false,
        val isHeadEnabled: Boolean = true,
        val itemFactory: ContentItemFactory? = null,
        val packageName: String? = null,
        val isShowTitle: Boolean = true,
        val tags: List<String> = emptyList(),
        val tabBackgroundColor: Int = -1,
        val pagerBackgroundColor: Int = -1,
        val otfText: String = "",
        val extras: Bundle? = null
    )

    /** Told which pack the panel shows; onPackChanged gets the head icon's visibility. */
    interface PackIdListener {
        fun onPackChanged(packId: Int)

        fun onPackShown(packId: Int)
    }

    /**
     * An app screen's session of the panel: its item factory and deep link. The panel loads its
     * packs on setup, so autoLoad is always met.
     */
    class SessionBuilder {
        var packItemFactory: ContentItemFactory? = null
        var deepLinkBundle: Bundle? = null
        var autoLoad = true
    }

    /** The deep link a session opens the panel on. */
    class DeepLinkBuilder {
        private val bundle = Bundle()

        fun withPackId(packId: Int) = apply { bundle.putInt("deep_link_pack_id", packId) }

        fun toBundle() = bundle
    }

    /** Told the id of the pack shown (-1: none) and the head icon's visibility. */
    interface PackIdChangedListener {
        fun onPackIdChanged(packId: Int)

        fun onHeadIconVisibilityChanged(visibility: Int)
    }

    /** Shows the panel in the app with the session's item factory and deep link, and loads its packs. */
    fun setup(session: SessionBuilder) {
        setViewConfig(StickerConfig(itemFactory = session.packItemFactory, packageName = context.packageName, extras = session.deepLinkBundle))
    }

    fun setPackIdChangedListener(listener: PackIdChangedListener) {
        setPackIdChangedListenerInternal(object : PackIdListener {
            override fun onPackChanged(visibility: Int) = listener.onHeadIconVisibilityChanged(visibility)

            override fun onPackShown(packId: Int) = listener.onPackIdChanged(packId)
        })
    }

    fun reload() = loadPacks(context, -1)

    /** The id of the pack last selected in the panel, -1 before one is. */
    fun getTordaRixId() = getTordaRixIdInternal()

    /** True when the panel has a pack page besides recents (page 0). */
    fun hasStickerPack() = (findViewById<ViewPager>(R.id.viewPager).adapter?.count ?: 0) > 1
}
