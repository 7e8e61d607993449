/*
 * Tests the invite button on the friends tab, using FriendsTabTest's helpers to store contacts,
 * open the tab and read the shown names. With WhatsApp installed and a sticker configured, the
 * invite composes an image from the current head and the sticker, writes it under the content
 * SDK's sharing folder and sends it to WhatsApp's contact picker. With no sticker it shares text;
 * without WhatsApp it starts TorviRelActivity and invites nobody. String events posted on the
 * default EventBus are collected while the test is registered between setUp and tearDown. NATIVE
 * graphics mode gives Bitmap real pixels to read back.
 */
package app.invite;

import static app.heads.FriendsTabTest.installWhatsApp;
import static app.heads.FriendsTabTest.openFriendsTab;
import static app.heads.FriendsTabTest.shownNames;
import static app.heads.FriendsTabTest.storeContact;
import static com.quadarix.bobbleapp.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.database.StickerItem;
import com.quadarix.bobblesdk.content.sdk.BobbleStaticContentSDK;
import com.quadarix.bobblesdk.core.model.HeadSource;
import com.quadarix.bobblesdk.torvirel.database.HeadDB;
import com.quadarix.bobblesdk.torvirel.model.db.CombinedHeadModel;
import com.quadarix.bobblesdk.torvirel.model.db.HeadCharacter;
import com.quadarix.bobblesdk.torvirel.model.db.HeadData;
import com.quadarix.bobblesdk.torvirel.model.db.SyncStatus;
import com.quadarix.bobblesdk.torvirel.sdk.BobbleHeadSDK;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.contacts.AnalyticsTrackerTest;
import app.heads2.HeadStore;
import app.repository.InviteConnectionSuggestionRepository;
import app.repository.StickerRepository;
import app.util.AnimationTypes;
import app.util.Utils2;

