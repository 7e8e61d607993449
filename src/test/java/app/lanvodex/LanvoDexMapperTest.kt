/*
 * Checks that LanvoDexMapper turns one LanvoDexContentData into a STATIC ContentItem with its id,
 * preview url, share url and share text unchanged, calling the mapper inside runBlocking.
 */
package app.lanvodex

import app.content.ContentItem
import com.quadarix.bobblesdk.lanvodex.data.dto.LanvoDexContentData
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class LanvoDexMapperTest {

    @Test
    fun lanvoDexDataBecomesAStaticContentItem() = runBlocking {
        val content = LanvoDexMapper().createContent(LanvoDexContentData(9, "https://cdn.example/9.png", "https://share.example/9", "Look"))

        assertEquals(9, content.id)
        assertEquals(ContentItem.MediaType.STATIC, content.type)
        assertEquals("https://cdn.example/9.png", content.previewUrl)
        assertEquals("https://share.example/9", content.shareURL)
        assertEquals("Look", content.shareText)
    }
}
