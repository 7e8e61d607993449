package app.invite;

import android.content.Context;

/**
 * The My comics feed's thumbnail cache. The feed keeps its thumbnails as files in BitmapCache and
 * in Fresco's memory cache; this holds none of its own.
 */
class ThumbnailCache {
    ThumbnailCache(Context context, boolean inMemory) {
    }
}