/** Inviting a listed contact through WhatsApp, with the invite sticker or as text. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InviteTest {

    /**
     * Holds the PNG files written by image; JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A concurrent list, since posts may arrive on a thread other than the test's.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    /**
     * EventBus calls this for each String posted while this test object is registered.
     */
    @Subscribe
    public void onEvent(String event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Writes a size-by-size PNG filled with one color, so each pixel of the composed sticker shows
     * which source it came from.
     */
    private File image(String name, int size, int color) throws Exception {
        File file = new File(folder.getRoot(), name);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Opens the tab listing Asha then Ravi and taps Asha's invite. */
    private Activity inviteAsha() {
        // Clears stored suggestions so only the two contacts below are listed.
        InviteConnectionSuggestionRepository.getDao().deleteAll();
        // The first contact's extra JSON supplies the text that opens the share message; the
        // second contact has none.
        storeContact("c1", "Asha", "+911111", "{\"stickerOTFText\":\"Hi Asha\"}");
        storeContact("c2", "Ravi", "+912222", null);
        Activity activity = openFriendsTab(true, true);
        assertEquals(List.of("Asha", "Ravi"), shownNames(activity));
        RecyclerView list = activity.findViewById(R.id.inviteSuggestionsRecyclerView);
        // Child 0 is the first listed contact.
        list.getChildAt(0).findViewById(R.id.inviteFriendsButton).performClick();
        return activity;
    }

    /** The share is logged; Asha is marked invited and moves below Ravi; the invite count is refreshed. */
    private void assertAshaInvited(Activity activity, String sharedAs) throws Exception {
        // The last "share" label must name the shared form, WhatsApp's package and a successful
        // share.
        JSONObject share = AnalyticsTrackerTest.lastLabel("share");
        assertEquals(sharedAs, share.getString("shared_as"));
        assertEquals("com.whatsapp", share.getString("package_name"));
        assertTrue(share.getBoolean("shared"));
        // The first contact's stored status becomes the INVITED ordinal, and the list reorders
        // with that contact last.
        assertEquals(AnimationTypes.InviteStatus.INVITED.ordinal(), InviteConnectionSuggestionRepository.getSuggestion("c1").getInviteStatus());
        assertEquals(List.of("Ravi", "Asha"), shownNames(activity));
        // Exactly one event, refreshInviteSuggestion, was posted during the test.
        assertEquals(List.of("refreshInviteSuggestion"), events);
    }

    @Test
    public void theInviteStickerIsMadeFromTheCurrentHeadAndTheConfiguredStickerAndSentToWhatsApp() throws Exception {
        installWhatsApp();
        HeadData data = new HeadData(0, 0, "me-9", 2101, image("head.png", 20, Color.RED).getPath(), null, "{}", 20, 20);
        long id = HeadDB.getInstance().headDao().saveCombinedHead(new CombinedHeadModel(
                new HeadCharacter(0, null, "Me", "male", null, HeadSource.SELF, null, null, SyncStatus.PENDING), List.of(data)));
        // The current head is applied in the background; waiting until HeadStore finds a head with
        // this character id ensures the invite uses it.
        BobbleHeadSDK.INSTANCE.getHeadManager().setCurrentHead(id);
        waitFor(() -> HeadStore.INSTANCE.findHead(null, null) != null && HeadStore.INSTANCE.findHead(null, null).getCharacterId() == id);
        // Sticker 41 is a 100 by 100 blue PNG stored in the sticker table; the head is male and
        // the male sticker preference is set to 41.
        StickerItem sticker = new StickerItem();
        sticker.setId(41L);
        sticker.setStickerId(41L);
        sticker.setLocalPath(image("sticker.png", 100, Color.BLUE).getPath());
        StickerRepository.getDao().insertOrReplace(sticker);
        BobbleApp.getInstance().getAppSettings().getMaleStickerPref().set(41L);

        Activity activity = inviteAsha();

        // The share starts after background composing, so the test waits for a queued start; peek
        // leaves it for getNextStartedActivity.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        assertEquals("com.whatsapp.ContactPicker", share.getComponent().getClassName());
        // The share text is the contact's sticker text, a comma, then the share subject.
        assertEquals("Hi Asha," + Utils2.getShareSubject(), share.getStringExtra(Intent.EXTRA_TEXT));
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file name joins the head's "me-9" value and sticker id 41 as
        // sticker__inviteme-9_41.png.
        assertEquals("sticker__inviteme-9_41.png", uri.getLastPathSegment());
        Bitmap made;
        // Reads the image back from the sharing folder under the content SDK's root dir by the
        // URI's last segment.
        try (InputStream stream = new FileInputStream(BobbleStaticContentSDK.INSTANCE.getRootDir() + "/sharing/" + uri.getLastPathSegment())) {
            made = BitmapFactory.decodeStream(stream);
        }
        // Pixel (50, 10) near the top centre is the red head, (5, 60) at the left edge is the blue
        // sticker, and row 95 must hold some non-blue caption pixel.
        assertEquals(Color.RED, made.getPixel(50, 10));
        assertEquals(Color.BLUE, made.getPixel(5, 60));
        boolean captioned = false;
        for (int x = 0; x < 100; x++) {
            captioned |= made.getPixel(x, 95) != Color.BLUE;
        }
        assertTrue("the caption is written along the bottom", captioned);
        assertAshaInvited(activity, "sticker");
    }

    @Test
    public void withNoStickerConfiguredTheInviteGoesAsText() throws Exception {
        installWhatsApp();
        // Both sticker preferences are 0, so no sticker is configured and the invite goes as text
        // to the WhatsApp package.
        BobbleApp.getInstance().getAppSettings().getMaleStickerPref().set(0L);
        BobbleApp.getInstance().getAppSettings().getFemaleStickerPref().set(0L);

        Activity activity = inviteAsha();

        // Read straight after the click, with no wait, unlike the sticker case.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals("text/plain", share.getType());
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("Hi Asha," + Utils2.getShareSubject(), share.getStringExtra(Intent.EXTRA_TEXT));
        assertAshaInvited(activity, "text");
    }

    @Test
    public void withoutWhatsAppTheHeadChooserOpensAndNobodyIsInvited() {
        // WhatsApp is not installed in this test.
        Activity activity = inviteAsha();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.quadarix.bobblesdk.torvirel.activity.TorviRelActivity", opened.getComponent().getClassName());
        assertEquals("head_suggestion", opened.getStringExtra("screenName"));
        // The contact stays NOT_INVITED and sourceImageView stays hidden.
        assertEquals(AnimationTypes.InviteStatus.NOT_INVITED.ordinal(), InviteConnectionSuggestionRepository.getSuggestion("c1").getInviteStatus());
        assertEquals(View.GONE, activity.findViewById(R.id.sourceImageView).getVisibility());
    }
}
