package app.contacts;

import android.graphics.Bitmap;

import com.quadarix.bobbleapp.BobbleApp;

import java.io.File;

import app.util.FileUtils;
import app.util.ImageSaver;

/**
 * Rendered bitmaps kept as PNG files, one per key, in one cache folder: a bitmap put under key
 * is found at getDirectoryPath()/key.png.
 */
public class BitmapCache {

    private static BitmapCache instance;
    private final File directory;

    private BitmapCache() {
        directory = new File(BobbleApp.getInstance().getCacheDir(), "bitmap_cache");
    }

    public static synchronized BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    public String getDirectoryPath() {
        return directory.getAbsolutePath();
    }

    public boolean put(String key, Bitmap bitmap) {
        return ImageSaver.saveBitmap(bitmap, new File(directory, key + ".png").getAbsolutePath());
    }

    public void clear() {
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                FileUtils.deleteFile(file.getAbsolutePath());
            }
        }
    }
}
