package com.quadarix.bobblesdk.core.moshi

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

/**
 * Reads regular expressions from their pattern string.
 */
class KotlinRegexAdapter {

    @FromJson
    fun fromJson(pattern: String): Regex = Regex(pattern)

    @ToJson
    fun toJson(regex: Regex): String = regex.pattern
}
