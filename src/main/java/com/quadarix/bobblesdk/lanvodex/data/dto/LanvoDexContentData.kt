package com.quadarix.bobblesdk.lanvodex.data.dto

/** One content item as the LanvoDex content source delivers it. */
data class LanvoDexContentData(
    val id: Int,
    val previewUrl: String? = null,
    val shareUrl: String? = null,
    val shareText: String? = null
)
