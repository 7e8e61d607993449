package cachekey

import java.security.MessageDigest

/**
 * Collects the parts that decide how a content item renders and hashes them into a file-safe key.
 */
class CacheKeyBuilder {
    private val parts = StringBuilder()

    private fun add(name: String, value: Any?) = apply {
        parts.append(name).append('=').append(value).append(';')
    }

    fun addId(id: Int) = add("id", id)

    fun addDetails(details: Any?) = add("details", details)

    fun addUrl(url: String?) = add("url", url)

    fun addLayers(layers: List<String>?) = add("layers", layers?.joinToString(","))

    fun addMimeType(mimeType: String) = add("mime", mimeType)

    fun build(): String = MessageDigest.getInstance("SHA-1")
        .digest(parts.toString().toByteArray())
        .joinToString("") { "%02x".format(it) }
}
