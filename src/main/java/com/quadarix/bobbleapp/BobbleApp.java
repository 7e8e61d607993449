/*
 * Prepares process-wide state when the application starts. onCreate loads or migrates the
 * preference stores, compares the saved version code with the installed one to detect a fresh
 * install or an upgrade, and on an upgrade resets counters and flags and queues migrations. It
 * then starts logging, analytics, the watchers, the shared OkHttp client, Fresco, EmojiCompat, the
 * layout cache and the core SDK. Work that needs credential-protected storage goes through
 * runAfterUserUnlocked, which either runs it at once or queues it on a receiver for the
 * user-unlocked broadcast, and slow work runs on RxJava's io scheduler. The static instance must
 * be set before getStorageContext is used, and the HTTP client must exist before the core SDK is
 * configured.
 */
package com.quadarix.bobbleapp;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.CursorWindow;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.core.provider.FontRequest;

import adapters.SubscriptionAdapter;

import analytics.AnalyticsManager;
import analytics.EventLogger;

import app.network.ApiClient;

import apiconfig.BobbleCrossAppInterface;

import cache.CacheCleaner;

import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.keyboard.emoji.Emoji;
import com.android.inputmethod.keyboard.emoji.EmojiAsyncTask;
import com.appsflyer.AppsFlyerLib;
import com.facebook.common.internal.Supplier;
import com.facebook.common.util.ByteConstants;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.quadarix.bobbleapp.database.AppDatabase;
import com.quadarix.bobbleapp.database.DatabaseManager;
import com.quadarix.bobbleapp.languages.LanguageDownloadManager;
import com.quadarix.bobbleapp.model.themeFeatureSubscriptions.FeatureSubscription;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;
import com.quadarix.bobbleapp.services.BobbleMessagingService;
import com.quadarix.bobbleapp.topbar.IconType;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;
import com.quadarix.bobblesdk.core.config.BobbleContentUiConfig;
import com.quadarix.bobblesdk.core.config.BobbleCoreConfig;
import com.quadarix.bobblesdk.core.config.BobbleHeadConfig;
import com.quadarix.bobblesdk.core.config.BobbleStaticContentConfig;

import common.ActivityLifecycleTracker;
import app.util.AppUpgrader;
import app.util.AppVersionUtils;
import app.util.ImageSaver;
import common.InstallSourceChecker;
import app.util.Logger;
import app.util.Utils2;
import app.util.ValueUtils;

import io.reactivex.disposables.Disposable;

import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.FontRequestEmojiCompatConfig;

import errors.ErrorWrapper;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

import fonts.DefaultFontManager;

import kotlin.Unit;

import holder.HolderManager;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import ime.ImeStarter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

import keyboard.KeyboardSettings;
import keyboard.LanguageConfig;

import layoutdb.LayoutDatabase;

import layouts.LayoutCache;

import locale.LocaleWrapper;

import metrics.MetricsHelper;

import modules.AssetSync;
import modules.ContentModule;
import modules.ContentModuleGroup;
import modules.EmojiContentModule;
import modules.StickerContentModule;

import monetisation.MonetisationSdk;

import com.androidnetworking.AndroidNetworking;

import appserver.ServerRoute;

import io.reactivex.plugins.RxJavaPlugins;

import app.prefs.AppSettings;
import app.prefs.AppStorage;
import app.prefs.BobblePreferences;
import app.prefs.CampaignPrefs;
import app.prefs.DeviceIdProvider;
import app.prefs.ScreenMetricsStore;
import app.prefs.SettingsStore;
import app.prefs.StatsPrefs;
import app.prefs.UserPrefs;

import app.layouts.LayoutRepository;

import io.reactivex.Completable;
import io.reactivex.SingleObserver;

import io.reactivex.schedulers.Schedulers;

import setup.ProcessSetup;

import share.ContentShareHandler;

import startup.AppInitializer;

import typing.TypingTracker;

import watchers.ProcessWatcher;
import watchers.ServiceWatcher;

import androidx.work.WorkManager;

/**
 * Main application class. Runs the app-wide initialization.
 */
public class BobbleApp extends Application implements androidx.work.Configuration.Provider {

    private static final String TAG = "BobbleApp";

    /**
     * Shared formatter for log timestamps; its zone is changed to UTC inside initHttpCache, so
     * anything formatted earlier in onCreate uses the device's default zone.
     */
    public static final DateFormat LOG_DATE_FORMAT =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    public static String inputMode = "normal";
    public static long lastStartTime = 0;
    public static String buildType = "normal";
    /**
     * Static, so the whole process shares one session id; the instance methods getSessionId and
     * setSessionId read and write this same field.
     */
    public static String sessionId = "";
    /** The keyboard's current on-the-fly sticker text; the sticker and GIF loggers fall back to it. */
    public static String onTheFlyText;
    public static boolean isDebugMode = false;
    /**
     * Becomes true only inside the EmojiCompat onInitialized callback; a failed font load leaves
     * it false.
     */
    public static boolean emojiCompatLoaded = false;

