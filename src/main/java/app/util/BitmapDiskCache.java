/*
 * Stores bitmaps on disk through a DiskLruCache, compressing each one on write with the configured
 * format and quality and decoding it on read. The constructor picks a cache directory, opens the
 * cache and swallows any failure, so cache may be null afterwards. close relies on its catch for
 * that case, and the other methods check for it and do nothing or return null, false or an empty
 * File. A read or write that hits an IOException closes and reopens the cache. getDirectory
 * schedules a background reopen if the cache never opened.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import app.threads.AppExecutors;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;

public class BitmapDiskCache {

    /**
     * One value per entry, so every stream is written and read at index 0.
     */
    private final int valueCount = 1;
    private DiskLruCache cache;
    private File file;
    private int maxSize;
    private int appVersion;
    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
    private int quality = 70;

    public BitmapDiskCache(Context context, String dirName, int maxSize, Bitmap.CompressFormat compressFormat, int quality) {
        try {
            this.maxSize = maxSize;
            this.file = resolveCacheFile(context, dirName);
            // The version code is handed to DiskLruCache.open. When it differs from the version
            // recorded in the cache journal, the library discards the existing entries, so a new
            // version code starts with an empty cache.
            this.appVersion = AppVersionUtils.getVersionCode(context);
            this.compressFormat = compressFormat;
            this.quality = quality;
            openCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private File resolveCacheFile(Context context, String dirName) {
        String ciString;
        try {
            // The external cache directory is used when shared storage is mounted or is not
            // removable. Otherwise, and on any exception here, the internal cache directory is
            // used.
            if (Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState()) || !StorageUtils.isStorageRemovable()) {
                ciString = StorageUtils.getAppCacheDir(context).getPath();
            } else {
                ciString = context.getCacheDir().getPath();
            }
        } catch (Exception e) {
            ciString = context.getCacheDir().getPath();
            e.printStackTrace();
        }
        return new File(ciString + File.separator + dirName);
    }

    private void openCache() {
        try {
            // On failure cache keeps its previous value: null before the first successful open, or
            // the closed instance after a reopen attempt.
            this.cache = DiskLruCache.open(file, appVersion, valueCount, maxSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean writeBitmap(Bitmap bitmap, DiskLruCache.Editor editor) throws IOException {
        OutputStream os = null;
        try {
            os = new BufferedOutputStream(editor.newOutputStream(0), 8192);
            // Returns the result of Bitmap.compress, and the finally block closes the stream even
            // when compress fails. PNG is lossless and ignores quality.
            return bitmap.compress(compressFormat, quality, os);
        } finally {
            if (os != null) {
                os.close();
            }
        }
    }

    public void close() {
        try {
            this.cache.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The snapshot is opened only to test presence and is closed in finally. An IOException is
     * reported as absent.
     */
    public boolean contains(String key) {
        DiskLruCache.Snapshot snapshot = null;
        try {
            if (cache != null && !cache.isClosed()) {
                snapshot = cache.get(key);
                if (snapshot != null) {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (snapshot != null) {
                snapshot.close();
            }
        }
        return false;
    }

    public void remove(String key) {
        if (cache == null) {
            return;
        }
        try {
            cache.remove(key);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the cache is missing or closed, when there is no entry, when BitmapFactory
     * cannot decode the bytes, and after an IOException.
     */
    public Bitmap getBitmap(String key) {
        DiskLruCache.Snapshot snapshot = null;
        try {

            if (cache != null && !cache.isClosed()) {
                snapshot = cache.get(key);
            } else {
                return null;
            }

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
            // Replaces cache with a fresh instance over the same directory, so later calls stop
            // using the instance that failed. This call still returns null.
            try {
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

    /**
     * When the cache is not open, callers get a File with an empty path rather than null. The
     * reopen runs later on the common-thread executor, so only a later call can return the real
     * directory.
     */
    public File getDirectory() {
        if (cache != null) {
            return cache.getDirectory();
        } else {
            // Cache was not opened yet; retry opening it in the background
            AppExecutors.getInstance().getExecutors().forCommonThreadTasks().submit(new Callable() {
                @Override
                public Object call() {
                    openCache();
                    return null;
                }
            });
        }
        return new File("");
    }

    /**
     * DiskLruCache rejects keys outside its allowed character pattern with
     * IllegalArgumentException, which this method does not catch.
     */
    public void putBitmap(String key, Bitmap bitmap) {
        if (cache == null) {
            return;
        }
        DiskLruCache.Editor editor = null;
        try {
            // edit returns null while another editor is open for the same key, and the write is
            // then skipped.
            editor = cache.edit(key);
            if (editor == null) {
                return;
            }

            if (writeBitmap(bitmap, editor)) {
                // The cache is flushed before the commit. A failed compress aborts the editor, so
                // the entry keeps no partial value.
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

    /**
     * Gets an editor for key and commits it without writing a value here. A key with no stored
     * value is left alone, as committing it would throw. An IOException reopens the cache and
     * aborts the editor.
     */
    public void commitEntry(String key) {
        if (cache == null || !contains(key)) {
            return;
        }
        DiskLruCache.Editor editor = null;
        try {
            editor = cache.edit(key);
            if (editor == null) {
                return;
            }
            cache.flush();
            editor.commit();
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
                } catch (IOException e1) {
                }
            }
        }
    }

    /**
     * May return null if opening failed. Each reopen installs a new instance, so a reference held
     * by a caller can go stale.
     */
    public DiskLruCache getCache() {
        return cache;
    }
}
