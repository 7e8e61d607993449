/*
 * A Moshi factory that serves LinkedHashMap by wrapping the standard Map adapter.
 */
package com.quadarix.bobblesdk.content.moshi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Lets Moshi read fields typed LinkedHashMap, keeping the order of the JSON keys.
 */
class LinkedHashMapAdapter : JsonAdapter.Factory {

    /**
     * Answers only for an unannotated LinkedHashMap type, returning null otherwise so that Moshi
     * asks its other factories.
     */
    override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
        if (annotations.isNotEmpty() || Types.getRawType(type) != LinkedHashMap::class.java) return null
        // A raw LinkedHashMap has no type arguments, so its keys and values fall back to Any.
        val args = (type as? ParameterizedType)?.actualTypeArguments ?: arrayOf(Any::class.java, Any::class.java)
        val mapAdapter = moshi.adapter<Map<Any?, Any?>>(Types.newParameterizedType(Map::class.java, *args))
        return object : JsonAdapter<LinkedHashMap<Any?, Any?>>() {
            // Reads through Moshi's Map adapter and copies the result into a LinkedHashMap;
            // nullSafe() maps a JSON null to null.
            override fun fromJson(reader: JsonReader) = mapAdapter.fromJson(reader)?.let { LinkedHashMap(it) }

            override fun toJson(writer: JsonWriter, value: LinkedHashMap<Any?, Any?>?) = mapAdapter.toJson(writer, value)
        }.nullSafe()
    }
}
