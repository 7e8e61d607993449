/*
 * Lazily creates a single bitmap disk cache for the application context and offers eviction by key
 * and the path of its directory. Both evict and getCachePath call initCache first, which creates
 * the cache only once.
 */
package app.contacts;

import android.content.Context;
import android.graphics.Bitmap;

import com.quadarix.bobbleapp.BobbleApp;

import java.io.File;

import app.util.BitmapDiskCache;

public class ResourceCache {

    private Context context;

    private BitmapDiskCache diskCache = null;

    private static volatile ResourceCache instance;

    public static ResourceCache getInstance(){
        if(instance == null){
            synchronized (ResourceCache.class) {
                if(instance == null){
                    instance = new ResourceCache();
                }
            }
        }
        return instance;
    }

    private ResourceCache(){
        this.context = BobbleApp.getInstance().getApplicationContext();
    }

    public void evict(String resource){
        if(diskCache == null){
            initCache();
        }

        if(diskCache != null){
            diskCache.remove(resource);
        }
    }

    public String getCachePath() {
        File cacheDirectory;
        if(diskCache == null || diskCache.getCache() == null){
            initCache();
        }
        cacheDirectory = diskCache.getDirectory();
        return cacheDirectory.getAbsolutePath();
    }

    public void initCache(){
        if(diskCache == null) {
            // "resource_cache" directory with 15728640 bytes, which is 15 × 1024 × 1024, PNG
            // format at quality 70.
            diskCache = new BitmapDiskCache(context, "resource_cache", 15728640, Bitmap.CompressFormat.PNG, 70);
        }
    }
}
