/*
 * Clears Fresco's memory caches only when Fresco has been initialized, then always clears Glide's
 * memory cache for the application context.
 */
package cache;

import com.bumptech.glide.Glide;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.quadarix.bobbleapp.BobbleApp;

/** Frees the in-memory image caches (Fresco and Glide). */
public final class CacheCleaner {

    private CacheCleaner() {
    }

    public static void clear() {
        if (Fresco.hasBeenInitialized()) {
            Fresco.getImagePipeline().clearMemoryCaches();
        }
        Glide.get(BobbleApp.getInstance()).clearMemory();
    }
}
