package com.quadarix.bobblesdk.core.moshi

import android.graphics.Color
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonQualifier
import com.squareup.moshi.ToJson

/**
 * Reads "#RRGGBB" / "#AARRGGBB" strings into colour ints for fields marked [HexColor].
 */
class ColorAdapter {

    @JsonQualifier
    @Retention(AnnotationRetention.RUNTIME)
    annotation class HexColor

    @FromJson
    @HexColor
    fun fromJson(color: String): Int = Color.parseColor(color)

    @ToJson
    fun toJson(@HexColor color: Int): String = String.format("#%08X", color)
}
