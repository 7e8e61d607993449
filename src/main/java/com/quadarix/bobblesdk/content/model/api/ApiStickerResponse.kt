/*
 * Wraps the single sticker object of a one-sticker content API reply.
 */
package com.quadarix.bobblesdk.content.model.api

data class ApiStickerResponse(val sticker: ApiSticker)
