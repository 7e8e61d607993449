package com.quadarix.bobblesdk.intent.sdk.model

/**
 * What the intent detection found in the typed text: the words it matched, their category and
 * brands.
 */
class IntentOutput(
    val keywords: List<String>? = null,
    val category: String? = null,
    val subCategory: String? = null,
    val brands: List<String>? = null,
)
