/*
 * Presents a stored recent-sticker record as a static content item whose id is the record's local
 * id and whose preview is the local file path. OTF text is never offered for it.
 */
package com.quadarix.bobblesdk.content.model.pojo

import com.quadarix.bobblesdk.content.model.db.ContentEventParams
import com.quadarix.bobblesdk.content.model.db.RecentStickersModel
import com.quadarix.bobblesdk.content.sdk.BobbleStaticContentSDK
import app.content.ContentItem

class RecentSticker(
    internal val recentStickersModel: RecentStickersModel
) : ContentItem(recentStickersModel.localId, ContentItem.MediaType.STATIC) {

    override val contentType: String = BobbleStaticContentSDK.getCodeName()

    /**
     * Copied once here, whereas previewUrl reads the model on every access, so the two can differ
     * if the model's path is reassigned.
     */
    val localPath: String = recentStickersModel.localPath

    internal val contentEventParams: ContentEventParams = recentStickersModel.contentEventParams

    /**
     * Always null for recent stickers.
     */
    val currentVersion: Int? = null

    override val previewUrl: String
        get() = recentStickersModel.localPath

    override val isOtfSupported: Boolean
        get() = false
}
