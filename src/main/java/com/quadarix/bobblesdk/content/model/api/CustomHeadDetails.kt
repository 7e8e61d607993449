package com.quadarix.bobblesdk.content.model.api

/** How a sticker's character is recoloured to match the head's face tone. */
data class CustomHeadDetails(
    val maskImageTemplateColors: List<String>? = null,
    val maskImageReplacementColors: List<String>? = null
)