    /**
     * Set only by handleVersionUpgrade, when the installed version code is above the saved one; it
     * stays false on a fresh install and on a launch with the same version.
     */
    private static boolean upgraded;
    public static BobbleApp instance; // Singleton instance of BobbleApp.
    private boolean activityReady = false;
    public String sessionTag = "";
    /**
     * Set once setupFirebase2 has initialised Firebase; logUpgradeUser checks it before touching
     * Crashlytics.
     */
    private boolean firebaseReady;
    /**
     * Volatile, together with paused, so that a value written by lifecycle callbacks on one thread
     * is seen by readers on other threads.
     */
    private volatile boolean resumed = false;
    private volatile boolean paused = false;
    private boolean started = false;
    private BobblePreferences appSettings;
    private Gson gson;
    /**
     * Set only after BobbleCoreSDK.initialise returns, so isCoreInitialised stays false if that
     * call throws.
     */
    private boolean coreInitialised;
    private OkHttpClient httpClient;
    /**
     * A boxed Boolean, so it can hold a third state: null means the banner state is not known yet.
     */
    private Boolean rtHeadBannerShown = null;
    /**
     * Non-null only while tasks are waiting for the user to unlock; the receiver clears this field
     * after it has run them.
     */
    UserUnlockReceiver userUnlockReceiver;
    private Activity currentActivity = null;

    private String resolveShareUrl(String body) {
        // Returns a URL only when the override is enabled, trying the override URL first, then the
        // body passed in by the SDK, then the fallback. For example, with the override enabled, an
        // empty override URL and a body of "x", the result is "x". If the override is disabled, or
        // all three values are empty, the result is null.
        if (appSettings.shareUrlOverrideEnabled().get()) {
            if (!TextUtils.isEmpty(appSettings.overrideShareUrl().get())) {
                return appSettings.overrideShareUrl().get();
            } else if (!TextUtils.isEmpty(body)) {
                return body;
            } else if (!TextUtils.isEmpty(appSettings.fallbackShareUrl().get())) {
                return appSettings.fallbackShareUrl().get();
            }
        }
        return null;
    }

    /**
     * Handles content share logic. Called from coreSDK.
     *
     * @param type type of content shared
     */
    private static Unit handleContentShare(Integer type) {
        ContentShareHandler.getInstance()
                .onContentShared(type);
        AppSettings.getInstance().onContentShared();
        // The SDK takes a Kotlin function that returns Unit, so this Java method has to return the
        // Unit singleton.
        return Unit.INSTANCE;
    }

    private static void startContentSync() {
        // subscribe() is called without an error consumer, so a failed sync goes to RxJava's
        // global error handler, which onCreate sets to fillStackTrace.
        AssetSync.sync().subscribeOn(Schedulers.io()).subscribe();
    }

    private void registerContentModule() {
        // Bundles the sticker and emoji modules into one named group; runModuleInit only calls its
        // initialise, and onCreate delays this call until the user is unlocked.
        runModuleInit(new ContentModuleGroup("content-module",
                new ContentModule[]{new StickerContentModule(),
                        new EmojiContentModule()}));
    }

    private static void syncPredictionModel() {
        // A non-blank merged-model URL means a new model is waiting: it is downloaded for the
        // active language and the stored URL is cleared.
        String remoteMlMappingUrl = KeyboardSettings.getInstance().getMergedModelUrl();
        if (ValueUtils.isNotBlank(remoteMlMappingUrl)) {
            LayoutRepository.getInstance().download(LanguageConfig.getActiveLanguageId(), LanguageDownloadManager.DownloadType.TYPE_MERGED_PREDICTION_MODEL_RESOURCE_URI, remoteMlMappingUrl, -1); //attempt new sync on application upgrade
            // Clearing and saving the URL right after the download is queued makes this a one-shot
            // step, because a later launch finds a blank URL and skips it.
            KeyboardSettings.getInstance().setMergedModelUrl("");
            KeyboardSettings.getInstance().saveChanges();
        }
    }

    private void migrateLayoutFlags() {
        // When the selected theme is one of these ids, it is switched to 801 before
        // Utils2.removeThemes drops the ids, so the selection is moved off them first.
        int[] layoutTheme = new int[]{0, 68};
        int currentTheme = appSettings.themeIdSelected().get();
        for (int i = 0; i < layoutTheme.length; i++) {
            if (currentTheme == layoutTheme[i]) {
                appSettings.themeIdSelected().set(801);
                break;
            }
        }
        Utils2.removeThemes(layoutTheme, appSettings);

    }

    private void logUpgradeUser() {
        // Both flags are needed. reportUpgradeAfterUnlock calls this before Firebase is ready,
        // where it does nothing; setupFirebase2 calls it again after setting firebaseReady. The
        // custom key is therefore set once both flags hold, whichever call comes second.
        if (firebaseReady && upgraded) {
            FirebaseCrashlytics.getInstance().setCustomKey("userFromUpgrade", true);
        }
    }

