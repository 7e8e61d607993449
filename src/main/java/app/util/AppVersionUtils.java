/*
 * Looks up version data through the PackageManager and reports small facts about the app's
 * process, the device and the build. All package lookups go through getPackageInfo, where a null
 * input or an unknown package gives null; each caller turns that into 0, "", null or false. A
 * process-wide context is kept by initialise and used by the methods that take no context, with
 * the app singleton as the fallback before initialise has run. The device getters pass straight
 * through to DeviceInfo.
 */
package app.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.quadarix.bobbleapp.BobbleApp;

import app.prefs.ScreenMetricsStore;

/**
 * This app's and other installed apps' versions, and small facts about the app's process.
 */
public final class AppVersionUtils {

    /**
     * Written only by initialise and read only through context(), so getAppVersion and
     * isAttributionEnabled share it.
     */
    private static Context appContext;

    private AppVersionUtils() {
    }

    public static void initialise(Context context) {
        // Keeping the application context means the static field does not hold an activity alive;
        // the given context is kept only when getApplicationContext() returns null.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private static Context context() {
        // Before initialise runs, this falls back to the app singleton.
        return appContext != null ? appContext : BobbleApp.getInstance();
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context, context.getPackageName());
        // The result is 0 when the package manager does not know the package.
        return info == null ? 0 : info.versionCode;
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context, context.getPackageName());
        // Gives "" rather than null, so callers can concatenate it directly.
        return info == null ? "" : info.versionName;
    }

    /** The version name of an installed package, or null when it is not installed. */
    public static String getAppVersion(String packageName) {
        PackageInfo info = getPackageInfo(context(), packageName);
        return info == null ? null : info.versionName;
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return getPackageInfo(context, packageName) != null;
    }

    private static PackageInfo getPackageInfo(Context context, String packageName) {
        // A null context or name short-circuits to null, so isAppInstalled gives false instead of
        // throwing.
        if (context == null || packageName == null) {
            return null;
        }
        try {
            // Flag 0 asks only for the basic package info, which holds the version fields used
            // here.
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static void saveCurrentVersion(Context context) {
        // Stores this build's version code, or 0 when the lookup fails.
        BobbleApp.getInstance().getAppSettings().savedAppVersion().set(getVersionCode(context));
    }

    /** Stores the display size the app's windows get. */
    public static void saveDisplayMetrics(Context context, DisplayMetrics metrics) {
        ScreenMetricsStore.getInstance().setDisplayWidth(metrics.widthPixels);
        ScreenMetricsStore.getInstance().setDisplayHeight(metrics.heightPixels);
        ScreenMetricsStore.getInstance().save();
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no input method service or no view, nothing is hidden.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** A suffix that makes a new file name unique: the current time in milliseconds. */
    public static String getUniqueSuffix() {
        return String.valueOf(System.currentTimeMillis());
    }

    /** The first account name on the device that is an e-mail address, or "". */
    public static String getEmail(Context context) {
        try {
            // Accounts are checked in the order AccountManager returns them, and the first name
            // that matches the e-mail pattern wins; for example, a name with no '@' is skipped.
            for (Account account : AccountManager.get(context).getAccounts()) {
                if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
                    return account.name;
                }
            }
        } catch (SecurityException e) {
            // Reading the accounts can throw SecurityException without account access; this is
            // logged and the method falls through to "".
            Logger.debug("AppVersionUtils", "no account access");
        }
        return "";
    }

    public static String getProcessName(Context context) {
        // From API 28, Application.getProcessName() gives the name directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        // On older versions, the running processes are searched for the one whose pid is this
        // process's.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        // If no process matches, the package name is returned, which is the default name of the
        // app's main process.
        return context.getPackageName();
    }

    /** Attribution (AppsFlyer) runs only when the build carries an AppsFlyer key. */
    public static boolean isAttributionEnabled() {
        Context context = context();
        if (context == null) {
            // Without initialise or the app singleton, attribution is treated as off.
            return false;
        }
        // getIdentifier returns 0 when the build has no string resource of that name.
        int id = context.getResources().getIdentifier("appsflyer_app_key", "string", context.getPackageName());
        // Attribution needs both the resource and a non-blank value; an empty key string counts as
        // disabled.
        return id != 0 && ValueUtils.isNotBlank(context.getString(id));
    }
    /**
     * These device getters add nothing to DeviceInfo's own results.
     */
    public static String getDeviceManufacturer() {
        return DeviceInfo.getManufacturer();
    }

    public static String getDeviceModel() {
        return DeviceInfo.getModel();
    }

    public static String getDeviceProduct() {
        return DeviceInfo.getProduct();
    }

    public static String getDeviceYearClass(Context context) {
        return DeviceInfo.getYearClass(context);
    }

    public static String getDeviceRootStatus(Context context) {
        return DeviceInfo.getRootStatus(context);
    }

    public static String getTimezone() {
        return DeviceInfo.getTimezone();
    }

    public static String getUserAgent(Context context) {
        return DeviceInfo.getUserAgent(context);
    }
}
