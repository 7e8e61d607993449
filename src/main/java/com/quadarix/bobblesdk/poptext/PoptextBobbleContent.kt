/*
 * Wraps a PopText style model and its default text as a static, unisex content item whose id and
 * share and impression trackers all come from the model.
 */
package com.quadarix.bobblesdk.poptext

import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.core.model.Tracker
import com.quadarix.bobblesdk.poptext.model.PopTextModelItem
import app.content.ContentItem

class PoptextBobbleContent(
    val popTextModel: PopTextModelItem, val otfText: String, override val isOtfSupported: Boolean = true
) : ContentItem(
    id = popTextModel.styleId, type = ContentItem.MediaType.STATIC, gender = Gender.UNISEX
) {

    override val contentType: String = "poptext"

    override val shareTrackers: List<Tracker>?
        get() = popTextModel.shareTrackers

    override val impressionTrackers: List<Tracker>?
        get() = popTextModel.impressionTrackers

    /**
     * No preview URL; the renderer draws the image from the model instead.
     */
    override val previewUrl: String? = null
}
