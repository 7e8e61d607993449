package app.impression

import com.quadarix.bobblesdk.content.model.db.ContentEventParams
import com.quadarix.bobblesdk.content.model.pojo.BobbleSticker
import com.quadarix.bobblesdk.content.model.pojo.RecentSticker

/** Impressions of content shown in preview views. */
object ImpressionTracker {

    /** Told each time a preview has been on screen long enough to count as seen. */
    interface Logger {
        fun logStickerImpression(sticker: BobbleSticker, params: ContentEventParams, renderingTime: Long)

        fun logRecentStickerImpression(sticker: RecentSticker, params: ContentEventParams, renderingTime: Long)
    }
}
