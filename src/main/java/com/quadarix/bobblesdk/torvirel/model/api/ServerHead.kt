package com.quadarix.bobblesdk.torvirel.model.api

/**
 * A head character as the server sends it (a mascot, a synced or a shared character) and as the
 * upstream sync sends it back; image fields hold URLs until the images are downloaded.
 */
data class ServerHead(
    var id: Long? = null,
    var name: String? = null,
    var gender: String? = null,
    var relation: String? = null,
    var headSource: String? = null,
    var originalImageURL: String? = null,
    var shareUrl: String? = null,
    var headVariants: List<ServerHeadVariant>? = null,
)

/**
 * One bobble type of a server head; image carries the head image (base64) on upload.
 */
data class ServerHeadVariant(
    var headId: String? = null,
    var bobbleType: Int = 0,
    var faceImageURL: String? = null,
    var faceTone: String? = null,
    var facePointMap: String? = null,
    var width: Int = 0,
    var height: Int = 0,
    var image: String? = null,
)
