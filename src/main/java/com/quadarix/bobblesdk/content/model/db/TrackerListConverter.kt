/*
 * A Room converter pair that writes a tracker list as Gson JSON and reads it back; a null list and
 * a null column map to each other.
 */
package com.quadarix.bobblesdk.content.model.db

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.quadarix.bobblesdk.core.model.Tracker

/** Stores tracker lists as JSON text. */
class TrackerListConverter {
    private val gson = Gson()

    @TypeConverter
    fun fromTrackers(trackers: List<Tracker>?): String? = trackers?.let { gson.toJson(it) }

    @TypeConverter
    fun toTrackers(json: String?): List<Tracker>? =
        json?.let { gson.fromJson(it, object : TypeToken<List<Tracker>>() {}.type) }
}
