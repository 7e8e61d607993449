/*
 * Carries the result of rendering one content item: its source, metadata, local file, share URI
 * and MIME type, plus cache and translation state that is set after creation.
 */
package com.quadarix.bobblesdk.content.model.pojo

import android.net.Uri
import com.quadarix.bobblesdk.core.model.BobbleHead
import app.content.ContentItem
import metadata.ContentMetadata
import output.BaseContentOutput

data class ContentOutput(
    override val sourceContent: ContentItem,
    var bobbleHeadUsed: BobbleHead? = null,
    val contentMetadata: ContentMetadata?,
    override val localPath: String?,
    override val shareUri: Uri?,
    override val mimeType: String?
) : BaseContentOutput(
    sourceContent, contentMetadata?.let {
        /**
         * The base class gets a new metadata object with the head set. Reassigning bobbleHeadUsed
         * later does not change it, and the contentMetadata property still holds the object that
         * was passed in.
         */
        ContentMetadata(it).apply {
            bobbleHead = bobbleHeadUsed
        }
    }, localPath, shareUri, mimeType
) {
    @CacheStatus
    var cacheStatus: String? = null
    var translationLocale: String? = null
    var isTranslated: Boolean = false
    var otfText: String? = null
    var cacheKey: String? = null
}
