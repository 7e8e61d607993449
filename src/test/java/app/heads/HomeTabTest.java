/*
 * Tests HomeFragment in MainActivity and a few helper classes under Robolectric. The banner list
 * is rebuilt on resume from the permissions currently granted, and a tapped banner either requests
 * a permission or starts an activity. The theme test runs the whole chain: a gallery pick through
 * a chooser, CustomThemeActivity's crop with a drag, and the result returned to the home tab. That
 * tab applies the theme and posts a ThemeChangedEvent, which this class collects while it is
 * registered on EventBus. The last two tests check IconClickListener and AbstractPlaybackFragment
 * on their own.
 */
package app.heads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.activities.CustomThemeActivity;
import com.quadarix.bobbleapp.activities.MainActivity;
import com.quadarix.bobbleapp.imagecropper.CropView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.analytics.ThemeChangedEvent;
import app.contacts.ThemeManager;
import app.prefs.ConfigManager;
import app.util.AnimationTypes;

/** The home tab in MainActivity (HomeFragment), its custom theme step and the small fragment bases. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Filled only while this test instance is registered on EventBus, which happens around a
     * single result delivery.
     */
    private final List<ThemeChangedEvent> themeEvents = new ArrayList<>();

    @Subscribe
    public void onThemeChanged(ThemeChangedEvent event) {
        themeEvents.add(event);
    }

    private static ActivityController<MainActivity> openHome() {
        // No EXTRA_TAB is given, so the activity opens on its default tab, which these tests use
        // as the home tab.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static RecyclerView banners(Activity activity) {
        RecyclerView banners = activity.findViewById(R.id.homeBannerRecyler);
        // The width is fixed while the height is UNSPECIFIED, so the list measures its own height,
        // and the layout then uses that height so the rows get bound.
        banners.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        banners.layout(0, 0, 2000, banners.getMeasuredHeight());
        return banners;
    }

    private static TextView banner(Activity activity, int position) {
        // The banner's root item view is itself the TextView.
        return (TextView) banners(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void socialLinksOpenTheAccountPageInTheAppWhenInstalledElseOnTheWeb() {
        MainActivity activity = openHome().get();
        ShadowActivity shadow = shadowOf(activity);

        // With neither app installed, both links open web URLs.
        activity.findViewById(R.id.tv_instagram).performClick();
        assertEquals("https://www.instagram.com/example_account/", shadow.getNextStartedActivity().getDataString());
        activity.findViewById(R.id.tv_facebook).performClick();
        assertEquals("http://www.fb.me/exampleaccount", shadow.getNextStartedActivity().getDataString());

        // Once the package is installed, the second link opens an ACTION_VIEW intent with the
        // app's own URI instead of the web page.
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(activity.getPackageManager()).installPackage(facebook);
        activity.findViewById(R.id.tv_facebook).performClick();
        Intent page = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("fb://page/000000000000000", page.getDataString());
    }

    @Test
    public void bannersFollowTheOpenActionsOnResumeAndATapRunsItsAction() {
        // With both permissions denied there are four banners, and the first one requests the
        // contacts permission.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<MainActivity> controller = openHome();
        MainActivity activity = controller.get();
        assertEquals(4, banners(activity).getAdapter().getItemCount());

        banner(activity, 0).performClick();
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Pausing and resuming rebuilds the banners. With contacts now granted, the list drops to
        // three and the location banner moves to the top.
        controller.pause().resume();
        assertEquals(3, banners(activity).getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.banner_location_permission), banner(activity, 0).getText().toString());
        banner(activity, 0).performClick();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // After the rebuild, position 2 is the head creation banner. It starts the creator with
        // "Home screen" as the screen name.
        banner(activity, 2).performClick();
        Intent headCreation = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.quadarix.bobblesdk.torvirel.activity.TorviRelActivity", headCreation.getComponent().getClassName());
        assertEquals("Home screen", headCreation.getStringExtra("screenName"));
    }

    /**
     * Theme banner: the gallery pick opens CustomThemeActivity, whose crop step shows the image and
     * follows each drag; "Next" returns the cropped theme, which the home tab applies and announces.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void themeFromAPickedImageIsCroppedAppliedAndAnnounced() throws Exception {
        // Registers an activity for the image pick intent so that it resolves. The tab then starts
        // a chooser around that intent, as asserted below.
        Intent pick = new Intent(Intent.ACTION_PICK).setType("image/*");
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "gallery.example";
        gallery.activityInfo.name = "Gallery";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(pick, gallery);
        // A cricket subscription and team id "7" are stored before the theme is applied. The last
        // assertion expects applying the custom theme to leave the team id pref empty.
        BobbleApp.getInstance().getSharedPrefs(BobbleApp.getInstance(), "feature_subscriptions", 0).edit()
                .putString("subscriptions", "[{\"identifier\":\"cricket\",\"teamId\":\"7\"}]").commit();
        ConfigManager.getInstance().setCricketTeamId("7");
        ConfigManager.getInstance().apply();

        MainActivity home = openHome().get();
        // The theme banner is the second to last in the list.
        banner(home, banners(home).getAdapter().getItemCount() - 2).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());

        // A 400 x 200 image, red left of x = 200 and blue right of it.
        Bitmap image = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        // The whole bitmap is filled blue first. The clip then limits the red fill to x < 200,
        // which gives the two halves.
        image.eraseColor(Color.BLUE);
        Canvas canvas = new Canvas(image);
        canvas.clipRect(0, 0, 200, 200);
        canvas.drawColor(Color.RED);
        File picked = folder.newFile("picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picked file's URI is returned as the chooser result, and the tab then starts
        // CustomThemeActivity for a result with "from" set to 2.
        shadowOf(home).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult themeStep = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(CustomThemeActivity.class.getName(), themeStep.intent.getComponent().getClassName());
        assertEquals(2, themeStep.intent.getIntExtra("from", 0));

        CustomThemeActivity crop = Robolectric.buildActivity(CustomThemeActivity.class, themeStep.intent).setup().get();
        CropView cropView = crop.findViewById(R.id.image_cropper);
        assertEquals(400, cropView.getImageBitmap().getWidth());
        // The viewport (ratio 1.25, padding 40) is covered by the image's full height: bitmap
        // columns 75..325. Dragging right by 75 bitmap pixels moves the crop to columns 0..250.
        float viewportWidth = cropView.getWidth() - 80;
        // The viewport is the view minus 40 pixels of padding on each side. Its height is the
        // smaller of width / 1.25 and the padded height.
        float viewportHeight = Math.min(viewportWidth / 1.25f, cropView.getHeight() - 80);
        // The image's 200-pixel height fills the viewport height, so one bitmap pixel spans
        // viewportHeight / 200 view pixels. For example, a viewport 400 pixels high gives a scale
        // of 2, so the 75-pixel shift becomes a drag of 150.
        float dx = 75 * viewportHeight / 200;
        long now = SystemClock.uptimeMillis();
        // Both events share one down time. The move event's x is offset by dx, which drags the
        // image right.
        cropView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        cropView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100 + dx, 100, 0));
        assertEquals(crop.getString(R.string.next), ((TextView) crop.findViewById(R.id.custom_fragment_1_next_btn)).getText());
        crop.findViewById(R.id.custom_fragment_1_next_btn).performClick();
        // Tapping Next finishes the crop activity with a result holding the custom theme.
        assertTrue(crop.isFinishing());
        Intent result = shadowOf(crop).getResultIntent();

        // Registered only while the result is delivered, and unregistered in finally, so this test
        // object does not keep receiving events after the test ends.
        EventBus.getDefault().register(this);
        try {
            shadowOf(home).receiveResult(themeStep.intent, shadowOf(crop).getResultCode(), result);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        int themeId = ThemeManager.getInstance().getCurrentTheme().getThemeId();
        // The test expects the applied custom theme to carry a negative id, and the same id in the
        // first event it collects.
        assertTrue(themeId < 0);
        assertEquals(themeId, themeEvents.get(0).getTheme().getThemeId());
        // The cropped background's file path is read from the customTheme JSON extra. A 250-pixel
        // width matches bitmap columns 0..250.
        Bitmap background = BitmapFactory.decodeStream(new FileInputStream(new JSONObject(result.getStringExtra("customTheme")).getString("storedThemeBackgroundImage")));
        assertEquals(250, background.getWidth());
        assertEquals(200, background.getHeight());
        // With the crop at columns 0..250, column 190 falls in the red half and 210 in the blue
        // half. An undragged crop at columns 75..325 would map both to blue, so these two checks
        // pin the drag.
        assertEquals(Color.RED, background.getPixel(190, 100));
        assertEquals(Color.BLUE, background.getPixel(210, 100));
        assertEquals("", BobbleApp.getInstance().getSharedPrefs(BobbleApp.getInstance(), "config_manager", 0).getString("cricket_team_id", null));
    }

    @Test
    public void iconClickSelectsTheTappedIconAndClosesItsDialog() {
        // A plain Activity is enough here, because the listener only needs views and a dialog.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView[] icons = new ImageView[4];
        for (int i = 0; i < icons.length; i++) {
            icons[i] = new ImageView(activity);
        }
        Dialog dialog = new Dialog(activity);
        dialog.show();
        // Only icon 2 gets the listener. All four icons and the dialog are passed to it so that
        // the tap can clear the others' selection and dismiss the dialog.
        icons[2].setOnClickListener(new IconClickListener(new ClickHandler(), icons[0], icons[1], icons[2], icons[3], dialog));
        icons[0].setSelected(true);
        icons[2].performClick();
        assertFalse(icons[0].isSelected());
        assertTrue(icons[2].isSelected());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void playbackStartAndStopReachTheSubclass() {
        List<Boolean> playing = new ArrayList<>();
        // The anonymous subclass records each setPlaying value, so the list shows which calls
        // startPlayback and stopPlayback reached and in what order.
        AbstractPlaybackFragment fragment = new AbstractPlaybackFragment() {
            @Override public void onPrepare() { }
            @Override public void setPath(String path) { }
            @Override public void setSource(AnimationTypes.Source source) { }
            @Override public long getDuration() { return 0; }
            @Override public void setPlaying(boolean value) { playing.add(value); }
        };
        fragment.startPlayback();
        fragment.stopPlayback();
        assertEquals(List.of(true, false), playing);
    }
}
