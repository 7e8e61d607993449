package com.quadarix.bobblesdk.content.ui.sdk

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import app.ui.ContentItemFactory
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
}
