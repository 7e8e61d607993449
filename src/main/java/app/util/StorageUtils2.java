/*
 * Measures free and total storage and device memory in bytes and formats byte counts as text.
 * Storage figures come from StatFs block size times block count for a path. External free space is
 * read at the image root only when external storage is mounted, otherwise 0.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.text.DecimalFormat;

public class StorageUtils2 {
    /**
     * The "@##" pattern keeps one to three significant digits, e.g. 1.4648 becomes "1.46".
     */
    private static DecimalFormat decimalFormat = new DecimalFormat("@##");

    /**
     * Uses truncating integer division, so 2,000,000,000 bytes become 1,953,125 KB, then 1,907 MB,
     * printed as "1,907 MB"; values under 1024 get no unit, and 0 gives an empty string.
     */
    public static String formatBytesGrouped(long j) {
        String str = null;
        if (j >= 1024) {
            j /= 1024;
            str = " KB";
            if (j >= 1024) {
                j /= 1024;
                str = " MB";
            }
        }
        if (j == 0) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder(Long.toString(j));
        // Commas go in from the right every three digits: for "1953125" inserts land at index 4
        // then 1, giving "1,953,125".
        int length = stringBuilder.length() - 3;
        while (length > 0) {
            stringBuilder.insert(length, ',');
            length -= 3;
        }
        if (str != null) {
            stringBuilder.append(str);
        }
        return stringBuilder.toString();
    }

    public static long getAvailableExternalBytes() {
        if (isExternalStorageMounted()) {
            return getAvailableBytes(ImageSaver.getImageRoot().getPath());
        }
        return 0;
    }

    @SuppressLint({"NewApi"})
    public static long getAvailableBytes(String str) {
        StatFs statFs = new StatFs(str);
        long blockSizeLong = statFs.getBlockSizeLong();
        return blockSizeLong * statFs.getAvailableBlocksLong();
    }

    @SuppressLint({"NewApi"})
    public static long getTotalBytes(String str) {
        StatFs statFs = new StatFs(str);
        long blockSizeLong = statFs.getBlockSizeLong();
        return blockSizeLong * statFs.getBlockCountLong();
    }

    public static long getTotalMemoryBytes(Context context) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService("activity")).getMemoryInfo(memoryInfo);
        return memoryInfo.totalMem;
    }

    /**
     * Divides as a double up to GB, e.g. 1500 bytes become 1.4648 KB and print as "1.46 KB";
     * values below 1024 use the unit "b".
     */
    public static String formatBytes(long j) {
        String str;
        double d = (double) j;
        if (d >= 1024.0d) {
            d /= 1024.0d;
            str = "KB";
            if (d >= 1024.0d) {
                d /= 1024.0d;
                str = "MB";
                if (d >= 1024.0d) {
                    d /= 1024.0d;
                    str = "GB";
                }
            }
        } else {
            str = "b";
        }
        return decimalFormat.format(d) + " " + str;
    }

    public static long getTotalInternalBytes() {
        return getTotalBytes(Environment.getDataDirectory().getPath());
    }

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals("mounted");
    }
}
