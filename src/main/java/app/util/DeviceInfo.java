/*
 * Reads device and install facts from Build, YearClass, TimeZone and WebSettings, and decides root
 * status by looking for su binaries and root-manager packages.
 */
package app.util;

import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;

import com.facebook.device.yearclass.YearClass;

import java.io.File;
import java.util.TimeZone;

/**
 * Facts about the device and this app's install, as sent with API calls.
 */
public final class DeviceInfo {

    /**
     * Fixed locations where an su binary is looked for.
     */
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/su", "/system/bin/.ext/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su"};
    private static final String[] ROOT_APPS = {"com.topjohnwu.magisk", "eu.chainfire.supersu", "com.koushikdutta.superuser"};

    private DeviceInfo() {
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getProduct() {
        return Build.PRODUCT;
    }

    public static String getYearClass(Context context) {
        return String.valueOf(YearClass.get(context));
    }

    /** "1" when an su binary or a root manager app is present, else "0". */
    public static String getRootStatus(Context context) {
        // The first hit returns at once, and the file checks run before the package checks.
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return "1";
            }
        }
        for (String pkg : ROOT_APPS) {
            // Uses the PackageManager lookup, so a null context counts as not installed.
            if (AppVersionUtils.isAppInstalled(context, pkg)) {
                return "1";
            }
        }
        return "0";
    }

    public static String getUserAgent(Context context) {
        try {
            // If this throws, the JVM's http.agent property is used instead, or "" when that
            // property is unset.
            return WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            return System.getProperty("http.agent", "");
        }
    }

    public static String getTimezone() {
        return TimeZone.getDefault().getID();
    }
}
