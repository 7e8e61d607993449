package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;

import app.prefs.AppStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Resolves and writes the app's image and resource files under its storage root.
 */
public final class ImageSaver {

    private ImageSaver() {
    }

    /** Creates the storage root and its resources folder, kept out of the gallery. */
    public static void initialise(Context context) {
        File resources = getFolder("resources");
        try {
            if (resources.mkdirs()) {
                new File(getImageRoot(), ".nomedia").createNewFile();
            }
        } catch (IOException e) {
            Utils2.logError("ImageSaver", e);
        }
    }

    /** The app's storage root, the same one {@link AppStorage#resolvePath} resolves against. */
    public static File getImageRoot() {
        return new File(AppStorage.getInstance().resolvePath(""));
    }

    private static File getFolder(String... folders) {
        StringBuilder path = new StringBuilder();
        for (String folder : folders) {
            path.append(File.separator).append(folder);
        }
        return new File(AppStorage.getInstance().resolvePath(path.toString()));
    }

    /** The path of a file in root/folders, named by {@link #toFileName} of a name or URL. */
    public static String getFilePath(Context context, String nameOrUrl, String... folders) {
        return new File(getFolder(folders), toFileName(nameOrUrl)).getAbsolutePath();
    }

    public static String getDirectory(Context context, String... folders) {
        return getFolder(folders).getAbsolutePath();
    }

    public static boolean ensureDirectory(Context context, String... folders) {
        return FileUtils.ensureDirectory(getFolder(folders).getAbsolutePath());
    }

    /** Deletes the files in root/folders and keeps the folder. */
    public static void clearFolder(Context context, String... folders) {
        File[] files = getFolder(folders).listFiles();
        if (files != null) {
            for (File file : files) {
                FileUtils.deleteFile(file.getAbsolutePath());
            }
        }
    }

    /**
     * A file name for a URL, a path or any text: the last path segment without its query, with
     * unsafe characters escaped.
     */
    public static String toFileName(String nameOrUrl) {
        if (nameOrUrl == null) {
            return "";
        }
        String name = nameOrUrl;
        int query = name.indexOf('?');
        if (query >= 0 && name.contains("://")) {
            name = name.substring(0, query);
        }
        name = name.substring(name.lastIndexOf('/') + 1);
        return Utils2.escapeForFilename(name);
    }

    /** Moves every file of one directory into another, creating it when needed. */
    public static void relocateDirectory(File source, File target) throws IOException {
        if (!source.exists() || source.equals(target)) {
            return;
        }
        if (!target.exists() && source.renameTo(target)) {
            return;
        }
        if (!FileUtils.ensureDirectory(target.getAbsolutePath())) {
            throw new IOException("cannot create " + target);
        }
        File[] children = source.listFiles();
        if (children != null) {
            for (File child : children) {
                File moved = new File(target, child.getName());
                if (child.isDirectory()) {
                    relocateDirectory(child, moved);
                } else if (!child.renameTo(moved)
                        && !(FileUtils.copyFile(child.getAbsolutePath(), moved.getAbsolutePath()) && child.delete())) {
                    throw new IOException("cannot move " + child);
                }
            }
        }
        source.delete();
    }

    /** Writes the bitmap to path: JPEG for .jpg/.jpeg, WEBP for .webp, else PNG. */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null || path == null || !FileUtils.prepareFile(path, true)) {
            return false;
        }
        String lower = path.toLowerCase();
        Bitmap.CompressFormat format = lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? Bitmap.CompressFormat.JPEG
                : lower.endsWith(".webp") ? Bitmap.CompressFormat.WEBP : Bitmap.CompressFormat.PNG;
        try (OutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            Utils2.logError("ImageSaver", e);
            return false;
        }
    }

    /** Saves the bitmap as root/images/name.png and returns its path, or null on failure. */
    public static String saveBitmap(Context context, Bitmap bitmap, String name) {
        String path = getFilePath(context, name + ".png", "images");
        return saveBitmap(bitmap, path) ? path : null;
    }

    /** Saves the bitmap to path and, when scan is set, adds it to the device's media (gallery). */
    public static boolean saveToGallery(Bitmap bitmap, String path, Context context, boolean scan) {
        boolean saved = saveBitmap(bitmap, path);
        if (saved && scan) {
            MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
        }
        return saved;
    }
}
