/*
 * Robolectric tests for views fed by the local AppServer or by keyboard and prompt settings.
 * serveAccounts writes the social accounts JSON into a temporary folder and starts the server on
 * it. The views load their data asynchronously, so each check first waits with waitFor for a
 * visibility or drawable change. Taps are checked through the shadow activity's next started
 * intent and through analytics events read from the queue helper. The server is stopped after
 * every test, and the test that serves twice also stops it in between.
 */
package com.quadarix.bobbleapp.views;

import static com.quadarix.bobbleapp.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.model.SelectionPromptDetails;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

import app.contacts.AnalyticsTrackerTest;
import appserver.AppServer;
import keyboard.KeyboardManager;
import popup.PopUpType;

/** The prompt chip, the unlocked-feature card and the social media views. */
@RunWith(RobolectricTestRunner.class)
public class HomeViewsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Built in a field initialiser; JUnit creates a new instance for each test, so every test gets
     * a fresh activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void stopServer() {
        AppServer.stop();
    }

    /**
     * A null json writes no accounts file, so the server has nothing for that path, while "[]"
     * serves an empty list.
     */
    private void serveAccounts(String json) throws Exception {
        File data = folder.newFolder();
        if (json != null) {
            File accounts = new File(data, "v4/socialMediaAccounts");
            accounts.getParentFile().mkdirs();
            Files.writeString(accounts.toPath(), json);
        }
        AppServer.start(data);
    }

    @Test
    public void socialGridFillsSixSlotsInOrderOpensATappedAccountAndLogsItsImpressionOnce() throws Exception {
        // Eight entries with a null in second place. The grid skips the null and fills its six
        // slots with the next six names, so Seventh is dropped. Slot ids keep fixed names: the
        // second slot (twitter_text) shows YouTube and the sixth (linked_in_text) shows ShareChat.
        serveAccounts("[{\"name\":\"Instagram\",\"url\":\"https://www.instagram.com/example_account/\"},null,"
                + "{\"name\":\"YouTube\",\"url\":\"https://www.youtube.com/example\"},{\"name\":\"Twitter\",\"url\":\"https://x.example/a\"},"
                + "{\"name\":\"Facebook\",\"url\":\"https://fb.example/a\"},{\"name\":\"LinkedIn\",\"url\":\"https://li.example/a\"},"
                + "{\"name\":\"ShareChat\",\"url\":\"https://sc.example/a\"},{\"name\":\"Seventh\",\"url\":\"https://7.example/a\"}]");
        // Registering a browser for the YouTube URL lets the tap resolve to a package, which the
        // click event logs as package_name.
        Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/example"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser.example";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(page, browser);

        SocialMediaGridView grid = new SocialMediaGridView(activity, null);
        TextView last = grid.findViewById(R.id.linked_in_text);
        // The sixth slot is the last to become visible once loading has finished.
        waitFor(() -> last.getVisibility() == View.VISIBLE);
        assertEquals("Instagram", ((TextView) grid.findViewById(R.id.instagram_text)).getText().toString());
        assertEquals("YouTube", ((TextView) grid.findViewById(R.id.twitter_text)).getText().toString());
        assertEquals("ShareChat", last.getText().toString());

        // Tapping the second slot opens the YouTube URL it holds.
        grid.findViewById(R.id.twitter_grid).performClick();
        assertEquals(page.getData(), shadowOf(activity).getNextStartedActivity().getData());
        assertEquals("browser.example", AnalyticsTrackerTest.lastLabel("social_media_clicked").getString("package_name"));
        int shown = AnalyticsTrackerTest.queued("social_media_shown").size();
        // Two calls add only one social_media_shown event, and its names array lists one name per
        // filled slot.
        grid.trackImpression();
        grid.trackImpression();
        assertEquals(shown + 1, AnalyticsTrackerTest.queued("social_media_shown").size());
        assertEquals(6, AnalyticsTrackerTest.lastLabel("social_media_shown").getJSONArray("names").length());
    }

    @Test
    public void aKeyboardTabAccountThatNoAppOpensIsSkipped() throws Exception {
        serveAccounts("[{\"name\":\"Instagram\",\"url\":\"https://nobody.example/a\"}]");
        // With activity checks on, the shadow application starts only intents that resolve.
        // Nothing resolves the served URL, so the tap must start nothing.
        shadowOf(activity.getApplication()).checkActivities(true);
        SocialMediaTabView tab = new SocialMediaTabView(activity, true);
        View account = tab.findViewById(R.id.social_media_1);
        waitFor(() -> account.getVisibility() == View.VISIBLE);

        account.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void socialGridHidesAndKeyboardTabCollapsesWithoutAccounts() throws Exception {
        serveAccounts(null);
        SocialMediaGridView grid = new SocialMediaGridView(activity, null);
        waitFor(() -> grid.getVisibility() == View.GONE);

        // Restarted on a new folder so the tab reads an empty list instead of a missing file.
        AppServer.stop();
        serveAccounts("[]");
        SocialMediaTabView tab = new SocialMediaTabView(activity, true);
        // The tab is given 300 by 100 RecyclerView params so the test can see them shrink to 0 by
        // 0 when there are no accounts.
        tab.setLayoutParams(new RecyclerView.LayoutParams(300, 100));
        waitFor(() -> tab.getVisibility() == View.GONE);
        assertEquals(0, tab.getLayoutParams().width);
        assertEquals(0, tab.getLayoutParams().height);
    }

    @Test
    public void selectionPromptShowsTheKeyboardLanguagesTextInItsColoursAndItsLogo() throws Exception {
        // Applying a Hindi layout makes "hi" the keyboard language, which picks the Hindi entry
        // over English from the text map.
        LayoutsModel hindi = new LayoutsModel();
        hindi.setLanguageCode("hi");
        KeyboardManager.getInstance().applyLayouts(Collections.singletonList(hindi), true);
        // An 8 by 8 PNG on disk serves as the logo and its path as the URL, so the image loads
        // without network.
        File logo = folder.newFile("logo.png");
        try (FileOutputStream out = new FileOutputStream(logo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SelectionPromptDetails details = new SelectionPromptDetails();
        details.setText(Map.of("en", "Try a theme", "hi", "थीम आज़माएँ"));
        // The text colour without '#' and the background with '#' both parse, to red and green.
        details.setTextColor("FF0000");
        details.setBackgroundColor("#00FF00");
        details.setMaxTextLines(5);
        details.setLogoURL(logo.getPath());

        SelectionPromptView prompt = new SelectionPromptView(activity, null);
        prompt.setSelectionPromptDetails(details);
        TextView text = prompt.findViewById(R.id.text);
        assertEquals("थीम आज़माएँ", text.getText().toString());
        assertEquals(1, text.getMaxLines());
        assertEquals(Color.RED, text.getCurrentTextColor());
        assertEquals(Color.GREEN, ((ColorDrawable) prompt.getBackground()).getColor());
        ImageView icon = prompt.findViewById(R.id.icon);
        waitFor(() -> icon.getDrawable() != null);
    }

    @Test
    public void unlockedCardNamesTheFeatureAndShowsItsEmoji() throws Exception {
        UnlockFeatureView card = new UnlockFeatureView(activity, null);
        // STICKERS selects the sticker-and-GIF text and image. The image loads asynchronously, so
        // the test waits for a drawable before reading its bitmap width.
        card.setView(PopUpType.STICKERS);
        assertEquals(activity.getString(R.string.sticker_and_gif), ((TextView) card.findViewById(R.id.feature_text)).getText().toString());
        ImageView image = card.findViewById(R.id.feature_image);
        waitFor(() -> image.getDrawable() != null);
        assertEquals(500, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        assertEquals(activity.getString(R.string.you_just_unlocked), ((TextView) card.findViewById(R.id.unlocked_text)).getText().toString());
    }
}