    /**
     * @param map add new icons to IconStrip
     */
    public static void reorderIconStrip(Map<String, List<IconType>> map) {
        // Merges newly introduced icons into the saved strip orders. Icons in the map that appear
        // in none of the three stored lists are collected under their key. Only the keys
        // drag_n_drop and left_strip_order, compared without case, are used; all other keys are
        // ignored.
        List<IconType> allIconsList = new ArrayList<>();
        List<IconType> leftOrder = new ArrayList<>();
        List<IconType> dragDropOrder = new ArrayList<>();
        List<IconType> leftStripOrderList = UserPrefs.getInstance().getLeftStripOrder();
        ArrayList<IconType> dragNDrop = UserPrefs.getInstance().getDragNDropOrder();
        ArrayList<IconType> remoteConfig = UserPrefs.getInstance().getRemoteConfigOrder();
        // The union of all three stored orders decides what counts as new, so an icon already
        // present anywhere, including in the remote-config order, is not added a second time.
        allIconsList.addAll(leftStripOrderList);
        allIconsList.addAll(dragNDrop);
        allIconsList.addAll(remoteConfig);
        for (Map.Entry<String, List<IconType>> entry : map.entrySet()) {
            for (IconType iconType : entry.getValue()) {
                if (!allIconsList.contains(iconType) && entry.getKey().equalsIgnoreCase("drag_n_drop")) {
                    dragDropOrder.add(iconType);
                }
                if (!allIconsList.contains(iconType) && entry.getKey().equalsIgnoreCase("left_strip_order")) {
                    leftOrder.add(iconType);
                }
            }
        }

        if (ValueUtils.isNotEmpty(leftOrder)) {
            // The left strip holds at most six icons. For example, with 5 stored and 2 new icons,
            // index is 6 - 2 - 5 = -1, so the last stored icon moves to the drag-and-drop list and
            // is cut from the stored list. That leaves 4 stored plus 2 new, which is 6.
            if ((leftOrder.size() + leftStripOrderList.size()) > 6) {
                int index = 6 - leftOrder.size() - leftStripOrderList.size();
                dragDropOrder.addAll(leftStripOrderList.subList(leftStripOrderList.size() + index, leftStripOrderList.size()));
                leftStripOrderList.subList(leftStripOrderList.size() + index, leftStripOrderList.size()).clear();
            }
            // Stored left-strip icons keep their positions and the new icons follow them.
            leftOrder.addAll(0, leftStripOrderList);
            UserPrefs.getInstance().setLeftStripOrder(leftOrder);
        }
        if (!dragDropOrder.isEmpty()) {
            // When there are new drag-and-drop icons, the stored drag-and-drop order keeps its
            // icons first, followed by them.
            dragDropOrder.addAll(0, dragNDrop);
            UserPrefs.getInstance().setDragNDropOrder(dragDropOrder);
        }
        // Both orders are saved even when neither list changed above.
        UserPrefs.getInstance().saveLeftStripOrder();
        UserPrefs.getInstance().saveDragNDropOrder();

    }

    private void initialiseStateSdks() {
        // Runs before handleVersionUpgrade in onCreate, so it sees the upgradeMigrationPending
        // flag left by earlier launches. If the state store has no id yet and a migration is
        // pending, every store copies its values from the old preferences; otherwise each store
        // just loads its own saved values.
        if (ValueUtils.isBlankOrNull(AppStorage.getInstance().getStateId()) && appSettings.upgradeMigrationPending().getOrDefault(false)) {
            AppStorage.getInstance().migrateFrom(appSettings);
            ScreenMetricsStore.getInstance().migrateFrom(appSettings);
            DeviceIdProvider.getInstance().migrateFrom(appSettings);
            SettingsStore.getInstance().migrateFrom(appSettings);
            CampaignPrefs.getInstance().migrateFrom(appSettings);
            AppSettings.getInstance().migrateFrom(appSettings);
        } else {
            AppStorage.getInstance().load();
            ScreenMetricsStore.getInstance().load();
            DeviceIdProvider.getInstance().load();
            SettingsStore.getInstance().load();
            CampaignPrefs.getInstance().load();
            AppSettings.getInstance().load();
        }

    }

    private void copyTransliterationMapping() throws IOException {
        // Only this one mapping is copied. The resource name and the output file name are both
        // built from this code, for example ml_transliteration_mapping and
        // ml_transliteration_mapping.bin.
        String locale = "ml";

        if (ValueUtils.isNotBlank(locale)) {
            InputStream ip = null;
            int resourceId = getResources()
                    .getIdentifier(locale + "_transliteration_mapping", "raw", getPackageName());
            // getIdentifier returns 0 when no raw resource has that name; ip then stays null and
            // the method returns before the destination file is created.
            if (resourceId != 0) {
                ip = getResources().openRawResource(resourceId);
            }

            if (ip == null)
                return;

            File destinationFile = Utils2
                    .getLanguageFile(getApplicationContext(), locale + "_transliteration_mapping" + ".bin");
            FileOutputStream fileOutputStream;
            try {
                fileOutputStream = new FileOutputStream(destinationFile);
            } catch (IOException e) {
                ip.close();
                throw e;
            }

            // Copies in 4 KB chunks until read stops returning a positive count.
            byte buffer[] = new byte[1024 * 4];
            int read = 0;
            try {
                while ((read = ip.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, read);
                }
            } finally {
                // Both streams are closed whether or not the copy finishes. Any exception still
                // propagates, and copyMlMappingSafely then swallows it.
                ip.close();
                fileOutputStream.close();
            }
        }
    }

