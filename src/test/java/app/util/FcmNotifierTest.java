/*
 * Sends push payloads through FcmNotifier or the app's messaging service and checks what reaches
 * the Robolectric notification manager, preferences and repositories. A posted notification is
 * awaited by its id through waitFor polling, and its tap PendingIntent is unwrapped to the intent
 * it saved. Silent "background_notification" commands are judged by their side effects. Where
 * nothing should appear, a test sleeps 300 ms and drains the main looper before asserting absence.
 * Tests that fetch data start AppServer on a temporary folder of response files, and
 * story-of-the-day tests first reset the stories table and PromptCounter through oneStory.
 */
package app.util;

import static com.quadarix.bobbleapp.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.google.firebase.messaging.RemoteMessage;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.activities.MainActivity;
import com.quadarix.bobbleapp.database.Preference;
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB;
import com.quadarix.bobbleapp.services.BobbleMessagingService;
import com.quadarix.bobbleapp.services.NotificationBroadcastReceiver;
import com.quadarix.bobbleapp.storyOfTheDay.views.StoryOfTheDayActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import app.layouts.LayoutRepository;
import app.prefs.BobblePreferences;
import app.prefs.StatsPrefs;
import app.repository.PreferencesRepository;
import appserver.AppServer;
import prefs.FeatureConfig;
import prefs.PromptCounter;

@RunWith(RobolectricTestRunner.class)
public class FcmNotifierTest {

    /**
     * Gives each test fresh directories for served files and images, deleted when the test ends.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Stopping the server after every test lets the next one start it on its own folder; tests
     * that never started it still reach this call.
     */
    @After
    public void tearDown() {
        AppServer.stop();
    }

    /** A sticker-pack push is posted with its image, and its tap opens the pack on the stickers tab. */
    @Test
    public void stickerPackPushIsPostedAndItsTapOpensThePack() throws Exception {
        File data = folder.newFolder();
        // The file path img/pack.png matches the path part of the imageUrl below, and the big
        // picture asserted on the notification is expected to come from it.
        png(new File(data, "img/pack.png"));
        AppServer.start(data);
        Context context = RuntimeEnvironment.getApplication();

        Bundle push = new Bundle();
        push.putString("category", "sticker_pack_notification");
        push.putString("shortMessage", "New pack");
        push.putString("longMessage", "Try the party pack");
        push.putString("imageUrl", "https://cdn.vendor.example/img/pack.png");
        push.putString("stickerPackId", "42");
        push.putString("notificationIdentifier", "n1");
        // The notification is not read back at once but awaited under id 9006, since it appears
        // only after the image is fetched.
        FcmNotifier.handleNotification(context, push);

        Notification posted = waitForNotification(context, 9006);
        assertEquals("New pack", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertNotNull(posted.extras.get(Notification.EXTRA_PICTURE));
        // The Robolectric shadow returns the intent wrapped inside the content PendingIntent,
        // which is what a tap would deliver.
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals("app_launch_with_deep_link", tap.getStringExtra("action"));

        // Passing the tap intent straight to the receiver acts as the tap; the activity it starts
        // is read from the application shadow's started-activity queue.
        new NotificationBroadcastReceiver().onReceive(context, tap);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("stickers", opened.getStringExtra(MainActivity.EXTRA_TAB));
        // The stickerPackId string "42" arrives as the number 42 in MainActivity's static
        // deepLinkPackId.
        assertEquals(42, MainActivity.deepLinkPackId);
    }

    /** With notifications switched off a push is dropped, but an access token is still stored. */
    @Test
    public void switchedOffDropsPushesButKeepsTheAccessToken() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Storing the string "false" under notification_on_off is what switches notifications off
        // for both pushes below.
        PreferencesRepository.savePreference(new Preference("notification_on_off", "false"));

        Bundle push = new Bundle();
        push.putString("category", "settings_notification");
        push.putString("shortMessage", "Settings");
        FcmNotifier.handleNotification(context, push);
        Bundle token = new Bundle();
        token.putString("category", "client_access_token");
        token.putString("accessToken", "t-123");
        FcmNotifier.handleNotification(context, token);

        // An absent notification cannot be awaited, so background work is given 300 ms and the
        // main looper is drained before counting posted notifications.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(notificationManager(context)).size());
        // The token push is handled despite the switch: its token is stored and a generation time
        // above 0 is recorded.
        assertEquals("t-123", PreferencesRepository.getPreference(context, "client_access_token").getValue());
        assertTrue(Long.parseLong(PreferencesRepository.getPreference(context, "last_time_client_access_token_generated").getValue()) > 0);
    }

