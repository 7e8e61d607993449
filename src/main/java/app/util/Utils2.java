/*
 * Static helpers that mostly reach the application through BobbleApp.getInstance(). Error logging
 * always goes to Logcat and also to Crashlytics when Firebase is configured and initialised in the
 * process. Other groups read WorkManager state, store install-referrer campaign values, resolve
 * resource files under ImageSaver's storage root, query MediaStore and the server through RxJava
 * Singles, and find share targets. Mutable state is a cached camera URI, filled only through
 * setCachedCameraUri and read by getLatestCameraUriAsync, plus first-time flags in a private
 * SharedPreferences file.
 */
package app.util;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.os.UserManagerCompat;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ConnectionQuality;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.model.SocialMediaAccount;
import com.quadarix.bobbleapp.privacy.PrivacySettingsDetails;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.callback.ResultListener;
import app.contacts.AnalyticsTracker;
import app.contacts.PackageFilter;
import app.prefs.BobblePreferences;
import app.prefs.CampaignPrefs;
import app.prefs.PrivacyPrefs;
import billing.BillingStandIn;
import io.reactivex.Single;
import malayalam.keyboard.malayalam.stickers.app.api.ApiEndPoint;
import okhttp3.Request;
import okhttp3.Response;

/**
 * General helpers of the app: platform checks, error reporting, sharing, install and campaign
 * facts, and small stored flags.
 */
public final class Utils2 {

    /**
     * Holds the first_ flags of isFirstTimeFlag, the only user of prefs().
     */
    private static final String PREFS_NAME = "bobble_utils";
    /**
     * One week: 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, the age past which cleanupStorage
     * deletes a cache file.
     */
    private static final long STALE_CACHE_MILLIS = 7L * 24 * 60 * 60 * 1000;
    private static final String PLAY_STORE = "com.android.vending";
    /**
     * Once set, getLatestCameraUriAsync returns it without querying; the query's own result is
     * never stored here, and setting null brings the query back.
     */
    private static Uri cachedCameraUri;

    private Utils2() {
    }

    private static Context app() {
        return BobbleApp.getInstance();
    }

