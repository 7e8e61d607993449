package cachekey

/** Content whose rendered output can be cached under a key built from its own fields. */
interface CacheableContent {
    fun generateCacheKey(source: CacheKeyBuilder)
}