    /** A silent keyboard-languages command fetches the language list and stores its layouts. */
    @Test
    public void keyboardLanguagesCommandStoresTheListedLayouts() throws Exception {
        File data = folder.newFolder();
        // The served list holds one language, id 1, with one layout, id 11, code "ml" and current
        // version 3, which the asserts below expect back.
        File list = new File(data, "v4/bobbleKeyboardLanguages");
        list.getParentFile().mkdirs();
        Files.write(list.toPath(), ("{\"languages\":[{\"id\":1,\"layouts\":[{\"id\":11,\"languageId\":1,"
                + "\"languageCode\":\"ml\",\"currentVersion\":3}]}]}").getBytes(StandardCharsets.UTF_8));
        AppServer.start(data);

        Bundle push = new Bundle();
        push.putString("category", "background_notification");
        push.putString("type", "trigger_keyboard_languages_api_request");
        FcmNotifier.handleNotification(RuntimeEnvironment.getApplication(), push);

        // Waits until exactly one layout is stored for language 1 before its fields are read.
        waitFor(() -> LayoutRepository.getInstance().getLayoutsByLanguage(1).size() == 1);
        assertEquals("ml", LayoutRepository.getInstance().getLayoutsByLanguage(1).get(0).getLanguageCode());
        assertEquals(3, LayoutRepository.getInstance().getLayoutsByLanguage(1).get(0).getCurrentVersion());
    }

    /** The story of the day is posted once a day: the daily limit (1) holds back a second pick. */
    @Test
    public void storyOfTheDayIsPostedOnceADay() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        oneStory(7L);

