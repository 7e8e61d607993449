/*
 * Wraps the single stickerPack object of a one-pack content API reply.
 */
package com.quadarix.bobblesdk.content.model.api

data class ApiStickerPackResponse(val stickerPack: ApiStickerPack)
