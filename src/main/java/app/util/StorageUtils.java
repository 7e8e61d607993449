/*
 * Finds the app cache directory on external storage and reports whether that storage is removable.
 * BitmapDiskCache and BitmapFileCache use both to choose between the external and internal cache.
 */
package app.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public final class StorageUtils {

    public static File getAppCacheDir(Context context) {
        if (isExternalCacheEnabled()) {
            // getExternalCacheDir can return null when shared storage is unavailable. The cache
            // classes then fail inside their try and fall back to the internal cache directory.
            return context.getExternalCacheDir();
        }
        String cacheDirPath = "/Android/data/" + context.getPackageName() + "/cache/";
        return new File(StoragePaths.getExternalStorageDir().getPath() + cacheDirPath);
    }


    /**
     * Using File from {@linkplain Context#getExternalCacheDir()} for cache on external storage instead of custom file.
     */

    public static boolean isExternalCacheEnabled() {
        return true;
    }

    public static boolean isStorageRemovable() {
        return Environment.isExternalStorageRemovable();
    }

}
