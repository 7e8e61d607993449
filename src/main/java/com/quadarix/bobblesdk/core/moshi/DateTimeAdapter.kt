package com.quadarix.bobblesdk.core.moshi

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Reads and writes dates as ISO-8601 date-time strings in UTC, e.g. "2021-03-04T05:06:07Z".
 */
class DateTimeAdapter {

    private fun format() = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }

    @FromJson
    fun fromJson(value: String): Date = format().parse(value)!!

    @ToJson
    fun toJson(date: Date): String = format().format(date)
}
