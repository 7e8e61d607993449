package app.lanvodex.model

import app.content.ContentItem
import com.quadarix.bobblesdk.lanvodex.data.dto.LanvoDexContentData

/** LanvoDex content as a content item: a static image shown from its preview URL. */
class LanvoDexContent(val data: LanvoDexContentData) : ContentItem(data.id, MediaType.STATIC) {

    override val previewUrl: String? = data.previewUrl

    override val isOtfSupported: Boolean = false

    override val shareURL: String? = data.shareUrl

    override val shareText: String? = data.shareText

    override val contentType: String = "lanvodex"
}
