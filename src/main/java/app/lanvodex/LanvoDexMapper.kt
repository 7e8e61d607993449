package app.lanvodex

import com.quadarix.bobblesdk.lanvodex.data.dto.LanvoDexContentData
import app.content.ContentItem
import app.lanvodex.model.LanvoDexContent

/**
 * Maps raw LanvoDex content data to [LanvoDexContent] objects.
 */
class LanvoDexMapper {
    /**
     * Declared suspend though nothing here suspends, so callers still need a coroutine. Callers
     * get the base ContentItem type.
     */
    suspend fun createContent(
        lanvoDexBobbleContent: LanvoDexContentData,
    ): ContentItem = LanvoDexContent(lanvoDexBobbleContent)
}
