/*
 * Reads an optional typed value from a JSONObject and passes it to a callback only when it is
 * usable, so callers skip absent, null and mistyped fields without checks of their own. Every
 * handleAs function goes through the one private handle, which takes a getter reference. The
 * two-argument top-level versions carry JVM names so Java can call them as plain static methods.
 */
@file:JvmName("JsonHandlers")

package com.quadarix.bobblesdk.core.utils

import org.json.JSONException
import org.json.JSONObject

/**
 * Runs [block] with the value at [path] when the key is present, not null and of the wanted
 * type; otherwise does nothing.
 */
private inline fun <T> JSONObject.handle(path: String, read: JSONObject.(String) -> T, block: (T) -> Unit) {
    // has alone is true for a key holding JSON null; the isNull check keeps such keys from
    // reaching the getter.
    if (!has(path) || isNull(path)) return
    val value = try {
        read(path)
    } catch (e: JSONException) {
        BLog.printStackTrace(e)
        return
    }
    block(value)
}

fun JSONObject.handleAsString(path: String, block: (String) -> Unit) = handle(path, JSONObject::getString, block)

fun JSONObject.handleAsInt(path: String, block: (Int) -> Unit) = handle(path, JSONObject::getInt, block)

fun JSONObject.handleAsLong(path: String, block: (Long) -> Unit) = handle(path, JSONObject::getLong, block)

fun JSONObject.handleAsBoolean(path: String, block: (Boolean) -> Unit) = handle(path, JSONObject::getBoolean, block)

fun JSONObject.handleAsJSONObject(path: String, block: (JSONObject) -> Unit) = handle(path, JSONObject::getJSONObject, block)

@JvmName("handleStringIn")
fun handleAsString(json: JSONObject, path: String, block: (String) -> Unit) = json.handleAsString(path, block)

@JvmName("handleIntIn")
fun handleAsInt(json: JSONObject, path: String, block: (Int) -> Unit) = json.handleAsInt(path, block)

@JvmName("handleLongIn")
fun handleAsLong(json: JSONObject, path: String, block: (Long) -> Unit) = json.handleAsLong(path, block)

@JvmName("handleBooleanIn")
fun handleAsBoolean(json: JSONObject, path: String, block: (Boolean) -> Unit) = json.handleAsBoolean(path, block)

@JvmName("handleJSONObjectIn")
fun handleAsJSONObject(json: JSONObject, path: String, block: (JSONObject) -> Unit) = json.handleAsJSONObject(path, block)