    private static SharedPreferences prefs() {
        return app().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A null error still logs, with the message "null", but is never recorded in Crashlytics.
     */
    public static void logError(String tag, Throwable error) {
        Log.e(tag, String.valueOf(error == null ? null : error.getMessage()), error);
        if (error != null && isCrashlyticsEnabled(app())) {
            FirebaseCrashlytics.getInstance().recordException(error);
        }
    }

    /**
     * This variant adds a breadcrumb line rather than a recorded exception, so it appears in
     * Crashlytics only with a later report.
     */
    public static void logError(String tag, String message) {
        Log.e(tag, String.valueOf(message));
        if (isCrashlyticsEnabled(app())) {
            FirebaseCrashlytics.getInstance().log(tag + ": " + message);
        }
    }

    public static boolean isNougatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isUserUnlocked(Context context) {
        return UserManagerCompat.isUserUnlocked(context);
    }

    /** Firebase is on when the build carries its configuration (google_app_id). */
    public static boolean isFirebaseEnabled() {
        Context context = app();
        // getIdentifier returns 0 when no string resource of that name exists in the build.
        return context != null
                && context.getResources().getIdentifier("google_app_id", "string", context.getPackageName()) != 0;
    }

    /** Crashlytics can be used once Firebase is enabled and set up in this process. */
    public static boolean isCrashlyticsEnabled(Context context) {
        // An empty app list means no FirebaseApp was initialised in this process; this guard lets
        // logError and logCrashlyticsMessage run in builds without Firebase.
        return context != null && isFirebaseEnabled() && !FirebaseApp.getApps(context).isEmpty();
    }

    public static void reportCrashlyticsKeys(Context context) {
        // Custom keys attach to every later crash report from this process.
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.setCustomKey("version_code", AppVersionUtils.getVersionCode(context));
        crashlytics.setCustomKey("version_name", AppVersionUtils.getAppVersionName(context));
        crashlytics.setCustomKey("device_model", DeviceInfo.getManufacturer() + " " + DeviceInfo.getModel());
        crashlytics.setCustomKey("year_class", DeviceInfo.getYearClass(context));
        crashlytics.setCustomKey("user_unlocked", isUserUnlocked(context));
    }

    public static void logCrashlyticsMessage(String key, String value) {
        if (isCrashlyticsEnabled(app())) {
            FirebaseCrashlytics.getInstance().setCustomKey(key, value);
            FirebaseCrashlytics.getInstance().log(key + ": " + value);
        } else {
            // Without Crashlytics the pair still reaches Logcat, since Logger.info prints in every
            // build.
            Logger.info(key, value);
        }
    }

    private static List<WorkInfo> getWorkInfos(String uniqueName) {
        // Any failure yields an empty list, which isWorkScheduled reads as nothing scheduled.
        try {
            // null while the user is locked or WorkManager is unavailable
            WorkManager workManager = BobbleApp.getWorkManager();
            if (workManager == null) {
                return new ArrayList<>();
            }
            // get() blocks the calling thread until WorkManager answers the query.
            return workManager.getWorkInfosForUniqueWork(uniqueName).get();
        } catch (Exception e) {
            logError("Utils2", e);
            return new ArrayList<>();
        }
    }

    /** True when unique work of this name is enqueued, running or blocked. */
    public static boolean isWorkScheduled(String uniqueName) {
        for (WorkInfo info : getWorkInfos(uniqueName)) {
            // A unique name can hold several WorkInfos, as with a chain; a single unfinished one
            // is enough.
            if (!info.getState().isFinished()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isWorkNotRunning(String uniqueName) {
        // Also true when WorkManager is unavailable or the query failed.
        return !isWorkScheduled(uniqueName);
    }

    /** Invites (Branch referrals) work when the build carries a Branch key. */
    public static boolean isInviteEnabled() {
        try {
            Context context = app();
            // Reads the manifest meta-data; a missing bundle, a missing key or a blank value all
            // give false.
            android.os.Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return meta != null && ValueUtils.isNotBlank(meta.getString("io.branch.sdk.BranchKey"));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** True when the app was not installed by the Play Store. */
    public static boolean isInstallSourceMismatch() {
        Context context = app();
        String installer;
        // From Android 11 the installer comes from getInstallSourceInfo; older releases use
        // getInstallerPackageName.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                installer = context.getPackageManager().getInstallSourceInfo(context.getPackageName()).getInstallingPackageName();
            } catch (PackageManager.NameNotFoundException e) {
                installer = null;
            }
        } else {
            installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        }
        // A null installer, as for a side-loaded or adb install, also counts as a mismatch.
        return !PLAY_STORE.equals(installer);
    }

    /** Stores the utm_* values of an install referrer ("utm_source=x&utm_campaign=y"). */
    public static void saveUtmParams(String referrer) {
        // A blank referrer returns before save, leaving stored values untouched.
        if (ValueUtils.isBlankOrNull(referrer)) {
            return;
        }
        CampaignPrefs campaignPrefs = CampaignPrefs.getInstance();
        for (String pair : referrer.split("&")) {
            int eq = pair.indexOf('=');
            // Pairs without '=' or with an empty key (eq of 0) are skipped.
            if (eq <= 0) {
                continue;
            }
            String key = pair.substring(0, eq).trim();
            // Only the value is URL-decoded: "utm_campaign=summer%20sale" stores "summer sale";
            // keys are matched as written, and unknown keys are ignored.
            String value = Uri.decode(pair.substring(eq + 1).trim());
            switch (key) {
                case "utm_source":
                    campaignPrefs.setUtmSource(value);
                    break;
                case "utm_medium":
                    campaignPrefs.setUtmMedium(value);
                    break;
                case "utm_campaign":
                    campaignPrefs.setUtmCampaign(value);
                    // The campaign fills both the current and the last-campaign slots.
                    campaignPrefs.setLastUtmCampaign(value);
                    break;
                case "utm_term":
                    campaignPrefs.setUtmTerm(value);
                    break;
                case "utm_content":
                    campaignPrefs.setUtmContent(value);
                    break;
                default:
                    break;
            }
        }
        // Saved once after all pairs; a referrer without any utm pair still calls save.
        campaignPrefs.save();
    }

    public static boolean isLoginCampaignActive() {
        return ValueUtils.isNotBlank(CampaignPrefs.getInstance().getUtmCampaign());
    }

    /** The number that follows key in a link ("app://stickerPack/42" gives 42), else 0. */
    public static long parseSuffixLong(String link, String key) {
        if (link == null || key == null) {
            return 0;
        }
        // lastIndexOf uses the final occurrence, so "a/1/a/2" with key "a/" gives 2.
        int index = link.lastIndexOf(key);
        if (index < 0) {
            return 0;
        }
        // Skips leading non-word characters such as "/" or "=", then takes the digits: "/42?x"
        // gives 42. "_" is a word character, so "stickerPack_42" gives 0; more digits than a long
        // holds make parseLong throw.
        Matcher matcher = Pattern.compile("^\\W*(\\d+)").matcher(link.substring(index + key.length()));
        return matcher.find() ? Long.parseLong(matcher.group(1)) : 0;
    }

    /** The advertising id stored for this install, or null when none is known. */
    public static String getAdvertisingId(BobblePreferences prefs) {
        String id = prefs == null ? null : prefs.advertisingId().get();
        // A blank stored id counts as unknown.
        return ValueUtils.isNotBlank(id) ? id : null;
    }

    /** Whether this is the build preinstalled on devices (a build setting). */
    public static boolean isPreloadBuild() {
        return app().getResources().getBoolean(R.bool.core_preload_build);
    }

    /** Whether the splash screen is held before home opens (a build setting). */
    public static boolean isFeatureAvailable() {
        return app().getResources().getBoolean(R.bool.core_splash_delay);
    }

    /** Deletes cached files that were not touched for a week. */
    public static void cleanupStorage() {
        Context context = app();
        long now = System.currentTimeMillis();
        // getExternalCacheDir can return null when external storage is unavailable, hence the null
        // check.
        for (File dir : new File[]{context.getCacheDir(), context.getExternalCacheDir()}) {
            File[] files = dir == null ? null : dir.listFiles();
            if (files == null) {
                continue;
            }
            for (File file : files) {
                // Only files directly in each cache folder are checked: a file changed 8 days ago
                // goes, one changed 6 days ago stays, and subfolders are never entered.
                if (file.isFile() && now - file.lastModified() > STALE_CACHE_MILLIS) {
                    file.delete();
                }
            }
        }
    }

    /** Prompts may show in a package unless it is excluded or its installed version is blocked. */
    public static boolean isAllowedPackage(String packageName) {
        // A blank name returns false before PackageFilter is consulted.
        return ValueUtils.isNotBlank(packageName)
                && !PackageFilter.getInstance().isExcludedPackage(packageName)
                && PackageFilter.getInstance().isVersionAllowed(packageName);
    }

    public static int getOrientationType(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    /** Whether the user has a subscription, as the billing service answers. */
    public static boolean isSubscribed() {
        return BillingStandIn.isSubscribed();
    }

    public static boolean isActivityAlive(Context context) {
        // Unwraps wrappers until an Activity appears; an application or service context ends on a
        // non-Activity base and counts as alive, and only null gives false there.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return context != null;
    }

    public static boolean canAccessStorage(Context context) {
        // From Android 10 this is true without asking; below it WRITE_EXTERNAL_STORAGE must be
        // granted.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestStoragePermission(Context context) {
        if (context instanceof Activity) {
            // Request code 101; the answer arrives in the activity's onRequestPermissionsResult,
            // and a non-activity context asks nothing.
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
        }
    }

    /** Creates the app's storage folders once storage may be used. */
    public static void initFolders(String storageType, Context context) {
        // ImageSaver.initialise makes the resources folder and, only when that folder was newly
        // created, a .nomedia file at the storage root.
        ImageSaver.initialise(context);
    }

    /** A file of the keyboard's language resources (resources/languages), its folder created. */
    public static File getLanguageFile(Context context, String fileName) {
        // Created before the path is returned so the caller can write at once; a failure to create
        // is not reported.
        ImageSaver.ensureDirectory(context, "resources", "languages");
        return new File(ImageSaver.getFilePath(context, fileName, "resources", "languages"));
    }

    public static File getImageFile(Context context, String name) {
        // Unlike getLanguageFile, this does not create resources/images; the name passes through
        // the same escaping as any other file name.
        return new File(ImageSaver.getFilePath(context, name + ".png", "resources", "images"));
    }

    /** Keeps letters, digits, '.', '_' and '-'; every other character becomes "_" and its hex code. */
    public static String escapeForFilename(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            // The cp < 128 test keeps only ASCII letters and digits, since isLetterOrDigit alone
            // also accepts letters such as "é". Examples: "a b.png" gives "a_20b.png", and "é"
            // gives "_e9".
            if (cp < 128 && (Character.isLetterOrDigit(cp) || cp == '.' || cp == '_' || cp == '-')) {
                out.appendCodePoint(cp);
            } else {
                out.append('_').append(Integer.toHexString(cp));
            }
            // Stepping by code point keeps a surrogate pair as one escape, so an emoji becomes
            // "_1f600" rather than two halves.
            i += Character.charCount(cp);
        }
        return out.toString();
    }

    /** The newest camera photo, or Uri.EMPTY; a cached result is returned without a query. */
    public static Single<Uri> getLatestCameraUriAsync() {
        // fromCallable defers the query until subscription and runs it on the subscriber's
        // scheduler.
        return Single.fromCallable(() -> {
            if (cachedCameraUri != null) {
                return cachedCameraUri;
            }
            String[] projection = {MediaStore.Images.Media._ID};
            // Only the newest image of the "Camera" bucket is read; try-with-resources closes the
            // cursor and also allows a null one.
            try (Cursor cursor = app().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=?", new String[]{"Camera"},
                    MediaStore.Images.Media.DATE_ADDED + " DESC")) {
                if (cursor != null && cursor.moveToFirst()) {
                    return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(cursor.getLong(0)));
                }
            }
            // Uri.EMPTY stands for no photo because an RxJava Single cannot emit null.
            return Uri.EMPTY;
        });
    }

    /** The app's social media accounts, as the server lists them; fails on an HTTP error or no list. */
    public static Single<List<SocialMediaAccount>> fetchSocialMediaAccounts() {
        return Single.fromCallable(() -> {
            Request request = new Request.Builder().url(ApiEndPoint.SOCIAL_MEDIA_ACCOUNTS).build();
            // execute() is a blocking OkHttp call, made on the subscribing thread; the response is
            // closed on every path.
            try (Response response = BobbleApp.getInstance().getHttpClient().newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code());
                }
                // An empty body or the JSON "null" makes Gson return null, which the Single turns
                // into an error.
                return BobbleApp.getInstance().getGson().fromJson(response.body().string(), new TypeToken<List<SocialMediaAccount>>() {}.getType());
            }
        });
    }