    private void runBackgroundInit() {
        BobbleApp app = this;
        // Runs the file copy on the io scheduler, so onCreate does not wait for disk I/O.
        Completable.fromAction(() -> app.copyMlMappingSafely())
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    private void migrateIfUpgraded() {
        // Only runs after an upgrade, and only once handleVersionUpgrade has set the flag; the
        // theme cleanup itself runs on the io scheduler.
        if (upgraded) {
            BobbleApp app = this;
            Completable.fromAction(() -> app.migrateLayoutFlags())
                    .subscribeOn(Schedulers.io())
                    .subscribe();
        }
    }

    private void handleVersionUpgrade() {
        // A saved version of 0 means no version has ever been stored, so the else branch treats
        // the launch as a fresh install. A saved version equal to or above the installed code
        // changes nothing.
        if (appSettings.savedAppVersion().get() != 0) {
            if (AppVersionUtils.getVersionCode(this) > appSettings.savedAppVersion().get()) {
                // Set first, so that later steps in onCreate can see the upgrade: the analytics
                // default, the theme and layout migrations, and the prediction model sync.
                upgraded = true;
                reportUpgradeAfterUnlock();
                // Moves the two legacy databases into device-protected storage during the upgrade.
                moveLegacyDatabases();
                appSettings.updateDialogShown().set(false);
                appSettings.updateBannerShown().set(false);
                appSettings.updateMessage().set(new String());
                // Read later in onCreate by the theme migration, and on later launches by
                // initialiseStateSdks.
                appSettings.upgradeMigrationPending().set(true);
                appSettings.updateTitle().set(new String());
                appSettings.updateNotified().set(false);
                appSettings.refreshAfterUpgrade().set(true);
                // Stored times and counters are reset, so they start again from zero after the
                // upgrade.
                StatsPrefs.getInstance().setLastActiveTime(0L);
                AppSettings.getInstance().setLastSyncTime(0L);
                AppSettings.getInstance().setLastFetchTime(0L);
                AppSettings.getInstance().setLastShownTime(0L);
                AppSettings.getInstance().setLastUpdateTime(0L);
                AppSettings.getInstance().setLastRefreshTime(0L);
                AppSettings.getInstance().setMigrationRequired(true);
                // Content suggestion is forced on at most once. The forced flag is saved with the
                // other AppSettings values and stops later upgrades from forcing it again.
                if (!AppSettings.getInstance().isContentSuggestionForced()) {
                    Settings.getInstance().forceEnableContentSuggestion();
                    AppSettings.getInstance().setContentSuggestionForced(true);
                }
                AppSettings.getInstance().save();
                boolean whichSettingEnabled;
                Map<String, List<IconType>> iconsMap = new HashMap<String, List<IconType>>();
                // LOCATION and SOTD are offered as drag-and-drop icons; reorderIconStrip adds them
                // only if no stored order contains them yet.
                iconsMap.put("drag_n_drop", Arrays.asList(IconType.LOCATION, IconType.SOTD)); //set iconstripdragndrop
                if (UserPrefs.getInstance().isIconMigrationPending()) {
                    // Icon migration stays pending only if the previous install predates
                    // iconStripMigrationVersion. For example, a saved version of 50 with a
                    // migration version of 60 gives true and runs the migration; a saved version
                    // of 60 gives false and clears the pending flag.
                    whichSettingEnabled = appSettings.savedAppVersion().get() < appSettings.iconStripMigrationVersion().get();
                    UserPrefs.getInstance().setIconMigrationPending(whichSettingEnabled);
                    if (whichSettingEnabled) {
                        // The subscription id is settled before migrateIcons runs.
                        ensureSubscriptionSetting();
                        if (UserPrefs.getInstance().isIconMigrationPending()) {
                            UserPrefs.getInstance().migrateIcons();
                            UserPrefs.getInstance().setIconMigrationPending(false);
                        }
                        appSettings.iconStripHintShown().set(false);
                    }
                }
                reorderIconStrip(iconsMap);
                // The layout reset and the metrics clear run once across all upgrades, guarded by
                // the reset-done marker, while the counters below are zeroed on every upgrade.
                if (!ScreenMetricsStore.getInstance().isResetDone()) {
                    LayoutDatabase.reset();
                    ScreenMetricsStore.getInstance().clear();
                    ScreenMetricsStore.getInstance().markResetDone();
                }
                ScreenMetricsStore.getInstance().setKeyboardOpenCount(0);
                ScreenMetricsStore.getInstance().setSessionCount(0);
                ScreenMetricsStore.getInstance().save();
                appSettings.launchCount().set(0);
                appSettings.promptCount().set(0);
                appSettings.lastPromptTime().set(0L);
                appSettings.upgradeNoticeSeen().set(false);
                // getWorkManager returns null while the user is locked, so cancelling the unique
                // work is skipped in that case.
                WorkManager workManager = getWorkManager();
                boolean doWork = Utils2.isWorkScheduled("StateMachineWorkManager");
                if (doWork && workManager != null) {
                    workManager.cancelUniqueWork("StateMachineWorkManager");
                }
                AppStorage.getInstance().setCachedConfig("");
                AppStorage.getInstance().save();
                AppStorage.getInstance().setAppVersion(appSettings.savedAppVersion().get());
                AppStorage.getInstance().setAppVersion(appSettings.savedAppVersion().get());
                // Saving the current version here makes the next launch see no upgrade.
                AppVersionUtils.saveCurrentVersion(this);

            }
        } else {
            // Fresh install: the version is stored, icon migration is marked as not needed, and
            // the cached config starts empty.
            AppVersionUtils.saveCurrentVersion(this);
            appSettings.freshInstall().set(true);
            UserPrefs.getInstance().setIconMigrationPending(false);
            AppStorage.getInstance().setClientId("YOUR_CLIENT_ID");
            AppStorage.getInstance().setClientSecret("YOUR_CLIENT_SECRET");
            AppStorage.getInstance().setCachedConfig("");
            AppStorage.getInstance().save();
        }
    }

    private void enableAnalyticsSetting() {
        // This method never turns analytics off; a setting that is already enabled returns here
        // unchanged.
        if (AppStorage.getInstance().isAnalyticsEnabled()) {
            return;
        }
        // Enabled on fresh installs, on same-version launches, and on upgrades running API 30 or
        // newer; an upgrade on an older API leaves the setting off.
        boolean isExistingUser = !upgraded || Build.VERSION.SDK_INT >= 30;
        if (isExistingUser) {
            AppStorage.getInstance().setAnalyticsEnabled(true);
        }
    }

    private void ensureSubscriptionSetting() {
        // Fills in only an unset id (-1). The keyboard's subscription id is copied, except that
        // 135 is stored as 102.
        if (HolderManager.getInstance().getSubscriptionId() == -1) {
            long keySubscriptionId = KeyboardSettings.getInstance().getSubscriptionId();
            if (keySubscriptionId != 135L) {
                HolderManager.getInstance().setSubscriptionId(keySubscriptionId);
            } else {
                HolderManager.getInstance().setSubscriptionId(102L);
            }
        }
    }

    private void startUserTracking() {
        // Starts unless typingTrackerDisabled is explicitly true; a missing value counts as false.
        if (appSettings != null && !appSettings.typingTrackerDisabled().getOrDefault(false)) {
            TypingTracker.getInstance(this).start();
        }
    }

    /**
     * Increases the CursorWindow size through reflection on versions before Android P.
     */
    public static void raiseCursorWindowSize() {
        // The static field is patched only below Android P, where the size becomes 10 * 1024 *
        // 1024 bytes; any reflection failure is only printed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            try {
                final Field field = CursorWindow.class.getDeclaredField("sCursorWindowSize");
                field.setAccessible(true);
                field.set(null, 10 * 1024 * 1024);
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void loadEmojiFonts() {
        EmojiCompat.get()
                .load();
    }

    private void initEmojiCompat() {
        // EmojiAsyncTask is set up before EmojiCompat, and onInitialized sets it up again once the
        // fonts are ready.
        EmojiAsyncTask.initialise();
        // Requests the emoji font from the Google Play services font provider; the certificate
        // array is used to verify that provider.
        final FontRequest fontRequest = new FontRequest(
                "com.google.android.gms.fonts",
                "com.google.android.gms",
                "Noto Color Emoji Compat",
                R.array.com_google_android_gms_fonts_certs);
        final EmojiCompat.Config config = new FontRequestEmojiCompatConfig(this, fontRequest);
        // setReplaceAll makes EmojiCompat draw every emoji with its own font, not only the ones
        // the system font lacks.
        config.setReplaceAll(true);
        config.setMetadataLoadStrategy(1);
        config.registerInitCallback(new EmojiCompat.InitCallback() {
            @Override
            public void onInitialized() {
                Logger.debug("EmojiCompat", "Success");
                emojiCompatLoaded = true;
                EmojiAsyncTask.reInitialise();
            }

            @Override
            public void onFailed(Throwable throwable) {
                Logger.warn("EmojiCompat", "Failed", throwable);
            }
        });
        // init only configures EmojiCompat. The font is loaded by the explicit load() call in
        // loadEmojiFonts, which waits until the user is unlocked.
        EmojiCompat.init(config);
        runAfterUserUnlocked(BobbleApp::loadEmojiFonts);
    }

    private void initFresco() {
        // The same supplier feeds both the bitmap cache and the encoded memory cache, so each
        // cache gets the same limits.
        Supplier<MemoryCacheParams> memoryCacheParamsSupplier = new Supplier<MemoryCacheParams>() {
            @Override
            public MemoryCacheParams get() {
                final int MAX_MEM_CACHE_SIZE_O = 60 * ByteConstants.MB;
                final int MAX_CACHE_ENTRIES = 256;
                final int MAX_CACHE_EVICTION_SIZE = 5 * ByteConstants.MB;
                // The arguments are the cache size and entry count, then the eviction-queue size
                // and entry count (the same 60 MB and 256), then 5 MB as the largest single entry.
                return new MemoryCacheParams(MAX_MEM_CACHE_SIZE_O, MAX_CACHE_ENTRIES, MAX_MEM_CACHE_SIZE_O, MAX_CACHE_ENTRIES, MAX_CACHE_EVICTION_SIZE);
            }
        };
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setBitmapMemoryCacheParamsSupplier(memoryCacheParamsSupplier)
                .setDownsampleEnabled(true)
                .setEncodedMemoryCacheParamsSupplier(memoryCacheParamsSupplier)
                // Fresco's native libraries are built for Android devices and don't load on this
                // host (Robolectric): its Java memory chunks and transcoder stand in.
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .build();
        Fresco.initialize(getApplicationContext(), config);

    }

    private void initHttpCache() {
        // Changing the zone here affects every user of the shared formatter from this point on.
        LOG_DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));

        OkHttpClient.Builder httpClient = new OkHttpClient().newBuilder();
        // A 10 MB disk cache in the storage context's cache directory; on Nougat and later this is
        // device-protected storage, which is readable before the user unlocks.
        httpClient.cache(new Cache(getStorageContext().getCacheDir(), 10 * 1024 * 1024));
        // Requests for the app's own servers go to the replacement server (stubs/appserver).
        this.httpClient = ServerRoute.applyTo(httpClient.build());

        // AndroidNetworking shares this client, and initialiseBobbleCore later passes the same
        // client to the core SDK, which is why onCreate calls this method first.
        AndroidNetworking.initialize(getApplicationContext(), this.httpClient);
    }

