/*
 * Holds the stored record of one recently used sticker: its id, the path of its rendered file, its
 * event parameters and an optional cache key, plus the local id, timestamp, trackers and count,
 * which are set after construction.
 */
package com.quadarix.bobblesdk.content.model.db

import com.quadarix.bobblesdk.content.model.pojo.BobbleSticker
import com.quadarix.bobblesdk.content.model.pojo.ContentOutput
import com.quadarix.bobblesdk.core.model.Tracker
import contentevents.ContentEventParamsFactory

class RecentStickersModel(
    var stickerId: Int,
    var localPath: String,
    var contentEventParams: ContentEventParams,
    var stickerCacheKey: String? = null
) {

    /**
     * Builds the record from a rendered sticker, taking the event parameters and the cache key
     * from the output rather than from the sticker.
     */
    constructor(sticker: BobbleSticker, localUrl: String, contentOutput: ContentOutput) : this(
        sticker.id,
        localUrl,
        ContentEventParamsFactory.create(contentOutput),
        contentOutput.cacheKey
    )

    var localId: Int = 0
    /**
     * Filled in when the object is created, so a record rebuilt from storage must overwrite it to
     * keep its original time.
     */
    var timestamp: Long = System.currentTimeMillis()
    var impressionTrackers: List<Tracker>? = null
    var shareTrackers: List<Tracker>? = null
    var stickerCount: Int = 0

}