    public static void setCachedCameraUri(Uri uri) {
        cachedCameraUri = uri;
    }

    /** Reads the images of a MediaStore cursor (its _ID column) and hands their URIs to the listener. */
    public static void loadCameraThemesFromCursor(Cursor cursor, Context context, ResultListener listener, String tag) {
        // The caller hands over the cursor: it is closed here in every case, and an error midway
        // still delivers the URIs read so far.
        List<Uri> uris = new ArrayList<>();
        try {
            int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            while (cursor.moveToNext()) {
                uris.add(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(cursor.getLong(idColumn))));
            }
        } catch (Exception e) {
            logError("Utils2", e);
        } finally {
            cursor.close();
        }
        // A null context suppresses the callback, though the context is otherwise not used.
        if (listener != null && context != null) {
            listener.onResult(tag, uris);
        }
    }

    /** Writes the bitmap to a shared file and returns its FileProvider URI. */
    public static Uri createFileProviderUri(Bitmap bitmap, Context context) {
        if (bitmap == null) {
            return null;
        }
        // Files go to cache/share; cleanupStorage only looks at files directly in the cache
        // folder, so these are not aged out by it.
        File dir = new File(context.getCacheDir(), "share");
        dir.mkdirs();
        // The unique suffix keeps a new share from overwriting an earlier file that another app
        // may still be reading.
        File file = new File(dir, "share_" + AppVersionUtils.getUniqueSuffix() + ".png");
        // Null when the write fails, as well as for a null bitmap.
        return ImageSaver.saveBitmap(bitmap, file.getAbsolutePath()) ? ResourceUris.toProviderUri(context, file.getAbsolutePath()) : null;
    }

    public static ComponentName findActivityComponent(Context context, Intent intent, String packageName) {
        // Returns the first matching activity of that package; null when the package has none for
        // this intent.
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
            if (info.activityInfo != null && info.activityInfo.packageName.equals(packageName)) {
                return new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            }
        }
        return null;
    }

    /** The class name of the activity in packageName that receives a share of mimeType, or "". */
    public static String getShareActivityName(String packageName, String mimeType) {
        // The class name lets a share intent target that exact activity instead of showing a
        // chooser.
        Intent intent = new Intent(Intent.ACTION_SEND).setType(mimeType);
        ComponentName component = findActivityComponent(app(), intent, packageName);
        return component == null ? "" : component.getClassName();
    }

    public static ConnectionQuality quality() {
        return AndroidNetworking.getCurrentConnectionQuality();
    }

    /** The image quality to ask the CDN for, as a query parameter, by the measured connection quality. */
    public static Map<String, String> getImageQualityForNetwork() {
        ConnectionQuality quality = quality();
        // EXCELLENT asks for high, GOOD and UNKNOWN for medium, and every other quality (such as
        // MODERATE or POOR) for low.
        String level = quality == ConnectionQuality.EXCELLENT ? "high"
                : quality == ConnectionQuality.GOOD || quality == ConnectionQuality.UNKNOWN ? "medium" : "low";
        // singletonMap cannot be changed; a caller adding parameters must copy it first.
        return Collections.singletonMap("imageQuality", level);
    }

    public static String getShareSubject() {
        return app().getString(R.string.core_share_subject);
    }

    public static boolean canResolveIntent(Intent intent, Context context) {
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    public static Point getRealScreenSize(Context context) {
        Point size = new Point();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getRealSize includes the system bars, unlike getSize.
        windowManager.getDefaultDisplay().getRealSize(size);
        return size;
    }

    /** The font downloaded for fontId (resources/fonts/&lt;id&gt;.ttf), else the default typeface. */
    public static Typeface getTypeface(Context context, long fontId) {
        // fontId 12 looks for resources/fonts/12.ttf; the name goes through the same escaping,
        // which leaves digits and "." unchanged.
        File font = new File(ImageSaver.getFilePath(context, fontId + ".ttf", "resources", "fonts"));
        if (font.exists()) {
            try {
                return Typeface.createFromFile(font);
            } catch (RuntimeException e) {
                logError("Utils2", e);
            }
        }
        return Typeface.DEFAULT;
    }

    /** True while the device is still in its first-boot setup. */
    public static boolean isDeviceUnprovisioned() {
        // The default of 1 makes a missing setting count as provisioned.
        return Settings.Global.getInt(app().getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 1) == 0;
    }

    /** Stores the user's answer to the privacy policy of that version. */
    public static void setPrivacyAccepted(String policyVersion, boolean accepted) {
        // The current policy and terms URLs are stored together with the answer, as one JSON
        // string.
        PrivacySettingsDetails details = new PrivacySettingsDetails(policyVersion,
                PrivacyPrefs.INSTANCE.getPrivacyPolicyUrl(), PrivacyPrefs.INSTANCE.getTermsOfServiceUrl(), accepted);
        PrivacyPrefs.INSTANCE.setPrivacySettingsDetails(new Gson().toJson(details));
    }

    public static void logPrivacyDenied(String policyId, String policyVersion) {
        AnalyticsTracker.builder()
                .setScreen("kb_popup")
                .setCategory("privacy")
                .setEvent("privacy_policy_denied")
                .addString("policy_id", policyId)
                .addString("policy_version", policyVersion)
                .send();
    }

    /** Drops the stored themes whose ids are given. */
    public static void removeThemes(int[] themeIds, BobblePreferences prefs) {
        try {
            // [{themeId:1},{themeId:2},{themeId:3}] with ids {2} keeps 1 and 3; any parse failure,
            // such as stored text that is not a JSON array, logs and leaves the stored list
            // unchanged.
            JSONArray themes = new JSONArray(prefs.themesJson().get());
            JSONArray kept = new JSONArray();
            for (int i = 0; i < themes.length(); i++) {
                JSONObject theme = themes.getJSONObject(i);
                boolean removed = false;
                for (int id : themeIds) {
                    // Entries without themeId read as Integer.MIN_VALUE and so are kept unless
                    // that id is passed; duplicate ids do no harm.
                    removed |= theme.optInt("themeId", Integer.MIN_VALUE) == id;
                }
                if (!removed) {
                    kept.put(theme);
                }
            }
            prefs.themesJson().set(kept.toString());
        } catch (Exception e) {
            logError("Utils2", e);
        }
    }

    /** True the first time it is asked for key, false ever after. */
    public static synchronized boolean isFirstTimeFlag(String key) {
        // synchronized, and apply updates the in-memory prefs at once, so two threads of this
        // process cannot both get true for one key; the flag lasts until the app's data is
        // cleared.
        SharedPreferences prefs = prefs();
        if (prefs.getBoolean("first_" + key, false)) {
            return false;
        }
        prefs.edit().putBoolean("first_" + key, true).apply();
        return true;
    }

    public static void openUriInPackage(String packageName, Context context, String url) {
        if (ValueUtils.isBlankOrNull(url)) {
            return;
        }
        // NEW_TASK lets a non-activity context start the viewer.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (ValueUtils.isNotBlank(packageName)) {
            intent.setPackage(packageName);
            // The given package is preferred; when it cannot open the URL, any app may, and when
            // nothing resolves, nothing starts and no error is raised.
            if (!canResolveIntent(intent, context)) {
                intent.setPackage(null);
            }
        }
        if (canResolveIntent(intent, context)) {
            context.startActivity(intent);
        }
    }
}
