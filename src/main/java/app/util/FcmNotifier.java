/*
 * Turns incoming push-message bundles into system notifications and a few silent background
 * actions. handleNotification is the entry point: it checks the user's on/off preference, then
 * routes by the bundle's category. Some categories go to a download helper that fetches a picture
 * and hands the bitmap, or null on failure, to a builder that posts under a fixed notification id.
 * Others do direct work such as storing an access token or triggering a sync. Two flows build
 * their own images: the auto-theme flow composites a local photo under a keyboard image on an I/O
 * thread, and the story-of-the-day flow picks a story from the database on a single-thread
 * executor, limited by daily and total show counts, with the static currentIndex carrying the
 * picker's choice to the posted notification.
 */
package app.util;

import prefs.PromptCounter;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.graphics.drawable.DrawableKt;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.dictionarypack.LocaleUtils;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.activities.MainActivity;
import com.quadarix.bobbleapp.database.Preference;
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB;
import com.quadarix.bobbleapp.services.NotificationBroadcastReceiver;
import com.quadarix.bobbleapp.storyOfTheDay.views.StoryOfTheDayActivity;
import com.quadarix.bobblesdk.core.utils.ContextUtils;

import app.prefs.AppUsageStore;
import app.prefs.StatsPrefs;
import app.repository.PreferencesRepository;
import app.contacts.AnalyticsTracker;
import app.network.ApiClient;
import app.network.ErrorResponseHandler;
import com.androidnetworking.error.ANError;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.threads.AppExecutors;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.BitmapRequestListener;
import kotlin.Pair;
import stories.StoryData;
import dortator.DortaTorHelper;
import languages.KeyboardLanguageManager;
import app.util.AnimationTypes.LogLevel;
import com.quadarix.bobblesdk.core.utils.BitmapUtils;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import static sotd.SotdTracker.trackNotificationShown;
import static com.quadarix.bobblesdk.core.utils.BitmapUtils.cropCenter;
import static com.quadarix.bobblesdk.core.utils.BitmapUtils.decodeAndCrop;
import static com.quadarix.bobblesdk.core.utils.BitmapUtils.loadStoryBitmap;
import static app.util.UiUtils.intDpToPx;
import static app.util.ValueUtils.isBlankOrNull;
import static app.util.ValueUtils.isListEmpty;
import static app.util.ValueUtils.isNotBlank;

/**
 * Every member is static and the private constructor below blocks instantiation. Notification work
 * enters through handleNotification or one of the public story-of-the-day methods.
 */
public class FcmNotifier {

    /**
     * Serves two purposes: it tags every image download started here, and it prefixes the error
     * logs written when a download fails.
     */
    private static final String logTag = FcmNotifier.class.getSimpleName() + " FCM";
    /**
     * Position of the chosen story in the priority-sorted list. pickNextNotificationItem writes it
     * and the story notification then receives it as currentShownIndex. It is package-visible and
     * not synchronized, so correct values depend on the pick and the post running one after the
     * other on the same executor thread.
     */
    static int currentIndex = 0;



