package com.quadarix.bobblesdk.content.model.api

/** A sticker pack as the content API sends it. */
data class ApiStickerPack(
    val id: Int,
    val name: String? = null,
    val iconUri: String? = null,
    val bannerUri: String? = null,
    val description: String? = null,
    val allowUserDelete: Boolean? = null,
    val isHeadSupported: Boolean = false,
    val requireUserHead: Boolean = false,
    val shareURL: String? = null
)
