/*
 * Exercises KeyboardEducationActivityCampaign: its campaign text or image, the self-scrolling
 * tutorial pager, the friends banner fed by the connections the replacement server returns, and
 * where the screen goes once the keyboard is enabled and selected. The helpers fake the keyboard
 * as enabled through the input method manager's shadow and as selected through the default input
 * method secure setting. Analytics are checked as events queued through AnalyticsTrackerTest, by
 * label or by a count taken before the step under test. Every screen opened goes into the opened
 * list, and tearDown pauses all of them so their tutorial timers stop.
 */
package com.quadarix.bobbleapp.activities;

import static com.quadarix.bobbleapp.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.services.BobbleInputService;
import com.quadarix.bobblesdk.torvirel.database.HeadDB;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.contacts.AnalyticsTrackerTest;
import app.prefs.BobblePreferences;
import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class KeyboardEducationTest {

    /**
     * Holds the server's data folder and the campaign image files.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The screens opened here: the tutorial on each scrolls itself on a timer until it pauses. */
    private final List<ActivityController<KeyboardEducationActivityCampaign>> opened = new ArrayList<>();

    @After
    public void tearDown() {
        AppServer.stop();
        // their timers would go on scrolling the tutorials, and logging each swipe, in later tests
        opened.forEach(ActivityController::pause);
    }

    /**
     * With a null intent the screen is built the way the launcher would start it.
     */
    private ActivityController<KeyboardEducationActivityCampaign> open() {
        return open(null);
    }

    private ActivityController<KeyboardEducationActivityCampaign> open(Intent intent) {
        // The controller is kept, not just the activity, so tearDown can pause it and tests can
        // drive pause and resume.
        ActivityController<KeyboardEducationActivityCampaign> controller = Robolectric.buildActivity(KeyboardEducationActivityCampaign.class, intent).setup();
        opened.add(controller);
        return controller;
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static BobblePreferences prefs() {
        return BobbleApp.getInstance().getAppSettings();
    }

    private static void enableKeyboard() {
        // An enabled list that holds only this app's BobbleInputService makes the keyboard count
        // as enabled.
        shadowOf((InputMethodManager) app().getSystemService(Context.INPUT_METHOD_SERVICE)).setEnabledInputMethodInfoList(
                Collections.singletonList(new InputMethodInfo(app().getPackageName(), BobbleInputService.class.getName(), "Bobble", null)));
    }

    private static void selectKeyboard() {
        // The package/class form of the default input method makes BobbleInputService the selected
        // keyboard.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                app().getPackageName() + "/" + BobbleInputService.class.getName());
    }

    /** Installed from the Play Store, so no campaign success screen comes in between. */
    private static void installedFromPlay() {
        // Setting the install source here changes the next screen, as the last test shows when it
        // sets it midway.
        shadowOf(app().getPackageManager()).setInstallSourceInfo(app().getPackageName(), "com.android.vending", "com.android.vending");
    }

    /** The label of the last queued event of that name. */
    private static String labelOf(String event) throws Exception {
        // Events queue up across tests, so the last one of the name is read. This throws if none
        // has been queued.
        List<JSONObject> queued = AnalyticsTrackerTest.queued(event);
        return queued.get(queued.size() - 1).getString("label");
    }

    @Test
    public void theScreenShowsTheCampaignTextTheSelfScrollingTutorialAndTheFriendsFromTheConnections() throws Exception {
        // A connections response with a count of 12 and two entries, one with a thumbnail URL and
        // one with a preview URL.
        File data = folder.newFolder();
        new File(data, "v4/users").mkdirs();
        Files.writeString(new File(data, "v4/users/getConnections").toPath(), "{\"connectionCount\":12,\"connectionList\":["
                + "{\"connectionThumbnailImageURL\":\"https://cdn.vendor.example/h/1.png\"},{\"connectionPreviewImageURL\":\"https://cdn.vendor.example/h/2.png\"}]}");
        AppServer.start(data);
        // Contacts permission is granted before the screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The HTML markup in the campaign text is rendered, so the view shows "Get Diwali
        // stickers" with the tags gone.
        prefs().campaignText().set("Get <b>Diwali</b> stickers");

        Activity activity = open().get();

        assertEquals("Get Diwali stickers", ((TextView) activity.findViewById(R.id.tv_campaign)).getText().toString());
        ViewPager pager = activity.findViewById(R.id.pagerEnableKeyboard);
        // Three tutorial pages. Reaching item 1 without any swipe shows that the timer scrolls the
        // pager.
        assertEquals(3, pager.getAdapter().getCount());
        waitFor(() -> pager.getCurrentItem() == 1);
        View banner = activity.findViewById(R.id.friendSuggestionLayout);
        // The banner appears only once the connections have been fetched, so it is awaited.
        waitFor(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.friends_are_using_bobble_keyboard),
                ((TextView) activity.findViewById(R.id.friendSuggestionCountText)).getText().toString());
        // Two entries fill two suggestion slots, so the second shows and the third stays
        // invisible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.friendSuggestion2).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.friendSuggestion3).getVisibility());
        // The label carries the server's connection count: 12 gives friends_12.
        assertEquals("friends_12", labelOf("keyboard_education_social_banner"));
    }

    @Test
    public void aMissingCampaignImageFallsBackToTheTextAndNoConnectionsInviteToBeFirst() throws Exception {
        // Points at an image that was never written. Opening the screen clears the stored path to
        // "" and falls back to the text.
        prefs().campaignImagePath().set(new File(folder.getRoot(), "gone.png").getPath());
        prefs().campaignText().set("Welcome");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        KeyboardEducationActivityCampaign activity = open().get();
        assertEquals("", prefs().campaignImagePath().get());
        assertEquals("Welcome", ((TextView) activity.findViewById(R.id.tv_campaign)).getText().toString());

        // An empty connection list is passed straight to the event handler, which shows the invite
        // text and logs nofriends.
        activity.onEventMainThread(new com.google.gson.Gson().fromJson("{\"connectionList\":[]}", com.quadarix.bobbleapp.model.ConnectionsResponse.class));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.friendsText).getVisibility());
        assertEquals("nofriends", labelOf("keyboard_education_social_banner"));

        File image = folder.newFile("campaign.png");
        // A real 4×4 PNG with the text emptied: the image view gets a drawable and the campaign
        // container is shown.
        android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, Files.newOutputStream(image.toPath()));
        prefs().campaignImagePath().set(image.getPath());
        prefs().campaignText().set("");
        activity = open().get();
        assertNotNull(((ImageView) activity.findViewById(R.id.iv_campaign)).getDrawable());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_campaignContainer).getVisibility());

        // With neither an image nor text, the whole campaign container is gone.
        prefs().campaignImagePath().set("");
        activity = open().get();
        assertEquals(View.GONE, activity.findViewById(R.id.rl_campaignContainer).getVisibility());
    }

    @Test
    public void enableOpensTheInputMethodSettingsAndTheScreenMovesOnOnceTheKeyboardIsEnabledAndSelected() throws Exception {
        installedFromPlay();
        // Registers a settings activity whose filter has the input method settings action and the
        // default category, so the package manager can resolve the intent the screen starts.
        ComponentName settings = new ComponentName("com.android.settings", "com.android.settings.InputMethods");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(settings);
        IntentFilter filter = new IntentFilter(Settings.ACTION_INPUT_METHOD_SETTINGS);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(settings, filter);
        // Counts are taken before opening, because events queued by earlier tests stay in the
        // queue. The checks below expect exactly one more of each.
        int enabled = AnalyticsTrackerTest.queued("keyboard_enabled").size();
        int stepTwo = AnalyticsTrackerTest.queued("step_2_clicked").size();
        Activity activity = open().get();

        activity.findViewById(R.id.enableKBButton).performClick();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        enableKeyboard();
        // Moves the main looper's clock on by 300 ms and runs the tasks that fall due, giving the
        // screen time to see the keyboard enabled. It then finishes and logs keyboard_enabled
        // once.
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue("step one ends once the keyboard is enabled", activity.isFinishing());
        assertEquals(enabled + 1, AnalyticsTrackerTest.queued("keyboard_enabled").size());

        // The screen comes back, enabled but not selected: the picker opens and the screen waits.
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(KeyboardEducationActivityCampaign.class.getName(), back.getComponent().getClassName());
        // Reopening with the intent the screen started logs step_2_clicked once. After the
        // keyboard is selected and 400 ms of looper time pass, the screen opens MainActivity and
        // finishes.
        activity = open(back).get();
        assertEquals(stepTwo + 1, AnalyticsTrackerTest.queued("step_2_clicked").size());
        selectKeyboard();
        ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theNextScreenIsTheCampaignSuccessTheSyncOrHomeAndTheRetryPopupShowsOnce() {
        // no heads yet (the head database outlives a test, as it outlives an activity)
        HeadDB.getInstance().clearAllTables();
        // Enabled and selected before the screen opens, so it moves on as soon as it starts. The
        // install source is not set yet, so the success text and URL set here send it to the
        // campaign success screen with both extras.
        enableKeyboard();
        selectKeyboard();
        prefs().campaignSuccessText().set("Thanks!");
        prefs().campaignSuccessUrl().set("https://cdn.vendor.example/thanks.png");
        Activity activity = open().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SuccessEnableKeyboardCampaign.class.getName(), next.getComponent().getClassName());
        assertEquals("Thanks!", next.getStringExtra("text"));
        assertEquals("https://cdn.vendor.example/thanks.png", next.getStringExtra("url"));

        // From the Play install source, with no success text and a sync timestamp stored, the next
        // screen is SyncActivity.
        installedFromPlay();
        prefs().campaignSuccessText().set("");
        prefs().syncTimestamp().set(1700000000L);
        activity = open().get();
        assertEquals(SyncActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // An empty enabled list makes the keyboard count as not enabled again.
        shadowOf((InputMethodManager) app().getSystemService(Context.INPUT_METHOD_SERVICE)).setEnabledInputMethodInfoList(Collections.emptyList());
        ActivityController<KeyboardEducationActivityCampaign> controller = open();
        controller.get().findViewById(R.id.enableKBButton).performClick();
        // Pausing and resuming stands in for coming back from the settings screen after tapping
        // Enable, and that is when the popup shows.
        controller.pause().resume();
        View popup = controller.get().findViewById(R.id.keyboard_enable_security_popup);
        assertEquals(View.VISIBLE, popup.getVisibility());
        // The popup is hidden by hand; after a second return it must stay hidden, since it is
        // shown only once.
        popup.setVisibility(View.GONE);
        controller.pause().resume();
        assertEquals("shown once", View.GONE, popup.getVisibility());
    }
}