    /**
     * Downloads the theme preview and posts the theme notification in both outcomes. Success
     * passes the bitmap; failure passes null for a text-only notification. A broken image URL
     * therefore never suppresses the notification, it only drops the picture.
     */
    private static void loadImageAndShowThemeNotification(final Context context,
                                                         final String shortMessage,
                                                         final String longMessage,
                                                         final String url,
                                                         final long id,
                                                         final String landing,
                                                         final String notificationId) {
        // The image is requested at high priority and decoded as ARGB_8888. Nothing is posted
        // until one of the two callbacks below runs.
        AndroidNetworking.get(url)
                .setTag(logTag)
                .setPriority(Priority.HIGH)
                .setBitmapConfig(Bitmap.Config.ARGB_8888)
                .setBitmapMaxWidth(0)
                .setBitmapMaxHeight(0).build()
                .getAsBitmap(new BitmapRequestListener() {
                    @Override
                    public void onError(ANError e) {
                        // The failure is logged before falling back, so a broken image stays
                        // visible in logs even though the user still gets a text notification.
                        ErrorResponseHandler.logErrorResponse(e, logTag + ": Notification Image");
                        showThemeNotification(context, shortMessage, longMessage, id, null, landing, notificationId);

                    }

                    @Override
                    public void onResponse(Bitmap response) {
                        showThemeNotification(context, shortMessage, longMessage, id, response, landing, notificationId);

                    }
                });

    }
    /**
     * Builds a photo-theme preview from the image path in the bundle and, if that succeeds, posts
     * the auto-theme notification. A missing or blank latestImagePath returns at once, with no
     * notification and no stored timestamp.
     */
    private static void createAutoThemeImage(final Context context,Bundle bundle){
        try {
            final String latestImagePath = bundle.getString("latestImagePath", "");
            if (isBlankOrNull(latestImagePath)) {
                return;
            }
            // Holds the one subscription of this call so either terminal callback can dispose it.
            // It is local, so concurrent calls do not share it.
            final CompositeDisposable disposables = new CompositeDisposable();
            // The bitmap decoding, processing and file writing run in this callable on an I/O
            // thread. The result is delivered to the observer on the main thread, where the
            // notification is built.
            Single.fromCallable(new Callable<Bitmap>() {
                        @Override
                        public Bitmap call() throws Exception {
                            // The keyboard drawable fixes the output size. The photo is decoded
                            // and cropped to the keyboard's width and height, and the composite
                            // ends up with those dimensions too.
                            final Bitmap keyboard = BitmapFactory.decodeResource(context.getResources(), R.drawable.keyboard_theme_accented_without_border);
                            final int keyboardHeight = keyboard.getHeight();
                            final int keyboardWidth = keyboard.getWidth();
                            final Bitmap image = decodeAndCrop(latestImagePath, keyboardWidth, keyboardHeight);
                            // A null from the processor stops the pipeline before anything is
                            // written to disk.
                            final Bitmap modifiedImage = ThemeImageProcessor.apply(latestImagePath, image);
                            if (modifiedImage == null) {
                                // In RxJava 2 a null returned from fromCallable is not passed to
                                // onSuccess. It arrives in onError as an exception, so this case
                                // ends there with no notification.
                                return null;
                            }
                            final Bitmap modifiedImageCentered = cropCenter(keyboardHeight, keyboardWidth, modifiedImage);
                            // The centred photo is saved alone as customTheme.jpg in the app files
                            // directory before the keyboard is drawn over it. The notification
                            // shows the composite, while the file keeps the plain photo, whose
                            // path goes into the tap intent.
                            ImageSaver.saveBitmap(modifiedImageCentered, context.getFilesDir() + File.separator + "customTheme.jpg");
                            // Draws the keyboard image over the photo at the photo's size; see
                            // overlayBitmaps.
                            return overlayBitmaps(modifiedImageCentered, keyboard);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<Bitmap>() {
                        @Override
                        public void onError(Throwable e) {
                            // Any failure in decoding, processing or saving ends here without a
                            // notification and without updating the stored auto-theme time.
                            disposables.dispose();
                        }

                        @Override
                        public void onSuccess(Bitmap resultBitmap) {
                            if (resultBitmap == null) return;

                            // The message language follows the system locale, not the app setting.
                            // From API 24 the first entry of the locale list is used; before that,
                            // the single legacy locale field.
                            Locale myLocale;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                myLocale = Resources.getSystem().getConfiguration().getLocales().get(0);
                            } else{
                                myLocale = Resources.getSystem().getConfiguration().locale;
                            }
                            String language="",screenName="",code = myLocale.getLanguage();
                            myLocale.getLanguage();
                            // If the localized lookup throws, both strings are fetched again for
                            // English. An exception from the English lookup is not caught in this
                            // block.
                            try {
                                language = AppUsageStore.getInstance().getAutoThemeNotificationMessage(code);
                                screenName = AppUsageStore.getInstance().getAutoThemeNotificationTitle(code);

                            }
                            catch (Exception e){
                                language = AppUsageStore.getInstance().getAutoThemeNotificationMessage("en");
                                screenName = AppUsageStore.getInstance().getAutoThemeNotificationTitle("en");
                                e.printStackTrace();

                            }
                            // Seconds since the epoch; for example 1234567890123 ms becomes
                            // 1234567890. The same value is stored as the last auto-theme time and
                            // reused as this notification's identifier string.
                            long epoch = System.currentTimeMillis() / 1000;
                            AppUsageStore.getInstance().setLastAutoThemeNotificationTime(epoch);
                            // The timestamp is persisted before the notification is posted.
                            AppUsageStore.getInstance().apply();

                            // Same path the callable wrote to, so the screen opened by a tap can
                            // load the plain photo.
                            String path = context.getFilesDir() + File.separator + "customTheme.jpg";
                            showAutoThemeNotification(context, screenName, language, resultBitmap, path, String.valueOf(epoch));
                            // The Single has already completed, so disposing here only releases
                            // the tracked subscription.
                            disposables.dispose();
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            // Registers the subscription so either terminal callback can dispose
                            // it.
                            disposables.add(d);
                        }
                    });
        } catch (Exception e) {
            // Catches only exceptions raised while reading the bundle or setting up the chain.
            // Failures inside the chain reach onError instead.
            e.printStackTrace();
        }
    }

/**
 * Entry point for a received push bundle. It first records receipt and drops the message when
 * notifications are turned off. It then dispatches on the category string to exactly one handler,
 * and unknown categories do nothing.
 */
public static void handleNotification(final Context context, Bundle b) {


    // An empty bundle is ignored before any analytics event is sent.
    if (b.isEmpty()) return;

    try {

        // Missing values fall back to the literal string "null", not to null, so the comparisons
        // and analytics labels below always get a non-null string.
        String category = b.getString("category", "null");
        String notificationIdentifier = b.getString("notificationIdentifier", "null");

        Preference notificationOnOffPrefEntry = PreferencesRepository.getPreference(context, "notification_on_off");

        String onOffKey = category;
        // The access-token and debug-dump categories pass this gate whatever the setting says. All
        // others need the stored notification_on_off value to be exactly "true", because matches
        // tests the whole string. A missing preference entry counts as off.
        if (TextUtils.equals(category, "client_access_token")
                || TextUtils.equals(category, "dump_app_debug_data")
                || (notificationOnOffPrefEntry != null && notificationOnOffPrefEntry.getValue().matches("true"))) {

            // Records receipt with the category suffixed by _enabled, for example
            // rate_app_enabled, timestamped in seconds.
            AnalyticsTracker.getInstance().trackEvent(
                    "Notification",
                    "Notification Received",
                    onOffKey + "_enabled",
                    notificationIdentifier,
                    System.currentTimeMillis() / 1000,
                    LogLevel.TWO);

        } else {

            // Disabled case: records a label such as rate_app_disabled, then returns, so no
            // notification or action follows.
            AnalyticsTracker.getInstance().trackEvent(
                    "Notification",
                    "Notification Received",
                    onOffKey + "_" + "disabled",
                    notificationIdentifier,
                    System.currentTimeMillis() / 1000,
                    LogLevel.TWO);

            return;
        }
    } catch (Exception e) {
        // If the gate itself throws, for example because the preference value is null, the
        // exception is swallowed and dispatch continues as though notifications were enabled.
        e.printStackTrace();
    }

    final String category = b.getString("category", "null");
    final String receivers = b.getString("receivers", "null");
    new StringBuilder().append("category : ").append(category);
    new StringBuilder().append("receivers : ").append(receivers);

    // These five categories share one path: download the bundle's imageUrl, then let
    // showNotificationByCategory pick the builder. matches compares the whole string, so a
    // category with extra characters falls through to the later branches or to none.
    if (category.matches("update-notification")
            || category.matches("open_store")
            || category.matches("rate_app")
            || category.matches("app_launch")
            || category.matches("open_webpage")) {

        try {
            loadImageAndShowNotification(context, b);
        } catch (Exception e) {
            e.printStackTrace();
        }
    } else if (category.matches("user_kb_stats")) {
        try {
            String shortMessage = b.getString("shortMessage");
            String longMessage = b.getString("longMessage");
            String imageUrl = b.getString("imageUrl");
            String notificationIdentifier = b.getString("notificationIdentifier", "null");
            String screenName = b.getString("screenName");
            if (!TextUtils.isEmpty(screenName)) {
                if (screenName.equalsIgnoreCase("kb_stats_home")) {
                    if (StatsPrefs.getInstance().isTypingStatsEnabled()) {
                        loadImageAndShowStatsNotification(context, shortMessage, longMessage, imageUrl, 0, screenName, notificationIdentifier);
                    }
                } else if (screenName.equalsIgnoreCase("whats_my_mood_story")) {
                    if (StatsPrefs.getInstance().isTypingStatsEnabled()) {
                        loadImageAndShowStatsNotification(context, shortMessage, longMessage, imageUrl, 0, screenName, notificationIdentifier);
                    }
                } else if (screenName.equalsIgnoreCase("year_review_story")) {
                    // The yearly review needs all three conditions: typing stats enabled, saved
                    // stats that are not blank, and the separate display flag.
                    if (StatsPrefs.getInstance().isTypingStatsEnabled()
                            && ValueUtils.isNotBlank(StatsPrefs.getInstance().getMyStats())
                            && StatsPrefs.getInstance().canShowMyStats()) {
                        loadImageAndShowStatsNotification(context, shortMessage, longMessage, imageUrl, 0, screenName, notificationIdentifier);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    } else if (category.matches("sticker_pack_notification")) {
        try {
            String shortMessage = b.getString("shortMessage");
            String longMessage = b.getString("longMessage");
            String imageUrl = b.getString("imageUrl");
            String notificationIdentifier = b.getString("notificationIdentifier", "null");
            String stickerPackId = b.getString("stickerPackId");
            // A missing or non-numeric stickerPackId makes parseLong throw NumberFormatException.
            // The catch below swallows it, so no notification is posted for such a push.
            loadImageAndShowLinkNotification(context, shortMessage, longMessage, imageUrl, Long.parseLong(stickerPackId), "sticker", notificationIdentifier);
        } catch (Exception e) {
            e.printStackTrace();
        }
    } else if (category.matches("story_notification")) {
        try {
            String shortMessage = b.getString("shortMessage");
            String longMessage = b.getString("longMessage");
            String imageUrl = b.getString("imageUrl");
            String notificationIdentifier = b.getString("notificationIdentifier", "null");
            String templateId = b.getString("templateId");
            // Long.valueOf throws NumberFormatException for a missing or non-numeric templateId,
            // so a story push without it shows nothing.
            loadImageAndShowLinkNotification(context, shortMessage, longMessage, imageUrl, Long.valueOf(templateId), "story", notificationIdentifier);
        } catch (Exception e) {
            e.printStackTrace();
        }
    } else if (category.matches("sticker_pack_detail_notification")) {
        try {
            String shortMessage = b.getString("shortMessage");
            String longMessage = b.getString("longMessage");
            String imageUrl = b.getString("imageUrl");
            String notificationIdentifier = b.getString("notificationIdentifier", "null");
            String stickerPackId = b.getString("stickerPackId");
            // The pack id travels in the tap intent as id with the sticker_pack_detail landing. A
            // missing id skips the notification through the catch.
            loadImageAndShowLinkNotification(context, shortMessage, longMessage, imageUrl, Long.valueOf(stickerPackId), "sticker_pack_detail", notificationIdentifier);
        } catch (Exception e) {
            e.printStackTrace();
        }
    } else if (category.matches("story_edit_notification")) {
        try {
            String shortMessage = b.getString("shortMessage");
            String longMessage = b.getString("longMessage");
            String imageUrl = b.getString("imageUrl");
            String notificationIdentifier = b.getString("notificationIdentifier", "null");
            String templateId = b.getString("templateId");
            // Same template-id rule as the story branch, but the tap lands on story_edit.
            loadImageAndShowLinkNotification(context, shortMessage, longMessage, imageUrl, Long.valueOf(templateId), "story_edit", notificationIdentifier);
        } catch (Exception e) {
            e.printStackTrace();
        }
    } else if (category.matches("settings_notification")) {
        try {
            String shortMessage = b.getString("shortMessage");
            String longMessage = b.getString("longMessage");
            String imageUrl = b.getString("imageUrl");
            String notificationIdentifier = b.getString("notificationIdentifier", "null");
            // Categories without an item id pass 0, which showDeepLinkNotification still puts into
            // the tap intent as id.
            loadImageAndShowLinkNotification(context, shortMessage, longMessage, imageUrl, 0, "settings", notificationIdentifier);
        } catch (Exception e) {
            e.printStackTrace();
        }
    } else if (category.matches("keyboard_tutorial_notification")) {
        try {
            String shortMessage = b.getString("shortMessage");
            String longMessage = b.getString("longMessage");
            String imageUrl = b.getString("imageUrl");
            String notificationIdentifier = b.getString("notificationIdentifier", "null");
            loadImageAndShowLinkNotification(context, shortMessage, longMessage, imageUrl, 0, "keyboard_tutorial", notificationIdentifier);
        } catch (Exception e) {
            e.printStackTrace();
        }
    } else if (category.matches("my_packs_notification")) {
        try {
            String shortMessage = b.getString("shortMessage");
            String longMessage = b.getString("longMessage");
            String imageUrl = b.getString("imageUrl");
            String notificationIdentifier = b.getString("notificationIdentifier", "null");
            loadImageAndShowLinkNotification(context, shortMessage, longMessage, imageUrl, 0, "my_packs", notificationIdentifier);
        } catch (Exception e) {
            e.printStackTrace();
        }
    } else if (category.matches("cloud_sync_notification")) {
        // cloud sync notifications are ignored
    } else if (category.matches("store_notification")) {
        try {
            String shortMessage = b.getString("shortMessage");
            String longMessage = b.getString("longMessage");
            String imageUrl = b.getString("imageUrl");
            String notificationIdentifier = b.getString("notificationIdentifier", "null");
            loadImageAndShowLinkNotification(context, shortMessage, longMessage, imageUrl, 0, "store", notificationIdentifier);
        } catch (Exception e) {
            e.printStackTrace();
        }
    } else if (category.matches("gif_store_notification")) {
        try {
            String shortMessage = b.getString("shortMessage");
            String longMessage = b.getString("longMessage");
            String imageUrl = b.getString("imageUrl");
            String notificationIdentifier = b.getString("notificationIdentifier", "null");
            loadImageAndShowLinkNotification(context, shortMessage, longMessage, imageUrl, 0, "gif_store", notificationIdentifier);
        } catch (Exception e) {
            e.printStackTrace();
        }
    } else if (category.matches("client_access_token")) {
        try {
            // Stores a pushed access token together with its arrival time in milliseconds. Each
            // preference is updated only if its entry already exists, and a null or empty token
            // changes nothing.
            String accessToken = b.getString("accessToken");
            if (accessToken != null && !accessToken.isEmpty()) {
                Preference clientAccessTokenPrefEntry = PreferencesRepository.getPreference(context, "client_access_token");
                Preference lastTimeClientAtGeneratedPrefEntry = PreferencesRepository.getPreference(context, "last_time_client_access_token_generated");
                if (clientAccessTokenPrefEntry != null) {
                    clientAccessTokenPrefEntry.setValue(accessToken);
                    PreferencesRepository.savePreference(clientAccessTokenPrefEntry);
                }
                if (lastTimeClientAtGeneratedPrefEntry != null) {
                    lastTimeClientAtGeneratedPrefEntry.setValue(String.valueOf(System.currentTimeMillis()));
                    PreferencesRepository.savePreference(lastTimeClientAtGeneratedPrefEntry);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    } else if (category.matches("bobble_animation_pack_notification")) {
        try {
            String shortMessage = b.getString("shortMessage");
            String longMessage = b.getString("longMessage");
            String imageUrl = b.getString("imageUrl");
            String notificationIdentifier = b.getString("notificationIdentifier", "null");
            String animationPackId = b.getString("bobbleAnimationPackId");
            // The animation pack id is read from its own key and must be numeric, like the other
            // id-carrying branches; otherwise the catch skips the notification.
            loadImageAndShowLinkNotification(context, shortMessage, longMessage, imageUrl, Long.valueOf(animationPackId), "bobbleAnimation", notificationIdentifier);
        } catch (Exception e) {
            e.printStackTrace();
        }
    } else if (category.matches("keyboard_theme_notification")) {
        try {
            String shortMessage = b.getString("shortMessage");
            String longMessage = b.getString("longMessage");
            String imageUrl = b.getString("imageUrl");
            // Unlike the other branches, a missing identifier stays null here instead of becoming
            // the string "null".
            String notificationIdentifier = b.getString("notificationIdentifier", null);
            String themeId = b.getString("themeId");
            // Theme pushes use the theme builder, whose tap intent carries themeId rather than id.
            loadImageAndShowThemeNotification(context, shortMessage, longMessage, imageUrl, Long.valueOf(themeId), "keyboard_theme_notification", notificationIdentifier);
        } catch (Exception e) {
            e.printStackTrace();
        }
    } else if (category.matches("side_bar_notification")) {
        try {
            String shortMessage = b.getString("shortMessage");
            String longMessage = b.getString("longMessage");
            String imageUrl = b.getString("imageUrl");
            String notificationIdentifier = b.getString("notificationIdentifier", "null");
            String screenName = b.getString("screenName");
            if (!TextUtils.isEmpty(screenName)) {
                // Sidebar pushes reuse the stats loader without the typing-stats check. Any
                // non-empty screenName is passed through as the landing.
                loadImageAndShowStatsNotification(context, shortMessage, longMessage, imageUrl, 0, screenName, notificationIdentifier);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    } else if (category.matches("dump_app_debug_data")) {
        // Runs without a notification; this category also bypasses the on/off gate above.
        CrashReporter.dumpDebugData(context);

    } else if (category.matches("bobble_connection_welcome_notification") || category.matches("bobble_connection_character_share")) {
        // connection notifications are ignored
    } else if (category.matches("background_notification")) {
        // Silent pushes: type, compared ignoring case, selects one sync request, and an unknown or
        // missing type does nothing. These calls have no try around them, so an exception here
        // propagates to the caller.
        String type = b.getString("type", "");
        if (type.equalsIgnoreCase("trigger_event_api_request")) {
            CrashReporter.triggerEventSync(context);
        } else if (type.equalsIgnoreCase("trigger_config_api_request")) {
            ApiClient.fetchUserConfig(context, true, false);
        } else if (type.equalsIgnoreCase("trigger_register_api_request")) {
            ApiClient.registerUser(context, false, null, false, true);
        } else if (type.equalsIgnoreCase("trigger_keyboard_languages_api_request")) {
            KeyboardLanguageManager.getInstance().fetchLanguages(true, false);
        } else if (type.equalsIgnoreCase("trigger_store_gcm_request")) {
            ApiClient.syncStoreGcm(context);
        }
    } else if (category.matches("keyboard_auto_theme_notification")) {
        // Image creation and posting happen asynchronously, so this call returns before the
        // notification appears.
        createAutoThemeImage(context, b);
    } else if (category.matches("StoryOfTheDayNotification")) {
        // The story is offered for the app the keyboard was last used in, this app when none.
        String packageName = KeyboardSwitcher.getInstance().getCurrentPackageName();
        if (isBlankOrNull(packageName)) packageName = context.getPackageName();
        try {
            PackageManager packageManager = context.getPackageManager();
            // The target app's label and icon personalise the notification, with the icon rendered
            // to a 48dp square bitmap. A package that cannot be found is only logged, and no story
            // notification is attempted.
            ApplicationInfo app = packageManager.getApplicationInfo(packageName, 0);
            loadAndShowStoryOfTheDay(context, packageName, packageManager.getApplicationLabel(app).toString(),
                    DrawableKt.toBitmap(packageManager.getApplicationIcon(app), intDpToPx(48, context), intDpToPx(48, context), null));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}

    /**
     * Chooses the story to show and returns its prepared bitmap and data, or a pair of nulls when
     * nothing should be shown. Stories are sorted by ascending priority. If any story is
     * available, forced is set and the total show cap is ignored; otherwise nothing is returned
     * once shownCount reaches maxShowCount. It runs on the single-thread executor and reads the
     * database synchronously.
     */
    private static Pair<Bitmap, StoryData> pickNextNotificationItem(final AtomicBoolean forced,
                                                                    final PromptCounter promptCounter,
                                                                    final Context context) {
        // Starts at -1 because the loop below increments before testing, which leaves it at the
        // index of the chosen story.
        currentIndex=-1;
        StoryData selected = null;

        final List<StoryData> storyEntities = BobbleRoomDB.Companion.getDatabase().getStoryDao().getAllStories();
        // Sorting changes the returned list in place. That order decides both the forced check and
        // which unshown story is picked.
        Collections.sort(storyEntities, (d1, d2) -> compareByPriority(d1, d2));

        // This pass only decides whether the show is forced: one available story anywhere in the
        // list is enough.
        if (!isListEmpty(storyEntities)) {
            for (StoryData storyData : storyEntities) {
                if (storyData.isAvailable()) {
                    forced.set(true);
                    selected = storyData;
                    break;
                }
            }
        }
        final int shownCount = promptCounter.getShownCount(),
                maxShowCount = promptCounter.getMaxShownCount();
        // Example: shownCount 5, maxShowCount 5 and no available story returns nulls. With any
        // available story, the same counts still go on to pick one.
        if (shownCount >= maxShowCount && !forced.get()) {
            return new Pair<>(null, null);
        }
        // Picks the first story not yet shown, in priority order. For instance, flags shown,
        // shown, unshown give index 2. If every story is shown, the first one is reused and the
        // index is reset to 0.
        if (!isListEmpty(storyEntities)) {
            selected = null;
            for (StoryData storyData : storyEntities) {
                currentIndex++;
                if (!storyData.isShown()) {
                    selected = storyData;
                    break;
                }
            }
            if (selected == null) {
                selected = storyEntities.get(0);
                currentIndex=0;
            }
            // The helper builds the pair that onSuccess consumes. A null first element makes the
            // caller load the bitmap from the story's image path instead.
            return DortaTorHelper.INSTANCE.prepareItem(context, selected);
        }
        // An empty story list leaves nothing to show and resets the index to 0.
        currentIndex=0;
        return new Pair<>(null, null);
    }

    /**
     * Removes the story notification by the id it is posted under, 9007.
     */
    public static void cancelStoryOfTheDayNotification(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(9007);
    }

    /**
     * Posts at most one story-of-the-day notification, and only when the feature is enabled and
     * today's count is below the daily limit. The pick runs on the app's single-thread executor.
     * Because no observeOn is applied, onSuccess runs on that same thread, where the text and
     * images are built and the notification is posted.
     */
    public static void loadAndShowStoryOfTheDay(final Context context,
                                                final String packageName,
                                                final String appName,
                                                final Bitmap largeIcon) {
        final PromptCounter promptCounter = PromptCounter.getInstance();
        if (promptCounter.isNotificationEnabled()) {
            // Days are compared as day-of-year numbers, and a stored day of 0 is treated as today,
            // so the very first run does not reset. Example: current 120 and last 119 reset
            // today's count to 0; current 120 and last 0 do not.
            int current = PromptEligibility.getDayOfYear(),
                    last = promptCounter.getLastDisplayedDay();
            if (current != (last == 0 ? current : last)) { // a new day resets today's count
                promptCounter.setTodayShownCount(0);
                promptCounter.apply();
            }
            if (promptCounter.getTodayShownCount() < promptCounter.getDailyLimit()) { // daily limit not reached yet
                // The picker sets this when an available story overrides the total cap. It is
                // later passed to the opened screen as the forced-show flag.
                final AtomicBoolean forced = new AtomicBoolean(false);
                try {
                    Single.fromCallable(() -> pickNextNotificationItem(forced, promptCounter, context)).subscribeOn(Schedulers.from(AppExecutors.getSingleExecutor())).subscribe(new SingleObserver<Pair<Bitmap, StoryData>>() {

                        StoryData story;

                        @Override
                        public void onSuccess(Pair<Bitmap, StoryData> pair) {
                            // The story is kept in a field of the observer. A null story means the
                            // picker declined, so nothing is shown.
                            story = pair.getSecond();
                            if (story == null) return;
                            // Prefers the prepared bitmap and falls back to decoding the story's
                            // stored image. If both are null, nothing is posted.
                            final Bitmap bmp = pair.getFirst() != null ? pair.getFirst() : loadStoryBitmap(context, story.getImagePath());
                            if (bmp != null) {
                                // The language comes from the app's own language setting, not the
                                // system locale. It also sets the locale of the context used to
                                // build the notification.
                                final String deviceLanguage = LocaleUtils.constructLocaleFromString(BobbleApp.getInstance().getAppSettings().getLanguageLocalePref().getValue()).getLanguage();
                                String notificationMessage = null;
                                String notificationTitle = null;
                                try {
                                    notificationMessage = StatsPrefs.getInstance().getStoryNotificationMessage(deviceLanguage);
                                    notificationTitle = StatsPrefs.getInstance().getStoryNotificationTitle(deviceLanguage);
                                    // A configured message may contain __APP_NAME__, which is
                                    // replaced by the target app's label.
                                    if (isNotBlank(notificationMessage))
                                        notificationMessage = notificationMessage.replace("__APP_NAME__", appName);
                                    // If either configured string is blank, both fall back to the
                                    // bundled resources, so title and message always come from the
                                    // same source.
                                    if (isBlankOrNull(notificationMessage)||isBlankOrNull(notificationTitle)) {
                                        notificationMessage = context.getString(R.string.sotd_state_notification_message).replace("__APP_NAME__", appName);
                                        notificationTitle = context.getString(R.string.story_of_the_day);

                                    }
                                } catch (Exception e) {
                                    notificationMessage = context.getString(R.string.sotd_state_notification_message).replace("__APP_NAME__", appName);
                                    notificationTitle = context.getString(R.string.story_of_the_day);
                                    e.printStackTrace();

                                }

                                // Below Android 12 the preview is the prepared or loaded bitmap at
                                // its own size, and the header icon is the plain app icon.
                                Bitmap preview = pair.getFirst() != null ? pair.getFirst() : bmp;
                                Bitmap headerIcon = largeIcon;

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                    final int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
                                    final float previewAspectRatio = 2.1f;
                                    final int previewWidth = screenWidth;
                                    // From Android 12 the preview is cropped to a 2.1:1 strip as
                                    // wide as the screen. A 1080px-wide screen gives 1080 × 514,
                                    // since 1080 / 2.1 = 514.28, truncated by the int cast.
                                    final int previewHeight = (int) (previewWidth / previewAspectRatio);
                                    preview = BitmapUtils.scaleCropped(bmp, previewWidth, previewHeight);
                                    // The source bitmap and the original icon are recycled once
                                    // their replacements exist. From here on only preview and
                                    // headerIcon may be used.
                                    bmp.recycle();
                                    headerIcon = overlayBobbleBadge(context, largeIcon);
                                    largeIcon.recycle();
                                }


                                // Posts through a context localised to the app language, so
                                // resource strings in the notification match the message. The show
                                // is then recorded with the story id, language, message and target
                                // package.
                                showStoryOfTheDayNotification(new ContextUtils.Modifier(context).updateLocale(LocaleUtils.constructLocaleFromString(deviceLanguage)).modify(), packageName, notificationTitle, notificationMessage, headerIcon, preview, story.getStoryId(),currentIndex,forced.get());
                                trackNotificationShown(story.getStoryId(), deviceLanguage, notificationMessage, packageName);
                            }
                        }

                        // Errors from the picker are ignored, so a failed database read simply
                        // shows nothing.
                        @Override
                        public void onError(Throwable t) {
                        }

                        @Override
                        public void onSubscribe(Disposable d) {

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

// Helper to overlay bobble icon on the actual large icon
    private static Bitmap overlayBobbleBadge(Context context,Bitmap largeIcon){
        // Builds a small square icon: the app icon shrunk onto the canvas with a badge over its
        // lower right. Worked at 2px per dp: badge 32, icon area 64, offsets 4, canvas 68 × 68. A
        // 96 × 96 icon gets scale 64/96 ≈ 0.667 and no centring offset. With the extra 0.7 shrink
        // it is drawn about 44.8px wide and shifted by 68 × 0.3 / 2 = 10.2px, so it spans roughly
        // 10 to 55.
        int bobbleSize = intDpToPx(16, context);
        int notificationSize = intDpToPx(32, context);
        int offSetX = intDpToPx(2, context);
        int offSetY = intDpToPx(2, context);
        Bitmap bobbleBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bobble_5);
        int finalWidth = notificationSize + offSetX;
        int finalHeight = notificationSize + offSetY;
        Bitmap resultBitmap = Bitmap.createBitmap(finalWidth,finalHeight, Bitmap.Config.ARGB_8888);

        // The larger of the two ratios scales the icon to cover the 64px area on both axes before
        // the 0.7 shrink, so a non-square icon overflows on its longer side.
        float scale = Math.max(notificationSize * 1.0f / largeIcon.getHeight(), notificationSize * 1.0f / largeIcon.getWidth());

        // Calculate the offsets to keep the bitmap centered on the top layer
        float offsetX = (notificationSize - largeIcon.getWidth() * scale) / 2;
        float offsetY = (notificationSize - largeIcon.getHeight() * scale) / 2;

        // Draw the larger icon
        Matrix matrix = new Matrix();
        float marginForIcon = 0.3f;
        // postScale applied after a postTranslate would also scale the shift, so the order here
        // matters: shrink, fit, then move.
        matrix.postScale(.7f, .7f);
        matrix.postScale(scale, scale);
        matrix.postTranslate(resultBitmap.getWidth() * marginForIcon / 2, resultBitmap.getHeight() * marginForIcon / 2);
        matrix.postTranslate(offsetX, offsetY);

        Canvas canvas = new Canvas(resultBitmap);
        Paint paint = new Paint();
        canvas.drawBitmap(largeIcon, matrix, paint);

        // The same matrix is reused for the badge; reset drops the icon transform first.
        matrix.reset();
        matrix.postScale(.7f, .7f);
        // Here the shift comes before the badge scale, so the later postScale also scales this
        // 10.2px shift. With a 64px badge image: scale2 = 0.5, the shift becomes 5.1, total scale
        // 0.35, and offsetX2 = 36 + (32 − 32) / 2 = 36. The badge therefore starts near 41.1 and
        // is about 22.4px wide.
        matrix.postTranslate(resultBitmap.getWidth() * marginForIcon / 2, resultBitmap.getHeight() * marginForIcon / 2);

        // Overlay the bobble badge at the bottom-right corner of the final image
        float scale2 = Math.max(bobbleSize * 1.0f / bobbleBitmap.getHeight(), bobbleSize * 1.0f / bobbleBitmap.getWidth());

        // Calculate the offsets to keep the bitmap centered on the top layer
        float offsetX2 = ((finalWidth - bobbleSize) + (bobbleSize - bobbleBitmap.getWidth() * scale2) / 2);
        float offsetY2 = ((finalHeight - bobbleSize) + (bobbleSize - bobbleBitmap.getHeight() * scale2) / 2);
        matrix.postScale(scale2, scale2);
        // Set the translation for the badge
        matrix.postTranslate( offsetX2,offsetY2);

        // Draw the badge on the canvas
        canvas.drawBitmap(bobbleBitmap, matrix, paint);
        // The decoded badge is recycled after drawing. The returned bitmap is a new ARGB_8888
        // image handed to the caller.
        bobbleBitmap.recycle();
        return resultBitmap;
    }

    /**
     * Draws the photo and then the keyboard image into a new bitmap, both stretched to the photo's
     * width and height, so the keyboard sits on top. A null photo returns null without touching
     * the keyboard bitmap.
     */
    private static Bitmap overlayBitmaps(final Bitmap imageBitmap, final Bitmap keyboardBitmap) {
        Bitmap combinedBitmap = null;

        if (imageBitmap != null) {
            final int width = imageBitmap.getWidth();
            final int height = imageBitmap.getHeight();

            // Create a new bitmap for the combined image
            combinedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(combinedBitmap);

            // Draw the image bitmap
            canvas.drawBitmap(imageBitmap, null, new Rect(0, 0, width, height), null);

            // Overlay the keyboard bitmap
            canvas.drawBitmap(keyboardBitmap, null, new Rect(0, 0, width, height), null);
        }

        return combinedBitmap;
    }

    /**
     * Removes the notification posted under id 1001 and zeroes its stored trigger time, clearing
     * that state both on screen and in preferences.
     */
    public static void clearStateMachineNotification(Context context) {
        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(1001);
        long triggerTime = AppUsageStore.getInstance().getStateMachineNotificationTime();
        new StringBuilder().append("State Machine Notification cleared").append(triggerTime);
        AppUsageStore.getInstance().setStateMachineNotificationTime(0);
        AppUsageStore.getInstance().apply();
    }

    /**
     * Posts the generic app-launch notification under id 9004. An empty or null landing screen
     * gives the plain app_launch action; otherwise the value is sent as landing with the deep-link
     * action. Picture style replaces the text style when a bitmap is given.
     */
    private static void showAppLaunchNotification(final Context context,
                                                  final String shortMessage,
                                                  final String longMessage,
                                                  final String sdLandingScreen,
                                                  final Bitmap notificationIconBitmap,
                                                  final String notificationIdentifier) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setSmallIcon(R.drawable.img_bobble_omg);
        mBuilder.setContentTitle(shortMessage);
        mBuilder.setContentText(longMessage);
        // -1 is Notification.DEFAULT_ALL: default sound, vibration and lights. These apply before
        // Android 8; from then on the channel's settings govern.
        mBuilder.setDefaults(-1);
        mBuilder.setColor(context.getResources().getColor(R.color.primary_color));
        mBuilder.setAutoCancel(true);
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(longMessage);
        mBuilder.setStyle(bigTextStyle);

        if (notificationIconBitmap != null) {
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            bigPictureStyle.bigPicture(notificationIconBitmap);
            bigPictureStyle.setBigContentTitle(shortMessage);
            bigPictureStyle.setSummaryText(longMessage);
            mBuilder.setStyle(bigPictureStyle);
        }

        // Creates an explicit intent for the notification receiver
        final Intent resultIntent = new Intent(context, NotificationBroadcastReceiver.class);
        if (TextUtils.isEmpty(sdLandingScreen)) {
            resultIntent.putExtra("action", "app_launch");
            resultIntent.putExtra("landingScreen", sdLandingScreen);
        } else {
            resultIntent.putExtra("action", "app_launch_with_deep_link");
            resultIntent.putExtra("landing", sdLandingScreen);
        }

        resultIntent.putExtra("notificationIdentifier", notificationIdentifier);

        final int notifyID = 9004;
        final int androidVersion = Build.VERSION.SDK_INT;

        // With FLAG_UPDATE_CURRENT, a later notification using the same request code overwrites
        // the extras of this pending intent. FLAG_IMMUTABLE stops the receiving side from changing
        // them.
        final PendingIntent resultPendingIntent = PendingIntent.getBroadcast(context, notifyID, resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mBuilder.setContentIntent(resultPendingIntent);

        final NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        if (mNotificationManager != null) {
            // Channel ids exist only from API 26, so older versions get no channel.
            if (androidVersion >= 26) mBuilder.setChannelId("com.quadarix.bobbleapp.MEDIUM");
            mNotificationManager.notify(notifyID, mBuilder.build());
        }
    }

    /**
     * Posts the photo-theme notification, whose tap opens the main screen on the themes landing
     * with the saved photo path. A tap starts the activity in a fresh task, and swiping the
     * notification away sends the delete broadcast with code 4555. It records a creation event and
     * a displayed event, image or text.
     */
    private static void showAutoThemeNotification(final Context context,
                                                  final String shortMessage,
                                                  final String longMessage,
                                                  final Bitmap notificationIconBitmap,
                                                  final String latestImagePath,
                                                  final String notificationIdentifier) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "com.quadarix.bobbleapp.MEDIUM");
        mBuilder.setSmallIcon(R.drawable.img_bobble_omg);
        mBuilder.setContentTitle(shortMessage);
        mBuilder.setContentText(longMessage);
        mBuilder.setDefaults(-1);
        mBuilder.setColor(context.getResources().getColor(R.color.primary_color));
        mBuilder.setAutoCancel(true);
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(longMessage);
        mBuilder.setStyle(bigTextStyle);

        if (notificationIconBitmap != null) {
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            bigPictureStyle.bigPicture(notificationIconBitmap);
            bigPictureStyle.setBigContentTitle(shortMessage);
            bigPictureStyle.setSummaryText(longMessage);
            mBuilder.setStyle(bigPictureStyle);
        }

        // Creates an explicit intent for an Activity in your app
        final Intent resultIntent = new Intent(context, MainActivity.class);
        resultIntent.putExtra("action", "auto_themes");
        resultIntent.putExtra("latestImagePath", latestImagePath);
        resultIntent.putExtra("landing", "themes");
        resultIntent.putExtra("notificationIdentifier", notificationIdentifier);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        final int notifyID = 9004;
        final int androidVersion = Build.VERSION.SDK_INT;
        final PendingIntent resultPendingIntent = PendingIntent.getActivity(context, notifyID, resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mBuilder.setContentIntent(resultPendingIntent);
        final Intent notificationIntent = new Intent(context, NotificationBroadcastReceiver.class);
        notificationIntent.putExtra("Notification", 4555);

        // The delete intent carries the extra Notification = 4555, the same value as its request
        // code.
        PendingIntent pendingDeleteIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 4555, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        mBuilder.setDeleteIntent(pendingDeleteIntent);

        final NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager != null) {
            if (androidVersion >= 26) mBuilder.setChannelId("com.quadarix.bobbleapp.MEDIUM");
            // Posted under 9006, the same id as the deep-link and theme notifications, so posting
            // any of them replaces whichever one is showing.
            mNotificationManager.notify(9006, mBuilder.build());

            // The identifier is spliced into a JSON-like label without quotes. With the epoch
            // identifier from createAutoThemeImage it reads like {"notification_id":1234567890}.
            AnalyticsTracker.getInstance().trackEvent(
                    "notification",
                    "setting",
                    "created_new_photo_theme_notification",
                    "{\"notification_id\":" + notificationIdentifier + "}",
                    System.currentTimeMillis() / 1000,
                    LogLevel.THREE);
        }


        // The displayed event is sent even when no notification manager was available.
        if (notificationIconBitmap != null) {
            AnalyticsTracker.getInstance().trackEvent(
                    "Notification", "Notification Displayed", "displayed_image", notificationIdentifier, System.currentTimeMillis() / 1000, LogLevel.TWO);
        } else {
            AnalyticsTracker.getInstance().trackEvent(
                    "Notification", "Notification Displayed", "displayed_text", notificationIdentifier, System.currentTimeMillis() / 1000, LogLevel.TWO);
        }
    }

    /**
     * Shared builder for link, sticker, story, settings and stats notifications. Title and text
     * are parsed as HTML, while the expanded text and picture captions use the raw strings. The
     * tap broadcast carries id and landing so the receiver can route to the item.
     */
    private static void showDeepLinkNotification(final Context context,
                                                 final String shortMessage,
                                                 final String longMessage,
                                                 final long id,
                                                 final Bitmap notificationIconBitmap,
                                                 final String landing,
                                                 final String notificationIdentifier) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setSmallIcon(R.drawable.img_bobble_omg);
        mBuilder.setContentTitle(Html.fromHtml(shortMessage));
        mBuilder.setContentText(Html.fromHtml(longMessage));
        mBuilder.setDefaults(-1);
        mBuilder.setColor(context.getResources().getColor(R.color.primary_color));
        mBuilder.setAutoCancel(true);
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(longMessage);
        mBuilder.setStyle(bigTextStyle);

        if (notificationIconBitmap != null) {
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            bigPictureStyle.bigPicture(notificationIconBitmap);
            bigPictureStyle.setBigContentTitle(shortMessage);
            bigPictureStyle.setSummaryText(longMessage);
            mBuilder.setStyle(bigPictureStyle);
        }

        // Creates an explicit intent for the notification receiver
        final Intent resultIntent = new Intent(context, NotificationBroadcastReceiver.class);
        resultIntent.putExtra("action", "app_launch_with_deep_link");
        resultIntent.putExtra("id", id);
        resultIntent.putExtra("landing", landing);
        resultIntent.putExtra("notificationIdentifier", notificationIdentifier);

        // 9006 is also used by the theme and photo-theme notifications, so each of these replaces
        // the previous one on screen.
        final int notifyID = 9006;
        final int androidVersion = Build.VERSION.SDK_INT;

        final PendingIntent resultPendingIntent = PendingIntent.getBroadcast(context, notifyID, resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mBuilder.setContentIntent(resultPendingIntent);

        final NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        if (mNotificationManager != null) {
            if (androidVersion >= 26) mBuilder.setChannelId("com.quadarix.bobbleapp.MEDIUM");
            mNotificationManager.notify(notifyID, mBuilder.build());
        }

        // As in the other builders, the displayed event follows the posting attempt and records
        // whether an image was attached.
        if (notificationIconBitmap != null) {
            AnalyticsTracker.getInstance().trackEvent(
                    "Notification", "Notification Displayed", "displayed_image", notificationIdentifier, System.currentTimeMillis() / 1000, LogLevel.TWO);
        } else {
            AnalyticsTracker.getInstance().trackEvent(
                    "Notification", "Notification Displayed", "displayed_text", notificationIdentifier, System.currentTimeMillis() / 1000, LogLevel.TWO);
        }
    }

    /**
     * Second stage of the image-first categories: it records the displayed event, then picks the
     * builder by category. It is reached only from loadImageAndShowNotification, after the
     * download has finished or failed.
     */
    private static void showNotificationByCategory(final Context context,
                                                   final Bundle b,
                                                   final Bitmap notificationIconBitmap) {
        final String category = b.getString("category", "null");
        final String receivers = b.getString("receivers", "null");

        new StringBuilder().append("category : ").append(category);

        new StringBuilder().append("receivers : ").append(receivers);

        final String notificationIdentifier = b.getString("notificationIdentifier", "null");

        // Logged before building, so the event counts even if a builder below throws.
        if (notificationIconBitmap != null) {
            AnalyticsTracker.getInstance().trackEvent(
                    "Notification", "Notification Displayed", "displayed_image", notificationIdentifier, System.currentTimeMillis() / 1000, LogLevel.TWO);
        } else {
            AnalyticsTracker.getInstance().trackEvent(
                    "Notification", "Notification Displayed", "displayed_text", notificationIdentifier, System.currentTimeMillis() / 1000, LogLevel.TWO);
        }

        if (category.matches("update-notification")) {
            try {
                String smallMessage = b.getString("small_message");
                // This category reads small_message instead of shortMessage and falls back to a
                // built-in English text. A missing longMessage stays null.
                if (smallMessage == null)
                    smallMessage = "A new update of the app is available";
                final String largeMessage = b.getString("longMessage");
                showUpdateNotification(context, smallMessage, largeMessage, notificationIconBitmap, notificationIdentifier);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (category.matches("open_store")) {
            try {
                final String shortMessage = b.getString("shortMessage");
                final String longMessage = b.getString("longMessage");
                final String appURL = b.getString("app_url");
                showOpenStoreNotification(context, shortMessage, longMessage, appURL, notificationIconBitmap, notificationIdentifier);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (category.matches("rate_app")) {
            try {
                final String shortMessage = b.getString("shortMessage");
                final String longMessage = b.getString("longMessage");
                showRateAppNotification(context, shortMessage, longMessage, notificationIconBitmap, notificationIdentifier);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (category.matches("app_launch")) {
            try {
                final String shortMessage = b.getString("shortMessage");
                final String longMessage = b.getString("longMessage");
                // The builder chooses between plain launch and deep link based on whether this
                // value is empty.
                final String sdLandingScreen = b.getString("landingScreen");
                showAppLaunchNotification(context, shortMessage, longMessage, sdLandingScreen, notificationIconBitmap, notificationIdentifier);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (category.matches("open_webpage")) {
            try {
                final String shortMessage = b.getString("shortMessage");
                final String longMessage = b.getString("longMessage");
                final String webPageUrl = b.getString("webPageUrl");
                // openType decides how the link opens; see showWebPageNotification.
                final String openType = b.getString("openType");
                showWebPageNotification(context, shortMessage, longMessage, webPageUrl, openType, notificationIconBitmap, notificationIdentifier);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts under id 9002. The tap broadcast carries the update action plus the app_url from the
     * push.
     */
    private static void showOpenStoreNotification(final Context context,
                                                  final String shortMessage,
                                                  final String longMessage,
                                                  final String appUrl,
                                                  final Bitmap notificationIconBitmap,
                                                  final String notificationIdentifier) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setSmallIcon(R.drawable.img_bobble_omg);
        mBuilder.setContentTitle(shortMessage);
        mBuilder.setContentText(longMessage);
        mBuilder.setDefaults(-1);
        mBuilder.setColor(context.getResources().getColor(R.color.primary_color));
        mBuilder.setAutoCancel(true);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(longMessage);
        mBuilder.setStyle(bigTextStyle);

        if (notificationIconBitmap != null) {
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            bigPictureStyle.bigPicture(notificationIconBitmap);
            bigPictureStyle.setBigContentTitle(shortMessage);
            bigPictureStyle.setSummaryText(longMessage);
            mBuilder.setStyle(bigPictureStyle);
        }

        // Creates an explicit intent for the notification receiver
        final Intent resultIntent = new Intent(context, NotificationBroadcastReceiver.class);
        // Uses the same update action as showUpdateNotification and is told apart by the app_url
        // extra.
        resultIntent.putExtra("action", "update");
        resultIntent.putExtra("app_url", appUrl);
        resultIntent.putExtra("notificationIdentifier", notificationIdentifier);

        final int notifyID = 9002;
        final int androidVersion = Build.VERSION.SDK_INT;

        final PendingIntent resultPendingIntent = PendingIntent.getBroadcast(context, notifyID, resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mBuilder.setContentIntent(resultPendingIntent);

        final NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        if (mNotificationManager != null) {
            if (androidVersion >= 26) mBuilder.setChannelId("com.quadarix.bobbleapp.MEDIUM");
            mNotificationManager.notify(notifyID, mBuilder.build());
        }
    }

    /**
     * Posts under id 9003 with the rate action and no other payload besides the identifier.
     */
    private static void showRateAppNotification(final Context context,
                                                final String shortMessage,
                                                final String longMessage,
                                                final Bitmap notificationIconBitmap,
                                                final String notificationIdentifier) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setSmallIcon(R.drawable.img_bobble_omg);
        mBuilder.setContentTitle(shortMessage);
        mBuilder.setContentText(longMessage);
        mBuilder.setDefaults(-1);
        mBuilder.setColor(context.getResources().getColor(R.color.primary_color));
        mBuilder.setAutoCancel(true);
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(longMessage);
        mBuilder.setStyle(bigTextStyle);

        if (notificationIconBitmap != null) {
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            bigPictureStyle.bigPicture(notificationIconBitmap);
            bigPictureStyle.setBigContentTitle(shortMessage);
            bigPictureStyle.setSummaryText(longMessage);
            mBuilder.setStyle(bigPictureStyle);
        }

        // Creates an explicit intent for the notification receiver
        final Intent resultIntent = new Intent(context, NotificationBroadcastReceiver.class);
        resultIntent.putExtra("action", "rate_on_playstore");
        resultIntent.putExtra("notificationIdentifier", notificationIdentifier);

        final int notifyID = 9003;
        final int androidVersion = Build.VERSION.SDK_INT;

        final PendingIntent resultPendingIntent = PendingIntent.getBroadcast(context, notifyID, resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mBuilder.setContentIntent(resultPendingIntent);

        final NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        if (mNotificationManager != null) {
            if (androidVersion >= 26) mBuilder.setChannelId("com.quadarix.bobbleapp.MEDIUM");
            mNotificationManager.notify(notifyID, mBuilder.build());
        }
    }

    /**
     * Posts the story notification under 9007 on its own channel. Below API 31 it uses custom
     * collapsed and expanded layouts with a dismiss button inside the layout; from 31 it uses the
     * standard large icon, big picture and a dismiss action. Both dismiss paths fire the same
     * delete broadcast, code 4567.
     */
    public static void showStoryOfTheDayNotification(
            final Context context,
            final String packageName,
            final String notificationTitle,
            final String notificationMessage,
            final Bitmap headerIcon,
            final Bitmap preview,
            final long storyId,
            final int currentShownIndex,
            final boolean isForcedNotification) {

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "com.quadarix.bobbleapp.SOTD");
        final Intent notificationIntent = new Intent(context, NotificationBroadcastReceiver.class);
        notificationIntent.putExtra("Notification", 4567);

        // Serves as the delete intent, the layout's dismiss button and the dismiss action, so
        // every way of dismissing sends the same broadcast.
        PendingIntent pendingDeleteIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 4567, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        notificationBuilder.setDeleteIntent(pendingDeleteIntent);

        final int androidVersion = Build.VERSION.SDK_INT;

        // API 31 is Android 12; from there the standard large-icon and big-picture styles replace
        // the custom layouts.
        if (androidVersion < 31) {
            // Inflate custom collapsed and expanded layouts
           RemoteViews collapsedView = new RemoteViews(context.getPackageName(),R.layout.sotd_notification_collapsed);

           RemoteViews expandedView = new RemoteViews(context.getPackageName(),R.layout.sotd_notification_expanded);

            //set text
            collapsedView.setTextViewText(R.id.collapsed_notification_title, notificationMessage);
            expandedView.setTextViewText(R.id.expanded_notification_title, notificationMessage);

            //set images
            expandedView.setImageViewBitmap(R.id.expanded_notification_icon, headerIcon);
            expandedView.setImageViewBitmap(R.id.expanded_notification_story_preview, preview);
            expandedView.setTextViewText(R.id.dismiss_textview,context.getResources().getString(R.string.dismiss));

            //set text
            collapsedView.setTextViewText(R.id.collapsed_notification_title, notificationMessage);

            //set images
            collapsedView.setImageViewBitmap(R.id.collapsed_notification_icon, headerIcon);
            collapsedView.setImageViewBitmap(R.id.collapsed_notification_story_preview, preview);
            // Apply the custom layouts to the notification


            notificationBuilder.setCustomContentView(collapsedView);
            notificationBuilder.setCustomBigContentView(expandedView);
            // The expanded layout doubles as the heads-up view, so a pop-up shows the preview and
            // the dismiss button.
            notificationBuilder.setCustomHeadsUpContentView(expandedView);
            notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(notificationMessage));
            expandedView.setOnClickPendingIntent(R.id.dismiss_button, pendingDeleteIntent);
        }
        else {
            // The dismiss action's icon comes from a separate resource package.
            notificationBuilder.addAction(com.stories.R.drawable.ic_cross_white, context.getString(R.string.dismiss), pendingDeleteIntent);
            notificationBuilder.setLargeIcon(headerIcon);
            notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(preview));
        }

            notificationBuilder.setSmallIcon(R.drawable.img_bobble_omg);
            notificationBuilder.setContentTitle(notificationTitle);
            notificationBuilder.setContentText(notificationMessage);
            notificationBuilder.setColor(context.getResources().getColor(R.color.primary_color));
            notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            notificationBuilder.setColorized(true);
            notificationBuilder.setAutoCancel(true);
            // Later updates to the same id 9007 do not sound or vibrate again.
            notificationBuilder.setOnlyAlertOnce(true);
            // Maximum priority lets the notification pop up as heads-up before Android 8; from 8
            // the channel's importance decides.
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);

            // A custom sound is set only below API 26, where channels do not exist to carry one.
            if (androidVersion < 26)
                notificationBuilder.setSound(Uri.parse("android.resource://malayalam.keyboard.malayalam.stickers.app/2131820623"));

            // Intent to open activity when notification is clicked
            final Intent resultIntent = new Intent(context, StoryOfTheDayActivity.class);
            // currentShownIndex and isFromForcedNotification pass the picker's results on to the
            // opened screen.
            resultIntent.putExtra("currentShownIndex", currentShownIndex);
            resultIntent.putExtra("story_landing_id", storyId);
            resultIntent.putExtra("notification_text",notificationMessage);
            resultIntent.putExtra("package_name", packageName);
            resultIntent.putExtra("isFromForcedNotification",isForcedNotification);
            // When the current keyboard package is not blank, this put overwrites the package_name
            // set just above and the activity receives the current keyboard package.
            if (isNotBlank(KeyboardSwitcher.getInstance().getCurrentPackageName()))
                resultIntent.putExtra("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
            resultIntent.putExtra("from", "Notification".toLowerCase());
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            // Because every story notification uses request code 9007 with FLAG_UPDATE_CURRENT,
            // each one refreshes the extras of the same pending intent.
            final PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 9007, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            notificationBuilder.setContentIntent(resultPendingIntent);

            final NotificationManager mNotificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel is set whatever the version; builders below API 26 ignore it.
            if (mNotificationManager != null) {
                //Set channel for Android >= 8.0
                notificationBuilder.setChannelId("com.quadarix.bobbleapp.SOTD");
                // Post the notification
                mNotificationManager.notify(9007, notificationBuilder.build());
            }


    }

    /**
     * Theme notification posted under 9006. Its tap broadcast carries the themes action, the theme
     * id and the themes landing, and a displayed event, image or text, follows the post.
     */
    private static void showThemeNotification(final Context context,
                                              final String shortMessage,
                                              final String longMessage,
                                              final long id,
                                              final Bitmap notificationIconBitmap,
                                              final String landing,
                                              final String notificationIdentifier) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setSmallIcon(R.drawable.img_bobble_omg);
        mBuilder.setContentTitle(shortMessage);
        mBuilder.setContentText(longMessage);
        mBuilder.setDefaults(-1);
        mBuilder.setColor(context.getResources().getColor(R.color.primary_color));
        mBuilder.setAutoCancel(true);
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(longMessage);
        mBuilder.setStyle(bigTextStyle);

        if (notificationIconBitmap != null) {
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            bigPictureStyle.bigPicture(notificationIconBitmap);
            bigPictureStyle.setBigContentTitle(shortMessage);
            bigPictureStyle.setSummaryText(longMessage);
            mBuilder.setStyle(bigPictureStyle);
        }

        // Creates an explicit intent for the notification receiver
        final Intent resultIntent = new Intent(context, NotificationBroadcastReceiver.class);
        resultIntent.putExtra("action", "themes");
        resultIntent.putExtra("themeId", id);
        resultIntent.putExtra("landing", "themes");
        resultIntent.putExtra("notificationIdentifier", notificationIdentifier);

        final int notifyID = 9006;
        final int androidVersion = Build.VERSION.SDK_INT;

        final PendingIntent resultPendingIntent = PendingIntent.getBroadcast(context, notifyID, resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mBuilder.setContentIntent(resultPendingIntent);

        final NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        if (mNotificationManager != null) {
            if (androidVersion >= 26) mBuilder.setChannelId("com.quadarix.bobbleapp.MEDIUM");
            mNotificationManager.notify(notifyID, mBuilder.build());
        }

        if (notificationIconBitmap != null) {
            AnalyticsTracker.getInstance().trackEvent(
                    "Notification", "Notification Displayed", "displayed_image", notificationIdentifier, System.currentTimeMillis() / 1000, LogLevel.TWO);
        } else {
            AnalyticsTracker.getInstance().trackEvent(
                    "Notification", "Notification Displayed", "displayed_text", notificationIdentifier, System.currentTimeMillis() / 1000, LogLevel.TWO);
        }
    }

    /**
     * Update notification under 9001. Unlike the other builders it sets no big-text style, so
     * without an image the long message appears only as the content text.
     */
    private static void showUpdateNotification(final Context context,
                                               final String shortMessage,
                                               final String longMessage,
                                               final Bitmap notificationIconBitmap,
                                               final String notificationIdentifier) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setSmallIcon(R.drawable.img_bobble_omg);
        mBuilder.setContentTitle(shortMessage);
        mBuilder.setContentText(longMessage);
        mBuilder.setDefaults(-1);
        mBuilder.setColor(context.getResources().getColor(R.color.primary_color));
        mBuilder.setAutoCancel(true);

        if (notificationIconBitmap != null) {
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            bigPictureStyle.bigPicture(notificationIconBitmap);
            bigPictureStyle.setBigContentTitle(shortMessage);
            bigPictureStyle.setSummaryText(longMessage);
            mBuilder.setStyle(bigPictureStyle);
        }

        // Creates an explicit intent for the notification receiver
        final Intent resultIntent = new Intent(context, NotificationBroadcastReceiver.class);
        resultIntent.putExtra("action", "update");
        resultIntent.putExtra("notificationIdentifier", notificationIdentifier);

        final int notifyID = 9001;
        final int androidVersion = Build.VERSION.SDK_INT;

        final PendingIntent resultPendingIntent = PendingIntent.getBroadcast(context, notifyID, resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mBuilder.setContentIntent(resultPendingIntent);

        final NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        if (mNotificationManager != null) {
            if (androidVersion >= 26) mBuilder.setChannelId("com.quadarix.bobbleapp.MEDIUM");
            mNotificationManager.notify(notifyID, mBuilder.build());
        }
    }

    /**
     * Web page notification under 9005. openType webview or browser picks the action; any other
     * value leaves the action unset while the URL is still attached. A null openType throws, and
     * the caller's catch swallows it.
     */
    private static void showWebPageNotification(final Context context,
                                                final String shortMessage,
                                                final String longMessage,
                                                final String webPageUrl,
                                                final String openType,
                                                final Bitmap notificationIconBitmap,
                                                final String notificationIdentifier) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setSmallIcon(R.drawable.img_bobble_omg);
        mBuilder.setContentTitle(shortMessage);
        mBuilder.setContentText(longMessage);
        mBuilder.setDefaults(-1);
        mBuilder.setColor(context.getResources().getColor(R.color.primary_color));
        mBuilder.setAutoCancel(true);
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(longMessage);
        mBuilder.setStyle(bigTextStyle);

        if (notificationIconBitmap != null) {
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            bigPictureStyle.bigPicture(notificationIconBitmap);
            bigPictureStyle.setBigContentTitle(shortMessage);
            bigPictureStyle.setSummaryText(longMessage);
            mBuilder.setStyle(bigPictureStyle);
        }

        // Creates an explicit intent for the notification receiver
        final Intent resultIntent = new Intent(context, NotificationBroadcastReceiver.class);
        if (openType.matches("webview"))
            resultIntent.putExtra("action", "webview");
        if (openType.matches("browser"))
            resultIntent.putExtra("action", "open_in_browser");
        resultIntent.putExtra("web_url", webPageUrl);
        resultIntent.putExtra("notificationIdentifier", notificationIdentifier);

        final int notifyID = 9005;
        final int androidVersion = Build.VERSION.SDK_INT;

        final PendingIntent resultPendingIntent = PendingIntent.getBroadcast(context, notifyID, resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mBuilder.setContentIntent(resultPendingIntent);

        final NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager != null) {
            if (androidVersion >= 26) mBuilder.setChannelId("com.quadarix.bobbleapp.MEDIUM");
            mNotificationManager.notify(notifyID, mBuilder.build());
        }
    }

    /**
     * Cancels the story notification, stamps today's day-of-year as the last displayed day and
     * raises the total shown count. Example: countShown 2 becomes 3. countShown 0 is first set to
     * 1 and then to 0 + 1 = 1, so the result is 1 either way.
     */
    public static void resetStoryOfTheDayState(final Context context){
        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(9007);
        final PromptCounter promptCounter = PromptCounter.getInstance();
        final int countShown = promptCounter.getShownCount();
        // Despite its name, this holds the day-of-year number, the same unit
        // loadAndShowStoryOfTheDay compares against.
        int EPOCH = PromptEligibility.getDayOfYear();
        promptCounter.setLastDisplayedDay(EPOCH);
        promptCounter.apply();
        if (countShown == 0) {
            promptCounter.setShownCount(1);
            promptCounter.apply();
        }
        // The stored day is compared with today and tomorrow. Having just been set to today it
        // normally matches, so the count is incremented here.
        if (promptCounter.getLastDisplayedDay() == EPOCH || promptCounter.getLastDisplayedDay() == EPOCH + 1) {
            promptCounter.setShownCount(countShown + 1);
            promptCounter.apply();
        }
    }

    /**
     * Downloads the bundle's imageUrl and hands the bitmap, or null on failure, to
     * showNotificationByCategory. A push with landingScreen heads and a face_id shows nothing on
     * either path.
     */
    private static void loadImageAndShowNotification(final Context context,
                                                     final Bundle b) {
        AndroidNetworking.get(b.getString("imageUrl"))
                .setTag(logTag)
                .setPriority(Priority.HIGH)
                .setBitmapConfig(Bitmap.Config.ARGB_8888)
                .setBitmapMaxWidth(0)
                .setBitmapMaxHeight(0).build()
                .getAsBitmap(new BitmapRequestListener() {
                    @Override
                    public void onResponse(Bitmap response) {
                        final String landingScreen = b.getString("landingScreen");
                        final String faceId = b.getString("face_id");
                        if (landingScreen != null && faceId != null && landingScreen.equalsIgnoreCase("heads")) {
                        } else {
                            showNotificationByCategory(context, b, response);
                        }

                    }

                    @Override
                    public void onError(ANError e) {
                        ErrorResponseHandler.logErrorResponse(e, logTag + ": Notification Image");
                        final String landingScreen = b.getString("landingScreen");
                        final String faceId = b.getString("face_id");
                        // Same condition as in onResponse, written in negated form, so success and
                        // failure skip exactly the same pushes.
                        if (landingScreen == null || faceId == null || !landingScreen.equalsIgnoreCase("heads")) {
                            showNotificationByCategory(context, b, null);
                        }
                    }
                });

    }

    /**
     * Image-then-deep-link helper for item and screen pushes. Success posts with the picture;
     * failure logs and posts text-only. Both go through showDeepLinkNotification under id 9006.
     */
    private static void loadImageAndShowLinkNotification(final Context context,
                                                         final String shortMessage,
                                                         final String longMessage,
                                                         final String url,
                                                         final long id,
                                                         final String landing,
                                                         final String notificationIdentifier) {
        AndroidNetworking.get(url)
                .setTag(logTag)
                .setPriority(Priority.HIGH)
                .setBitmapConfig(Bitmap.Config.ARGB_8888)
                .setBitmapMaxWidth(0)
                .setBitmapMaxHeight(0).build()
                .getAsBitmap(new BitmapRequestListener() {
                    @Override
                    public void onError(ANError e) {
                        ErrorResponseHandler.logErrorResponse(e, logTag + ": Notification Image");
                        showDeepLinkNotification(context, shortMessage, longMessage, id, null, landing, notificationIdentifier);

                    }

                    @Override
                    public void onResponse(Bitmap response) {
                        showDeepLinkNotification(context, shortMessage, longMessage, id, response, landing, notificationIdentifier);

                    }
                });
    }

    /**
     * Same download and fallback as the link helper. Here landing is the stats or sidebar screen
     * name, and every caller passes 0 as id.
     */
    private static void loadImageAndShowStatsNotification(final Context context,
                                                          final String shortMessage,
                                                          final String longMessage,
                                                          final String url,
                                                          final long id,
                                                          final String landing,
                                                          final String notificationIdentifier) {
        AndroidNetworking.get(url)
                .setTag(logTag)
                .setPriority(Priority.HIGH)
                .setBitmapConfig(Bitmap.Config.ARGB_8888)
                .setBitmapMaxWidth(0)
                .setBitmapMaxHeight(0).build()
                .getAsBitmap(new BitmapRequestListener() {
                    @Override
                    public void onError(ANError e) {
                        ErrorResponseHandler.logErrorResponse(e, logTag + ": Notification Image");
                        showDeepLinkNotification(context, shortMessage, longMessage, id, null, landing, notificationIdentifier);

                    }

                    @Override
                    public void onResponse(Bitmap response) {
                        showDeepLinkNotification(context, shortMessage, longMessage, id, response, landing, notificationIdentifier);

                    }
                });
    }

    /**
     * Prevents instantiation, since all members are static.
     */
    private FcmNotifier() {
    }

    /**
     * Ascending comparator on priority. Priorities 1 and 3 give −2, so the story with priority 1
     * sorts first, and equal priorities keep their database order because Collections.sort is
     * stable.
     */
    private static int compareByPriority(final StoryData d1, final StoryData d2) {
        return d1.getPriority() - d2.getPriority();
    }


}
