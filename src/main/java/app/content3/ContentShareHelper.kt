/*
 * Passes a content item's id to the share callback set in the SDK's content UI config, or does
 * nothing if none is set.
 */
package app.content3

import app.content.ContentItem
import com.quadarix.bobblesdk.core.BobbleCoreSDK

object ContentShareHelper {
    @JvmField val instance = this

    fun shareContent(content: ContentItem) {
        BobbleCoreSDK.config.contentUiConfig?.onContentShare?.invoke(content.id)
    }
}
