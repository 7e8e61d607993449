package app.util;

import static com.quadarix.bobbleapp.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;

import com.quadarix.bobbleapp.activities.MainActivity;
import com.quadarix.bobbleapp.database.Preference;
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB;
import com.quadarix.bobbleapp.services.NotificationBroadcastReceiver;
import com.quadarix.bobbleapp.storyOfTheDay.views.StoryOfTheDayActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import app.layouts.LayoutRepository;
import app.repository.PreferencesRepository;
import appserver.AppServer;
import prefs.PromptCounter;

@RunWith(RobolectricTestRunner.class)
public class FcmNotifierTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        AppServer.stop();
    }

    /** A sticker-pack push is posted with its image, and its tap opens the pack on the stickers tab. */
    @Test
    public void stickerPackPushIsPostedAndItsTapOpensThePack() throws Exception {
        File data = folder.newFolder();
        png(new File(data, "img/pack.png"));
        AppServer.start(data);
        Context context = RuntimeEnvironment.getApplication();
        PreferencesRepository.savePreference(new Preference("notification_on_off", "true"));

        Bundle push = new Bundle();
        push.putString("category", "sticker_pack_notification");
        push.putString("shortMessage", "New pack");
        push.putString("longMessage", "Try the party pack");
        push.putString("imageUrl", "https://cdn.vendor.example/img/pack.png");
        push.putString("stickerPackId", "42");
        push.putString("notificationIdentifier", "n1");
        FcmNotifier.handleNotification(context, push);

        Notification posted = waitForNotification(context, 9006);
        assertEquals("New pack", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertNotNull(posted.extras.get(Notification.EXTRA_PICTURE));
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals("app_launch_with_deep_link", tap.getStringExtra("action"));

        new NotificationBroadcastReceiver().onReceive(context, tap);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("stickers", opened.getStringExtra(MainActivity.EXTRA_TAB));
        assertEquals(42, MainActivity.deepLinkPackId);
    }

    /** With notifications switched off a push is dropped, but an access token is still stored. */
    @Test
    public void switchedOffDropsPushesButKeepsTheAccessToken() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PreferencesRepository.savePreference(new Preference("notification_on_off", "false"));
        PreferencesRepository.savePreference(new Preference("client_access_token", ""));

        Bundle push = new Bundle();
        push.putString("category", "settings_notification");
        push.putString("shortMessage", "Settings");
        FcmNotifier.handleNotification(context, push);
        Bundle token = new Bundle();
        token.putString("category", "client_access_token");
        token.putString("accessToken", "t-123");
        FcmNotifier.handleNotification(context, token);

        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(notificationManager(context)).size());
        assertEquals("t-123", PreferencesRepository.getPreference(context, "client_access_token").getValue());
    }

    /** A silent keyboard-languages command fetches the language list and stores its layouts. */
    @Test
    public void keyboardLanguagesCommandStoresTheListedLayouts() throws Exception {
        File data = folder.newFolder();
        File list = new File(data, "v4/bobbleKeyboardLanguages");
        list.getParentFile().mkdirs();
        Files.write(list.toPath(), ("{\"languages\":[{\"id\":1,\"layouts\":[{\"id\":11,\"languageId\":1,"
                + "\"languageCode\":\"ml\",\"currentVersion\":3}]}]}").getBytes(StandardCharsets.UTF_8));
        AppServer.start(data);
        PreferencesRepository.savePreference(new Preference("notification_on_off", "true"));

        Bundle push = new Bundle();
        push.putString("category", "background_notification");
        push.putString("type", "trigger_keyboard_languages_api_request");
        FcmNotifier.handleNotification(RuntimeEnvironment.getApplication(), push);

        waitFor(() -> LayoutRepository.getInstance().getLayoutsByLanguage(1).size() == 1);
        assertEquals("ml", LayoutRepository.getInstance().getLayoutsByLanguage(1).get(0).getLanguageCode());
        assertEquals(3, LayoutRepository.getInstance().getLayoutsByLanguage(1).get(0).getCurrentVersion());
    }

    /** The story of the day is posted once a day: the daily limit (1) holds back a second pick. */
    @Test
    public void storyOfTheDayIsPostedOnceADay() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File image = folder.newFile("story.png");
        png(image);
        BobbleRoomDB.Companion.getDatabase().getOpenHelper().getWritableDatabase().execSQL(
                "INSERT INTO stories (storyId, priority, imagePath, shown, available) VALUES (?, ?, ?, ?, ?)",
                new Object[]{7L, 1, image.getPath(), 0, 0});

        FcmNotifier.loadAndShowStoryOfTheDay(context, "com.whatsapp", "WhatsApp", icon());
        Notification posted = waitForNotification(context, 9007);
        waitFor(() -> PromptCounter.getInstance().getTodayShownCount() == 1);
        assertEquals("Story of the day", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(StoryOfTheDayActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(7L, tap.getLongExtra("story_landing_id", 0));

        FcmNotifier.cancelStoryOfTheDayNotification(context);
        FcmNotifier.loadAndShowStoryOfTheDay(context, "com.whatsapp", "WhatsApp", icon());
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(notificationManager(context)).getNotification(null, 9007));
    }

    private static Bitmap icon() {
        return Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
    }

    private static void png(File file) throws Exception {
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB), "png", file);
    }

    private static NotificationManager notificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static Notification waitForNotification(Context context, int id) throws InterruptedException {
        waitFor(() -> shadowOf(notificationManager(context)).getNotification(null, id) != null);
        return shadowOf(notificationManager(context)).getNotification(null, id);
    }
}
