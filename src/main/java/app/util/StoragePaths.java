package app.util;

import android.os.Environment;

import java.io.File;

/**
 * Roots of the device's storage.
 */
public final class StoragePaths {

    public static File getExternalStorageDir() {
        return Environment.getExternalStorageDirectory();
    }
}