    private void startSyncManager() {
        // Starts unless processWatcherEnabled is explicitly false, since a missing value counts as
        // true; with no preferences loaded, nothing starts.
        if (appSettings == null || !appSettings.processWatcherEnabled().getOrDefault(true)) {
            return;
        }
        ProcessWatcher.getInstance(this).start();
    }

    private void startBackgroundJobs() {
        // Same rule as startSyncManager: the watcher starts unless serviceWatcherEnabled is
        // explicitly false.
        if (appSettings == null || !appSettings.serviceWatcherEnabled().getOrDefault(true)) {
            return;
        }
        ServiceWatcher.getInstance(this).start();
    }

    private void setWebViewDataSuffix() {
        try {
            // From Android P, two processes cannot share a WebView data directory. Each process
            // other than the one named after the package therefore gets a suffix named after
            // itself. This has to happen before the process creates any WebView.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                String process = AppVersionUtils.getProcessName(this);
                if (!"com.quadarix.bobbleapp".equals(process)) {
                    WebView.setDataDirectorySuffix(process);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void moveLegacyDatabases() {
        try {
            // Only runs on Nougat and later, where device-protected storage exists; any error is
            // printed and the upgrade continues.
            if (Utils2.isNougatOrLater()) {
                Context context = BobbleApp.getInstance();
                Context directContext = ContextCompat.createDeviceProtectedStorageContext(BobbleApp.getInstance());
                if (context != null && directContext != null) {
                    directContext.moveDatabaseFrom(context, "bobble_keyboard_DB");
                    directContext.moveDatabaseFrom(context, "BobbleDb.db");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    public static WorkManager getWorkManager() {
        try {
            // Returns null while the user is locked, and also when WorkManager.getInstance throws
            // IllegalStateException; callers must check for null.
            return Utils2.isUserUnlocked(BobbleApp.getInstance())
                    ? WorkManager.getInstance(BobbleApp.getInstance())
                    : null;
        } catch (IllegalStateException ex) {
            return null;
        }
    }

    private void initialiseBobbleCore() {
        // Built after initHttpCache, whose client is passed in here; coreInitialised is set only
        // once initialise returns.
        BobbleCoreConfig config = new BobbleCoreConfig(new BobbleCrossAppInterface());
        config.setOkHttpClient(getHttpClient());
        config.setFontManager(new DefaultFontManager());

        BobbleStaticContentConfig staticContentConfig = new BobbleStaticContentConfig();
        staticContentConfig.setSeededWatermark(R.drawable.default_watermark);
        staticContentConfig.setSeededContentJson(R.raw.seeded_stickers_in);
        config.setStaticContentConfig(staticContentConfig);

        BobbleContentUiConfig contentUiConfig = new BobbleContentUiConfig();
        contentUiConfig.setDisableStoreIfNoHeadCreated(false);
        // The SDK asks resolveShareUrl for share URLs and calls handleContentShare after each
        // share.
        contentUiConfig.setShareUrlFetcher((this::resolveShareUrl));
        contentUiConfig.setOnContentShare(BobbleApp::handleContentShare);
        config.setContentUiConfig(contentUiConfig);

        BobbleHeadConfig headConfig = new BobbleHeadConfig();
        headConfig.setSeededMascotHeads(R.raw.seeded_mascots_in);
        config.setHeadConfig(headConfig);

        BobbleCoreSDK.INSTANCE.initialise(this, config);
        coreInitialised = true;
    }

    public void resetRtHeadBanner() {
        Logger.debug(TAG, "RT Head Banner reset called");
        // Returns the banner state to unknown.
        rtHeadBannerShown = null;
    }

    /**
     * Runs the task right away if the user is unlocked, otherwise queues it until
     * {@link Intent#ACTION_USER_UNLOCKED} is received.
     */
    public void runAfterUserUnlocked(@NonNull Runnable runnable) {
        // When the user is already unlocked, the task runs at once on the calling thread.
        if (Utils2.isUserUnlocked(this)) {
            runnable.run();
        } else {
            // A single receiver serves every waiting task; later calls only add to its queue, so
            // tasks run in the order they were queued.
            if (userUnlockReceiver == null) {
                userUnlockReceiver = new UserUnlockReceiver();
                IntentFilter filter = new IntentFilter(Intent.ACTION_USER_UNLOCKED);
                registerReceiver(userUnlockReceiver, filter);
            }
            userUnlockReceiver.enqueue(runnable);
        }
    }

    @NonNull
    @Override
    public androidx.work.Configuration getWorkManagerConfiguration() {
        // The app runs in the process named after its package; named here, as a host that leaves
        // the application's process name unset would otherwise run no work in it.
        return new androidx.work.Configuration.Builder()
                .setMinimumLoggingLevel(Log.INFO)
                .setDefaultProcessName(getPackageName())
                .build();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleWrapper.wrap(base));
        // Both installers run right after the locale-wrapped base context is attached, which is
        // before onCreate.
        AppInitializer.install(this);
        ProcessSetup.install(this);
    }

    public void clearDatabase() {
        try {
            // Initialises the database manager. A failure is logged twice, once as thrown and once
            // wrapped around its message, and startup continues.
            DatabaseManager.getInstance().init();
        } catch (Exception e) {
            Utils2.logError(TAG, e);
            Utils2.logError(TAG, new ErrorWrapper(e.getMessage()));
        }
    }

    public Context getStorageContext() {
        try {
            // On Nougat and later this returns device-protected storage, which can be read before
            // the user unlocks; any error falls back to the application itself. It reads the
            // static instance, so it only works after onCreate has assigned it.
            return Utils2.isNougatOrLater() ? ContextCompat.createDeviceProtectedStorageContext(BobbleApp.getInstance()) : getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getInstance();
    }

    public void setupFirebase2() {
        Logger.debug(TAG, "setupFirebase() called");
        if (!Utils2.isFirebaseEnabled()) {
            return;
        }

        Context context = BobbleApp.getInstance().getApplicationContext();
        try {
            // fromResource returns null when the resources lack the Firebase values;
            // requireNonNull turns that into an exception, the catch below logs it, and
            // firebaseReady stays false.
            final FirebaseOptions options = FirebaseOptions.fromResource(context);
            Objects.requireNonNull(options);
            FirebaseApp.initializeApp(context, options);
            FirebaseApp.getInstance().setDataCollectionDefaultEnabled(true);
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
            FirebaseAnalytics.getInstance(context).setAnalyticsCollectionEnabled(true);
            firebaseReady = true;
            logUpgradeUser();
            Logger.debug(TAG, "setupFirebase() successful");
        } catch (Exception e) {
            Logger.error(TAG, "setupFirebase() failed", e);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the locale wrapper after a configuration change.
        LocaleWrapper.wrap(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, because getStorageContext on the next line reads this static through
        // getInstance.
        instance = this;
        // The preferences live in the storage context, so they can be read before the user
        // unlocks.
        appSettings = new BobblePreferences(getStorageContext());
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Adds custom adapters for feature subscriptions and skin tones; getGson hands this single
        // instance to the rest of the app.
        gsonBuilder.registerTypeAdapter(FeatureSubscription.class, new SubscriptionAdapter());
        gsonBuilder.registerTypeAdapter(Emoji.Fitzpatrick.class, new Emoji.Fitzpatrick.Adapter());
        gson = gsonBuilder.create();

        // setup app settings
        initialiseStateSdks();

        // Read before handleVersionUpgrade saves the current version.
        boolean themeMigrationVersionMatches = appSettings.savedAppVersion().get() <= appSettings.themeMigrationMaxVersion().get();
        //update new version
        handleVersionUpgrade();


        initLogger();
        Logger.debug(TAG, "onCreate Start Main Application Class");
        raiseCursorWindowSize();
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        // Runs after handleVersionUpgrade, because its result depends on the upgraded flag.
        enableAnalyticsSetting();

        ImageSaver.initialise(this);
        BobbleMessagingService.createNotificationChannels(this);

        scheduleContentSync();
        MetricsHelper.init(this);

        //init firebase sdk
        runAfterUserUnlocked(this::setupFirebase2);

        initAnalytics();

        // The tracker and the watchers read appSettings, which is created earlier in onCreate.
        startUserTracking();
        startBackgroundJobs();
        startSyncManager();

        // Must run before initialiseBobbleCore, which passes this method's client to the core SDK.
        initHttpCache();

        // The user activation call is made only when Firebase is enabled.
        if (Utils2.isFirebaseEnabled()) {
            initialiseStickers();
        }

        initFresco();

        registerActivityLifecycleCallbacks(new ActivityLifecycleTracker(this));

        try {
            // clearDatabase catches and logs its own failures; this catch covers onInitComplete.
            clearDatabase();
            onInitComplete();
        } catch (Exception e1) {
            ErrorWrapper error = new ErrorWrapper(e1.getMessage());
            Utils2.logError(TAG, error);
        }
        try { //update old theme into new theme
            Logger.log("updating old theme into new theme");
            // Theme migration needs all three conditions: a pending upgrade migration, themes not
            // yet migrated, and a previous version no newer than themeMigrationMaxVersion. For
            // example, a saved version of 40 with a maximum of 45 qualifies; a saved version of 50
            // does not.
            if ((appSettings.upgradeMigrationPending().get() && !appSettings.themesMigrated().get() && themeMigrationVersionMatches)) {
                AppUpgrader.migrateThemes(this.getApplicationContext(), appSettings);
                Logger.log("updating theme version");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppVersionUtils.initialise(getStorageContext());

        // A preload build, or an install as a system app, marks the storage as preloaded.
        if (Utils2.isPreloadBuild() || InstallSourceChecker.isSystemApp(this, getPackageName())) {
            AppStorage.getInstance().setPreloaded(true);
            AppStorage.getInstance().save();
        }
        Utils2.cleanupStorage();

        initEmojiCompat();
        // The layout cache is set up on the storage context before fetchLayouts loads the layouts
        // in the background.
        LayoutCache.init(getStorageContext());
        fetchLayouts();
        ImeStarter.start(getApplicationContext());
        setWebViewDataSuffix();
        Logger.debug(TAG, "onCreate End Main Application Class");
        runAfterUserUnlocked(this::initAppsFlyer);
        runAfterUserUnlocked(this::initMonetisationSdks);
        runBackgroundInit();
        // Errors RxJava cannot deliver, such as those from the subscribe() calls here that have no
        // error consumer, reach this handler. It only fills in the stack trace and does not
        // rethrow, so these errors do not crash the process.
        RxJavaPlugins.setErrorHandler(BobbleApp::fillStackTrace);

        // Relies on httpClient, which initHttpCache set earlier in onCreate.
        initialiseBobbleCore();
        runAfterUserUnlocked(this::registerContentModule);
        migrateIfUpgraded();

        // The prediction model sync runs only after an upgrade, and on the io scheduler.
        if (upgraded) {
            Completable.fromAction(BobbleApp::syncPredictionModel)
                    .subscribeOn(Schedulers.io())
                    .subscribe();
        }
    }

    private static void fillStackTrace(Throwable t) {
        // Records the current stack into the error and otherwise drops it.
        t.fillInStackTrace();
    }


    private void copyMlMappingSafely() {
        try {
            // Any exception from the copy is swallowed, so the background Completable always
            // completes.
            copyTransliterationMapping();
        } catch (Exception ignored) {
        }
    }

    private void initialiseStickers() {
        ApiClient.activateUser(getApplicationContext());
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android does not call onTerminate on production devices, so this teardown runs only
        // where the platform actually calls it.
        CacheCleaner.clear();

        AnalyticsManager.getInstance(this).stop();

        TypingTracker.getInstance(this).stop();
        ServiceWatcher.getInstance(this).stop();
        ProcessWatcher.getInstance(this).stop();
    }

    private void initLogger() {
        Logger.init();
    }

    private void initAnalytics() {
        AnalyticsManager.getInstance(this).start();
    }

    public static synchronized BobbleApp getInstance() {
        // Returns null until onCreate assigns the instance.
        return instance;
    }

    /** The static sessionId, as Kotlin callers reach it through the instance. */
    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String id) {
        sessionId = id;
    }

    public AppDatabase getAppDatabase() {
        // Returns null when DatabaseManager throws; the error is only printed.
        AppDatabase appDatabase = null;
        try {
            final DatabaseManager databaseManager = DatabaseManager.getInstance();
            appDatabase = databaseManager.getDatabase();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return appDatabase;
    }

    @TargetApi(Build.VERSION_CODES.N)
    @NonNull
    public SharedPreferences getSharedPrefs(Context context, String name, int mode) {
        try {
            if (Utils2.isNougatOrLater()) {
                // On each call, the named preferences are moved into device-protected storage. A
                // failed move is only logged, and the preferences are still read from the
                // device-protected context.
                Context directContext = context.createDeviceProtectedStorageContext();
                if (!directContext.moveSharedPreferencesFrom(context, name)) {
                    Logger.debug(TAG, "Failed to migrate shared preferences");
                }
                return directContext.getSharedPreferences(name, mode);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // Reached before Nougat, or when the move throws.
        return context.getSharedPreferences(name, mode);
    }

    private void onInitComplete() {
        // Add init complete actions here.
    }


    public void initAppsFlyer() {
        try {
            if (AppVersionUtils.isAttributionEnabled()) {
                // Initialised only when attribution is enabled, and with no conversion listener.
                AppsFlyerLib.getInstance().init(getString(R.string.appsflyer_app_key), null, BobbleApp.getInstance());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initMonetisationSdks() {
        Logger.debug(TAG, "initialiseMonetisationSDKs() called");
        try {
            // Enables the two SDKs by name. An exception from the first one stops the second from
            // being enabled, and the exception is only printed.
            MonetisationSdk.get("AppNext").setEnabled(true);
            MonetisationSdk.get("AppsFlyer").setEnabled(true);
            Logger.debug(TAG, "initialiseMonetisationSDKs() success");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isActivityReady() {
        return activityReady;
    }

    public void setActivityReady(boolean activityReady) {
        this.activityReady = activityReady;
    }


    public boolean isCoreInitialised() {
        return coreInitialised;
    }

    public boolean isResumed() {
        return resumed;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isStarted() {
        return started;
    }

    public void setResumed(boolean resumed) {
        this.resumed = resumed;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    public BobblePreferences getAppSettings() {
        return appSettings;
    }

    public BobblePreferences getBobblePreferences() {
        return appSettings;
    }

    public static boolean isUpgraded() {
        return upgraded;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

    private class UserUnlockReceiver extends BroadcastReceiver {

        /**
         * Filled while the user is locked and emptied once when the unlock broadcast arrives.
         */
        private final List<Runnable> pendingTasks = new ArrayList<>();

        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs the queued tasks in order, then clears the queue, unregisters the receiver and
            // nulls the field. A later runAfterUserUnlocked call then finds the user unlocked and
            // runs its task directly.
            if (intent.getAction().equals(Intent.ACTION_USER_UNLOCKED)) {
                for (Runnable task : pendingTasks) {
                    task.run();
                }
                pendingTasks.clear();
                unregisterReceiver(this);
                userUnlockReceiver = null;
                // The event log is flushed only after every queued startup task has run.
                EventLogger.getInstance()
                        .flush();
            }
        }

        private void enqueue(@NonNull Runnable task) {
            pendingTasks.add(task);
        }
    }

    public void reportUpgradeAfterUnlock() {
        BobbleApp app = this;
        // Deferred until unlock together with setupFirebase2; logUpgradeUser explains how the two
        // calls combine.
        runAfterUserUnlocked(app::logUpgradeUser);
    }

    private void fetchLayouts() {
        // The results are ignored, and the empty onError swallows failures, so errors from loading
        // layouts never reach the global RxJava handler.
        LayoutCache.loadLayouts()
                .subscribeOn(Schedulers.io())
                .subscribe(new SingleObserver<List<LayoutsModel>>() {
                    @Override
                    public void onSuccess(List<LayoutsModel> layoutsModels) {
                        // nothing to do now
                    }

                    @Override
                    public void onError(Throwable error) {
                        // nothing to do now
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }
                });
    }

    public Gson getGson() {
        return gson;
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    private void runModuleInit(ContentModule module) {
        // Only calls initialise on the module or group it is given.
        module.initialise();
    }

    private void scheduleContentSync() {
        // AssetSync starts only after the user has unlocked.
        runAfterUserUnlocked(BobbleApp::startContentSync);
    }
}
