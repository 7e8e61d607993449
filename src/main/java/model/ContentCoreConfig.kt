package model

/** Settings of the content core shared by every content module. */
class ContentCoreConfig(
    /** Rendered content and downloaded resources beyond this size are evicted, oldest first. */
    val maxCacheSizeInBytes: Long = 50L * 1024 * 1024
)
