/*
 * Wraps a stickers list, which is empty when built without one.
 */
package com.quadarix.bobblesdk.content.model.api

data class ApiStickersResponse(val stickers: List<ApiSticker> = emptyList())
