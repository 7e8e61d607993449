/*
 * Keeps compressed bitmaps in a DiskLruCache under the app cache directory. It uses the same
 * directory choice, open, read, write and reopen-on-IOException steps as BitmapDiskCache, plus
 * clear to wipe all entries. It does not check whether the cache opened: if the constructor's open
 * failed, getBitmap, putBitmap and getDirectory raise NullPointerException to the caller, because
 * only IOException is caught there.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BitmapFileCache {

    /**
     * A single value per entry, read and written at index 0.
     */
    private final int valueCount = 1;
    private DiskLruCache cache;
    private File file;
    private int maxSize;
    private int appVersion;
    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
    private int quality = 70;

    public BitmapFileCache(Context context, String dirName, int maxSize,
                           Bitmap.CompressFormat compressFormat, int quality) {
        try {
            this.maxSize = maxSize;
            this.file = resolveCacheFile(context, dirName);
            // Because the version code goes to DiskLruCache.open, entries recorded under a
            // different version code are dropped when the cache opens.
            this.appVersion = AppVersionUtils.getVersionCode(context);
            this.compressFormat = compressFormat;
            this.quality = quality;
            openCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private File resolveCacheFile(Context context, String dirName) {

        String cacheDir;
        try {
            // Uses external storage when it is mounted or not removable, and the internal cache
            // otherwise or on any exception.
            if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.
                    getExternalStorageState()) || !StorageUtils.isStorageRemovable()) {
                cacheDir = StorageUtils.getAppCacheDir(context).getPath();
            } else {
                cacheDir = context.getCacheDir().getPath();
            }
        } catch (Exception e) {
            cacheDir = context.getCacheDir().getPath();
            e.printStackTrace();
        }
        return new File(cacheDir + File.separator + dirName);
    }

    private void openCache() {
        try {
            this.cache = DiskLruCache.open(file, appVersion, valueCount, maxSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean writeBitmap(Bitmap bitmap, DiskLruCache.Editor editor) throws IOException {
        OutputStream os = null;
        try {
            // Streams the compressed bytes into the entry's only value through an 8 KB buffer. The
            // caller commits or aborts depending on the returned flag.
            os = new BufferedOutputStream(editor.newOutputStream(0), 8192);
            return bitmap.compress(compressFormat, quality, os);
        } finally {
            if (os != null) {
                os.close();
            }
        }
    }

    /**
     * delete closes the cache and removes every file in its directory, then openCache creates a
     * new empty cache there. The reopen runs even if delete threw.
     */
    public void clear() {
        try {
            this.cache.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        openCache();
    }

    public Bitmap getBitmap(String key) {
        DiskLruCache.Snapshot snapshot = null;
        try {
            // A null snapshot means there is no committed entry for key.
            snapshot = cache.get(key);
            if (snapshot == null) {
                return null;
            }
            final InputStream in = snapshot.getInputStream(0);
            Bitmap bitmap = null;
            if (in != null) {
                final BufferedInputStream buffIn =
                        new BufferedInputStream(in, 8192);
                bitmap = BitmapFactory.decodeStream(buffIn);
            }
            return bitmap;
        } catch (IOException e) {
            try {
                // After a read error, cache is replaced with a new instance over the same
                // directory, and the method still returns null.
                cache.close();
                openCache();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        } finally {
            if (snapshot != null) {
                snapshot.close();
            }
        }
        return null;
    }

    public void putBitmap(String key, Bitmap bitmap) {
        DiskLruCache.Editor editor = null;
        try {
            // A null editor means another edit for this key is in progress, so the bitmap is
            // dropped.
            editor = cache.edit(key);
            if (editor == null) {
                return;
            }

            if (writeBitmap(bitmap, editor)) {
                // Pending journal operations are flushed before the commit. A failed compress
                // aborts the entry instead.
                cache.flush();
                editor.commit();
            } else {
                editor.abort();
            }
        } catch (IOException e) {
            try {
                cache.close();
                openCache();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            if (editor != null) {
                try {
                    editor.abort();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public File getDirectory() {
        return cache.getDirectory();
    }
}
