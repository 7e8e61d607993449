package headutils

import com.quadarix.bobblesdk.torvirel.model.db.CombinedHeadModel
import com.quadarix.bobblesdk.torvirel.worker.HeadSyncUpstreamWorker

/**
 * The link that lets another user download a head character: the one the server gave at its last
 * upload, else the one it gives when the character is uploaded now.
 */
object ShareUrlGenerator {

    fun getShareUrl(head: CombinedHeadModel): String =
        head.headCharacter.shareUrl ?: requireNotNull(HeadSyncUpstreamWorker.upload(head).shareUrl) { "No share link for ${head.headCharacter.id}" }
}
