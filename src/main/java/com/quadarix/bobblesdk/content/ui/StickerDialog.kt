/*
 * Shows one sticker in a dialog as a square BobbleContentView that renders through the given
 * ContentRenderer.
 */
package com.quadarix.bobblesdk.content.ui

import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDialog
import app.content.ContentItem
import app.content.ContentRenderer
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentView
import metadata.ContentMetadata

/** A sticker picked in the sticker panel, drawn large by the panel's renderer. */
class StickerDialog(
    activity: AppCompatActivity,
    content: ContentItem,
    metadata: ContentMetadata,
    renderer: ContentRenderer
) : AppCompatDialog(activity) {

    init {
        val contentView = BobbleContentView(activity, null)
        contentView.contentRenderingContext = renderer
        // Converts 240 density-independent pixels to pixels. A density of 2.0 gives a 480 × 480
        // view; the cast truncates, so a density of 1.33 gives 319.
        val size = (activity.resources.displayMetrics.density * 240).toInt()
        setContentView(contentView, ViewGroup.LayoutParams(size, size))
        contentView.setContent(content, metadata)
    }
}