        FcmNotifier.loadAndShowStoryOfTheDay(context, "com.whatsapp", "WhatsApp", icon());
        Notification posted = waitForNotification(context, 9007);
        // Today's showing count reaches 1 once the story is posted, and the second attempt below
        // is measured against that count.
        waitFor(() -> PromptCounter.getInstance().getTodayShownCount() == 1);
        assertEquals("Story of the day", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(StoryOfTheDayActivity.class.getName(), tap.getComponent().getClassName());
        // The tap opens StoryOfTheDayActivity with the story id, 7, under "story_landing_id".
        assertEquals(7L, tap.getLongExtra("story_landing_id", 0));

        // Cancelling first means a second post would show up again under 9007, so its absence
        // after the wait proves the daily limit held it back.
        FcmNotifier.cancelStoryOfTheDayNotification(context);
        FcmNotifier.loadAndShowStoryOfTheDay(context, "com.whatsapp", "WhatsApp", icon());
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(notificationManager(context)).getNotification(null, 9007));
    }

    /** Each category posts its notification under its id, with the tap intent its branch builds. */
    @Test
    public void eachCategoryPostsItsNotificationWithItsTapIntent() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Typing stats are switched on and applied before any push, so every category below is
        // handled with them on.
        StatsPrefs.getInstance().setTypingStatsEnabled(true);
        StatsPrefs.getInstance().apply();

        // Each tap call sends one push and waits for the id given; update-notification posts under
        // 9001.
        assertEquals("update", tap(context, 9001, "category", "update-notification").getStringExtra("action"));
        // open_store posts under 9002 with the same "update" action, carrying app_url through
        // unchanged.
        Intent store = tap(context, 9002, "category", "open_store", "app_url", "market://details?id=com.x");
        assertEquals("update", store.getStringExtra("action"));
        assertEquals("market://details?id=com.x", store.getStringExtra("app_url"));
        assertEquals("rate_on_playstore", tap(context, 9003, "category", "rate_app").getStringExtra("action"));
        Intent launch = tap(context, 9004, "category", "app_launch", "landingScreen", "stickers");
        assertEquals("app_launch_with_deep_link", launch.getStringExtra("action"));
        assertEquals("stickers", launch.getStringExtra("landing"));
        Intent web = tap(context, 9005, "category", "open_webpage", "webPageUrl", "https://news.example/a", "openType", "browser");
        assertEquals("open_in_browser", web.getStringExtra("action"));
        assertEquals("https://news.example/a", web.getStringExtra("web_url"));
        assertEquals("kb_stats_home", tap(context, 9006, "category", "user_kb_stats", "screenName", "kb_stats_home").getStringExtra("landing"));
        // Each row gives the category, the payload key that carries an id (null for none) and the
        // expected landing; rows with a key send "5".
        String[][] links = {{"story_notification", "templateId", "story"}, {"story_edit_notification", "templateId", "story_edit"},
                {"sticker_pack_detail_notification", "stickerPackId", "sticker_pack_detail"},
                {"bobble_animation_pack_notification", "bobbleAnimationPackId", "bobbleAnimation"},
                {"settings_notification", null, "settings"}, {"keyboard_tutorial_notification", null, "keyboard_tutorial"},
                {"my_packs_notification", null, "my_packs"}, {"store_notification", null, "store"}, {"gif_store_notification", null, "gif_store"}};
        for (String[] link : links) {
            Intent deepLink = link[1] == null ? tap(context, 9006, "category", link[0]) : tap(context, 9006, "category", link[0], link[1], "5");
            assertEquals("app_launch_with_deep_link", deepLink.getStringExtra("action"));
            assertEquals(link[2], deepLink.getStringExtra("landing"));
            // Rows without an id key expect 0 rather than the -1 default, so the intent carries id
            // 0 even when no id was sent.
            assertEquals(link[1] == null ? 0 : 5, deepLink.getLongExtra("id", -1));
        }
        // keyboard_theme_notification uses action "themes", and the themeId string "3" comes back
        // as the long 3.
        Intent theme = tap(context, 9006, "category", "keyboard_theme_notification", "themeId", "3");
        assertEquals("themes", theme.getStringExtra("action"));
        assertEquals(3, theme.getLongExtra("themeId", 0));

        File photo = folder.newFile("photo.jpg");
        // A real 40x30 JPEG is written because the assert below requires the path in the tap
        // intent to name an existing file; it does not require that path to equal this one.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        Intent autoTheme = tap(context, 9006, "category", "keyboard_auto_theme_notification", "latestImagePath", photo.getPath());
        assertEquals(MainActivity.class.getName(), autoTheme.getComponent().getClassName());
        assertEquals("auto_themes", autoTheme.getStringExtra("action"));
        assertTrue(new File(autoTheme.getStringExtra("latestImagePath")).isFile());
    }

    /**
     * Silent commands post nothing and run their call: register, user config, the crash-event sync
     * and the push-token upload.
     */
    @Test
    public void silentCommandsRunTheirCalls() throws Exception {
        File data = folder.newFolder();
        // The served config sets disableStickerAccessories to "wig", the value awaited in
        // FeatureConfig below.
        File config = new File(data, "v4/users/getConfig");
        config.getParentFile().mkdirs();
        Files.write(config.toPath(), "{\"disableStickerAccessories\":\"wig\"}".getBytes(StandardCharsets.UTF_8));
        AppServer.start(data);
        Context context = RuntimeEnvironment.getApplication();
        BobblePreferences prefs = BobbleApp.getInstance().getAppSettings();
        SharedPreferences crashes = context.getSharedPreferences("crash_reporter", Context.MODE_PRIVATE);
        // commit writes the count of 2 unreported crashes synchronously, so it is stored before
        // the event command runs.
        crashes.edit().putInt("unreported_crashes", 2).commit();

        command(context, "trigger_register_api_request");
        // Waits for registration state 1, then checks the user id that registration stored.
        waitFor(() -> prefs.registrationState().get() == 1);
        assertEquals("1", prefs.getUserIdPref().get());
        // the config is fetched only with the contacts permission
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        command(context, "trigger_config_api_request");
        waitFor(() -> "wig".equals(FeatureConfig.getInstance().getDisableStickerAccessories()));
        command(context, "trigger_event_api_request");
        // Asserted without waiting: the crash count is already 0 by the time handleNotification
        // returns.
        assertEquals(0, crashes.getInt("unreported_crashes", -1));
        // The token comes from Google Play services, which this device lacks: nothing is sent.
        command(context, "trigger_store_gcm_request");
        assertEquals(0, shadowOf(notificationManager(context)).size());
    }

    /**
     * Once the total cap (3) is reached no story is posted, unless a story is available, which is
     * posted anyway; each dismissal counts one more showing.
     */
    @Test
    public void storyOfTheDayTotalCapHoldsUnlessAStoryIsAvailable() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SupportSQLiteDatabase db = oneStory(8L);
        PromptCounter counter = PromptCounter.getInstance();
        // With the total at 2, one dismissal through the receiver, carrying notification id 4567,
        // brings it to 3, the cap.
        counter.setShownCount(2);
        counter.apply();
        new NotificationBroadcastReceiver().onReceive(context, new Intent().putExtra("Notification", 4567));
        assertEquals(3, counter.getShownCount());

        FcmNotifier.loadAndShowStoryOfTheDay(context, "com.whatsapp", "WhatsApp", icon());
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(notificationManager(context)).getNotification(null, 9007));

        // Marking every story available makes the next call post despite the cap, and the tap
        // intent flags it with isFromForcedNotification.
        db.execSQL("UPDATE stories SET available = 1");
        FcmNotifier.loadAndShowStoryOfTheDay(context, "com.whatsapp", "WhatsApp", icon());
        Intent tap = shadowOf(waitForNotification(context, 9007).contentIntent).getSavedIntent();
        assertTrue(tap.getBooleanExtra("isFromForcedNotification", false));
    }

    /** Leaves one unshown, unavailable story and no story notification counted yet. */
    private SupportSQLiteDatabase oneStory(long storyId) throws Exception {
        // A real PNG is written because the story row needs an image path that names an existing
        // file.
        File image = folder.newFile("story.png");
        png(image);
        // Rows are written with raw SQL through Room's open helper, bypassing the DAOs.
        SupportSQLiteDatabase db = BobbleRoomDB.Companion.getDatabase().getOpenHelper().getWritableDatabase();
        // Earlier tests in the same process may have left rows, so the table is emptied before the
        // single story is inserted.
        db.execSQL("DELETE FROM stories");
        db.execSQL("INSERT INTO stories (storyId, priority, imagePath, shown, available) VALUES (?, ?, ?, ?, ?)",
                new Object[]{storyId, 1, image.getPath(), 0, 0});
        // All three counts are zeroed and applied, so the daily limit and the total cap start
        // fresh for each test that calls this.
        PromptCounter counter = PromptCounter.getInstance();
        counter.setShownCount(0);
        counter.setTodayShownCount(0);
        counter.setLastDisplayedDay(0);
        counter.apply();
        return db;
    }

    /**
     * Wraps a silent command type in a background_notification push and hands it straight to
     * FcmNotifier, bypassing the messaging service.
     */
    private static void command(Context context, String type) {
        Bundle push = new Bundle();
        push.putString("category", "background_notification");
        push.putString("type", type);
        FcmNotifier.handleNotification(context, push);
    }

    /**
     * Delivers a push of the given key / value pairs to the app's messaging service; returns the
     * tap intent of the notification it posts.
     */
    private static Intent tap(Context context, int id, String... pairs) throws InterruptedException {
        // Every push carries a title and text, then the caller's pairs; the pairs must come in
        // even numbers, since an odd count makes pairs[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        RemoteMessage.Builder push = new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("shortMessage", "Title").addData("longMessage", "Text");
        for (int i = 0; i < pairs.length; i += 2) {
            push.addData(pairs[i], pairs[i + 1]);
        }
        // Robolectric creates the service, running its onCreate, before the message is delivered
        // the way FCM would deliver it.
        Robolectric.setupService(BobbleMessagingService.class).onMessageReceived(push.build());
        Notification posted = waitForNotification(context, id);
        // Clearing all notifications matters because many categories share id 9006; without it the
        // next wait would find this notification instead of the new one.
        notificationManager(context).cancelAll();
        return shadowOf(posted.contentIntent).getSavedIntent();
    }

    /**
     * A blank 48x48 bitmap is the icon passed to the story-of-the-day calls.
     */
    private static Bitmap icon() {
        return Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
    }

    /**
     * Parent folders are created first, since callers pass nested paths such as img/pack.png; the
     * 8x8 image is written as a PNG.
     */
    private static void png(File file) throws Exception {
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB), "png", file);
    }

    private static NotificationManager notificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Polls the shadow manager until a notification with a null tag and this id is present, then
     * reads it again to return it.
     */
    private static Notification waitForNotification(Context context, int id) throws InterruptedException {
        waitFor(() -> shadowOf(notificationManager(context)).getNotification(null, id) != null);
        return shadowOf(notificationManager(context)).getNotification(null, id);
    }
}
