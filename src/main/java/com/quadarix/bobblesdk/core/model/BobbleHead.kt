package com.quadarix.bobblesdk.core.model

/**
 * One variant (bobble type) of a head character, with its local image and face data.
 */
data class BobbleHead(
    val characterId: Long,
    val headId: String,
    val name: String?,
    val gender: String,
    val headPath: String,
    val bobbleType: Int,
    val headCategory: HeadCategory,
    val headSource: HeadSource?,
    val relation: String? = null,
    val shareUrl: String? = null,
    val faceTone: String? = null,
    val facePointMap: String? = null,
    val width: Int = 0,
    val height: Int = 0
) {
    val isMascotHead: Boolean
        get() = headCategory == HeadCategory.MASCOT
}
