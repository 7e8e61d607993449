package app.util;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File checks and file operations on paths; paths given with the context may also be file:// or
 * content:// URIs.
 */
public final class FileUtils {

    private FileUtils() {
    }

    public static boolean exists(String path) {
        return ValueUtils.isNotBlank(path) && new File(path).exists();
    }

    public static boolean fileExists(Context context, String path) {
        if (ValueUtils.isBlankOrNull(path)) {
            return false;
        }
        if (path.startsWith("content://")) {
            try (ParcelFileDescriptor fd = context.getContentResolver().openFileDescriptor(Uri.parse(path), "r")) {
                return fd != null;
            } catch (Exception e) {
                return false;
            }
        }
        return toFile(path).exists();
    }

    public static boolean isReadable(Context context, String path) {
        return fileExists(context, path) && (path.startsWith("content://") || toFile(path).canRead());
    }

    private static File toFile(String path) {
        return path.startsWith("file://") ? new File(Uri.parse(path).getPath()) : new File(path);
    }

    /** Creates the directory and its parents when missing; true when it exists afterwards. */
    public static boolean ensureDirectory(String path) {
        if (ValueUtils.isBlankOrNull(path)) {
            return false;
        }
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Makes the parent directories of a file to be written. An existing file is deleted when
     * overwrite is set; otherwise it makes this return false.
     */
    public static boolean prepareFile(String path, boolean overwrite) {
        File file = new File(path);
        if (file.exists() && !(overwrite && file.delete())) {
            return false;
        }
        File parent = file.getParentFile();
        return parent == null || parent.isDirectory() || parent.mkdirs();
    }

    /** Deletes a file, or a directory with its contents. */
    public static boolean deleteFile(String path) {
        return ValueUtils.isNotBlank(path) && deleteRecursively(new File(path));
    }

    private static boolean deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }

    public static boolean copyFile(String fromPath, String toPath) {
        if (!exists(fromPath)) {
            return false;
        }
        if (isSameFile(fromPath, toPath)) {
            return true;
        }
        if (!prepareFile(toPath, true)) {
            return false;
        }
        try (InputStream in = new FileInputStream(fromPath); OutputStream out = new FileOutputStream(toPath)) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            return true;
        } catch (IOException e) {
            Utils2.logError("FileUtils", e);
            return false;
        }
    }

    private static boolean isSameFile(String a, String b) {
        try {
            return new File(a).getCanonicalFile().equals(new File(b).getCanonicalFile());
        } catch (IOException e) {
            return false;
        }
    }

    /** The file name without its extension: "a/b/smile.gif" gives "smile". */
    public static String getBaseName(String path) {
        if (path == null) {
            return null;
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** Replaces every character that is not safe in a file name with '_'. */
    public static String sanitizeName(String name) {
        return name == null ? null : name.replaceAll("[^A-Za-z0-9._-]", "_");
    }
}
