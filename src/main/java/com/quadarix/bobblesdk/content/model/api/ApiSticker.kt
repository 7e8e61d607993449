package com.quadarix.bobblesdk.content.model.api

import com.quadarix.bobblesdk.core.model.Tracker

/** A sticker as the content API sends it. */
data class ApiSticker(
    val id: Int,
    val isHeadSupported: Boolean = false,
    val customHeadDetails: CustomHeadDetails? = null,
    val customTextDetails: CustomTextDetails? = null,
    val watermarkDetails: WatermarkDetails? = null,
    val translatedOTFText: LinkedHashMap<String, String>? = null,
    val layers: List<String>? = null,
    val enableWatermark: Boolean = false,
    val backgroundColor: String? = null,
    val currentVersion: Int? = null,
    val useMascotHead: Boolean = false,
    val shareURL: String? = null,
    val fixedWidthFull: FixedWidth? = null,
    val fixedWidthMedium: FixedWidth? = null,
    val fixedWidthSmall: FixedWidth? = null,
    val fixedWidthTiny: FixedWidth? = null,
    val gender: String? = null,
    val useUserProvidedText: Boolean = false,
    val impressionTrackers: List<Tracker>? = null,
    val rawResourcesURL: String? = null,
    val shareTrackers: List<Tracker>? = null
)
