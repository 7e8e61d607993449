/*
 * Wraps a stickerPacks list, which is empty when built without one.
 */
package com.quadarix.bobblesdk.content.model.api

data class ApiStickerPacksResponse(val stickerPacks: List<ApiStickerPack> = emptyList())
