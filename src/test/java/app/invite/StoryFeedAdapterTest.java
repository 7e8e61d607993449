/*
 * Robolectric tests that drive StoryFeedAdapter inside a RecyclerView against a local AppServer.
 * Each test writes a story feed and its images into a temporary folder, starts the server on it,
 * hosts the adapter, fetches through ApiClient, then polls with waitFor until rows appear and acts
 * on them. StoryRequestState's static fields steer what each fetch asks for, such as a forced
 * refresh or a search. tearDown puts those fields back, cancels the downloader subscription, stops
 * the server and destroys the adapter, so that no test sees another's state. A fetch needs host()
 * to have run first, because it passes the activity that host() builds.
 */
package app.invite;

import static com.quadarix.bobbleapp.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.activities.CloudLoginActivity;
import com.quadarix.bobbleapp.activities.TemplateCustomizeActivity;
import com.quadarix.bobbleapp.database.Template;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.stream.Collectors;

import app.contacts.BitmapCache;
import app.heads.StoryRequestState;
import app.holders.EmptyViewHolder;
import app.network.ApiClient;
import app.network.TemplateResourceDownloader;
import app.prefs.AppStorage;
import app.repository.TemplateRepository;
import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class StoryFeedAdapterTest {

    /**
     * Actor fragment for story(). Its characterId 9005 matches the one character that feed()
     * declares, whose faceId 9007 points at the green face image. The first test then expects
     * pixel (1, 1) of the rendering to be green.
     */
    private static final String FACE_ACTOR = "\"actors\":[{\"characterId\":9005,\"headX\":1,\"headY\":1}]";

    /**
     * Gives each test fresh folders for the served files and for the pictures directory; JUnit
     * removes them after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Folder that serve() fills and AppServer serves; the paging test rewrites v4/templates in it,
     * and the search test reads the request log from it.
     */
    private File data;
    private Activity activity;
    private RecyclerView list;
    private StoryFeedAdapter adapter;
    /**
     * Last uri handed to onShareRequested by the listener that host() installs.
     */
    private Uri shared;

    @After
    public void tearDown() {
        adapter.selfDestroy();
        // host() subscribes the adapter to this singleton downloader; without unsubscribing, a
        // later test's downloads could still reach this finished test's adapter.
        TemplateResourceDownloader.getInstance().unsubscribe();
        AppServer.stop();
        // These static fields outlive a test, so they go back to false and empty strings;
        // otherwise a search or forced refresh set in one test would change the next test's fetch.
        StoryRequestState.forceRefresh = false;
        StoryRequestState.newSearch = false;
        StoryRequestState.searchQuery = "";
        StoryRequestState.lastRequestedQuery = "";
        StoryRequestState.fetchKey = "";
        StoryRequestState.fetchExtra = "";
    }

    /**
     * A fetched story is drawn with its actor's face over its background and cached; a tap opens it
     * for customising, a double tap saves it, share hands it on and the side menu deletes it.
     */
    @Test
    public void storyIsRenderedWithItsFaceAndItsRowActionsWork() throws Exception {
        // Story 1 carries FACE_ACTOR, so its rendering puts the 2-pixel green face onto the
        // 8-pixel blue background.
        serve(story(1, "Beach day", FACE_ACTOR));
        // an earlier test may have left a render of the same cache path in Fresco's memory cache
        Fresco.getImagePipeline().clearMemoryCaches();
        // Pictures go to a fresh, empty folder, so the double-tap save can be counted as exactly
        // one new file.
        host();
        File pictures = folder.newFolder("pictures");
        AppStorage.getInstance().setPicturesDirectory(pictures.getPath());

        // fetchKey and fetchExtra still hold their empty defaults here, so this is a plain feed
        // request.
        ApiClient.fetchTemplates(activity, "manual_call", StoryRequestState.fetchKey, StoryRequestState.fetchExtra);
        // showRow runs on every poll because the first row may only be bound after the response
        // arrives; the wait ends once that story's image has loaded.
        waitFor(() -> showRow(0) && adapter.getTemplates().get(0).getTemplate().isLoaded());
        // the cache key is "template1" followed by the current head's id, when a head is kept
        String cacheKey = adapter.getTemplates().get(0).getTemplate().getCacheKey();
        // The rendering is read back from the BitmapCache directory as the cache key plus .png. At
        // (1, 1) the green face covers the background, while (6, 6) lies outside the 2-by-2 face,
        // so the blue background shows there.
        Bitmap image = BitmapFactory.decodeStream(new FileInputStream(new File(BitmapCache.getInstance().getDirectoryPath(), cacheKey + ".png")));
        assertEquals(Color.GREEN, image.getPixel(1, 1));
        assertEquals(Color.BLUE, image.getPixel(6, 6));

        View thumbnail = list.getChildAt(0).findViewById(R.id.templateImage);
        tap(thumbnail, 0);
        // Idling the main looper 400 ms lets any delayed tap handling run before the started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Intent customise = shadowOf(activity).getNextStartedActivity();
        assertEquals(TemplateCustomizeActivity.class.getName(), customise.getComponent().getClassName());
        assertEquals(1L, customise.getLongExtra("templateId", 0));
        // Building the customise screen from the captured intent checks that templateId 1 resolves
        // to the stored story, whose caption becomes the title.
        assertEquals("Beach day", Robolectric.buildActivity(TemplateCustomizeActivity.class, customise).setup().get().getTitle());

        // Two taps 100 ms apart on the looper's clock make a double tap, which saves the story as
        // one file in the pictures folder.
        tap(thumbnail, 0);
        tap(thumbnail, 100);
        waitFor(() -> pictures.list().length == 1);

        // The share button reports its uri through the host() listener, which stores it in shared;
        // the authority shows that the file is handed out through the app's FileProvider.
        list.getChildAt(0).findViewById(R.id.shareButton).performClick();
        assertEquals("malayalam.keyboard.malayalam.stickers.app.fileprovider", shared.getAuthority());

        // Deleting takes three clicks: the row's menu button opens a popup, its delete entry opens
        // an AlertDialog, and the positive button confirms.
        list.getChildAt(0).findViewById(R.id.deleteButton).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btnStoryDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the deletion reach the repository and the adapter before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The story stays in the repository flagged as deleted, and its row is gone from the
        // adapter.
        assertTrue(TemplateRepository.getTemplate(1).isDeleted());
        assertTrue(adapter.getTemplates().stream().noneMatch(row -> row.getTemplate().getId() == 1));
    }

    /**
     * A refreshed feed places the native ad row (no fill here) at index 2; a page past the end turns
     * the footer into retry, and retry appends the next page in its place.
     */
    @Test
    public void nativeAdRowAndThePagingFooterWithRetry() throws Exception {
        // Three stories plus the ad row make up the four items waited for below.
        serve(story(21, "One", ""), story(22, "Two", ""), story(23, "Three", ""));
        host();
        // forceRefresh makes this fetch a refresh, the case in which the ad row is inserted.
        StoryRequestState.forceRefresh = true;
        ApiClient.fetchTemplates(activity, "auto_call", StoryRequestState.fetchKey, StoryRequestState.fetchExtra);
        waitFor(() -> adapter.getItemCount() == 4);
        // View type 3 at index 2 is the ad row; with no ad to fill it, the row is bound as an
        // EmptyViewHolder.
        assertEquals(3, adapter.getItemViewType(2));
        assertTrue(list.findViewHolderForAdapterPosition(2) instanceof EmptyViewHolder);

        // With the loading footer shown, the next fetch asks for a further page, but the served
        // feed still holds the same three stories. The footer, now the fifth item, switches to its
        // retry button.
        adapter.showLoadingFooter();

        ApiClient.fetchTemplates(activity, "auto_call", StoryRequestState.fetchKey, StoryRequestState.fetchExtra);
        waitFor(() -> adapter.getItemCount() == 5 && footer().findViewById(R.id.retry).getVisibility() == View.VISIBLE);

        // Story 24 is added to the served feed before retry, so the retried page has one new
        // story.
        Files.writeString(new File(data, "v4/templates").toPath(), feed(story(21, "One", ""), story(22, "Two", ""),
                story(23, "Three", ""), story(24, "Four", "")));
        footer().findViewById(R.id.retry).performClick();
        // Item 4 reads as null while it is the footer. The wait ends when story 24 takes its
        // place: 3 stories, the ad row and story 24 still make 5.
        waitFor(() -> adapter.getItemCount() == 5 && adapter.getTemplates().get(4) != null);
        assertEquals(24L, (long) adapter.getTemplates().get(4).getTemplate().getId());
    }

    /**
     * The login prompt card leads the feed and opens sign-in; a search that finds nothing shows the
     * request row, whose mail request sends the typed story request.
     */
    @Test
    public void loginPromptRowAndSearchNotFoundRow() throws Exception {
        serve(story(31, "Beach day", ""));
        // The login prompt is switched on and given its texts and colours through the preferences
        // the adapter reads; commit() writes them synchronously, before host() builds the adapter.
        RuntimeEnvironment.getApplication().getSharedPreferences("login_prompt_prefs", Context.MODE_PRIVATE).edit()
                .putBoolean("enabled", true)
                .putString("model", "{\"titleText\":\"Back up your heads\",\"titleTextColor\":\"#000000\",\"description\":\"Log in\","
                        + "\"descriptionTextColor\":\"#333333\",\"actionButtonText\":\"Sync\",\"actionButtonTextColor\":\"#FFFFFF\","
                        + "\"actionButtonBackgroundColor\":\"#6A3DE8\"}").commit();
        host();
        // These fields turn the fetch into a new search for "cats". Afterwards the adapter holds
        // just the login card and the not-found row, and story 31 is not shown.
        StoryRequestState.newSearch = true;
        StoryRequestState.searchQuery = "cats";
        StoryRequestState.fetchExtra = "cats";
        ApiClient.fetchTemplates(activity, "manual_call", StoryRequestState.fetchKey, StoryRequestState.fetchExtra);
        // Both the item count and the laid-out children are awaited, since the rows are then read
        // with getChildAt.
        waitFor(() -> adapter.getItemCount() == 2 && list.getChildCount() == 2);

        View card = list.getChildAt(0);
        assertEquals("Back up your heads", ((TextView) card.findViewById(R.id.lp_title)).getText().toString());
        // Clicking the card starts CloudLoginActivity with landingSource set to stories_prompt.
        card.performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(CloudLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("stories_prompt", login.getStringExtra("landingSource"));

        View notFound = list.getChildAt(1);
        // The not-found text quotes the search query in double quotes.
        assertEquals("No stories found for \"cats\"", ((TextView) notFound.findViewById(io.branch.referral.R.id.text1)).getText().toString());
        notFound.findViewById(R.id.layoutMail).performClick();
        // The mail request opens a dialog; its typed text is sent when the positive button is
        // clicked.
        Dialog request = ShadowDialog.getLatestDialog();
        ((EditText) request.findViewById(R.id.editText)).setText("cats on a beach");
        request.findViewById(R.id.positiveButton).performClick();
        File requests = new File(data, "v4/users/feedback.jsonl");
        // the server creates the log file before it writes the request's line
        waitFor(() -> requests.length() > 0);
        String sent = Files.readString(requests.toPath());
        // The logged request holds the typed message and the type storyRequest-search.
        assertTrue(sent.contains("\"message\":\"cats on a beach\"") && sent.contains("\"type\":\"storyRequest-search\""));
    }

    /** The feed's reload (as after a delete) takes the stored stories only, not the user's comics. */
    @Test
    public void reloadShowsTheStoriesNotTheComics() throws Exception {
        serve(story(76, "Beach day", ""), story(77, "Picnic", ""));
        // Comic 9901 is a custom template saved straight into the repository next to the fetched
        // stories 76 and 77; the reload must leave it out.
        Template comic = new Template();
        comic.setId(9901L);
        comic.setCustomTemplate(true);
        TemplateRepository.saveTemplate(comic);
        host();
        ApiClient.fetchTemplates(activity, "manual_call", StoryRequestState.fetchKey, StoryRequestState.fetchExtra);
        waitFor(() -> adapter.getItemCount() == 2);

        // Posting this string on the default EventBus starts the adapter's reload from the
        // repository; idling the looper lets the reload finish before the rows are checked.
        EventBus.getDefault().post("stickerResourceUrlApiCallComplete");
        shadowOf(Looper.getMainLooper()).idle();
        // Only 76 and 77 remain, in that order, and the list shows exactly their two rows.
        assertEquals(Arrays.asList(76L, 77L), adapter.getTemplates().stream().map(row -> row.getTemplate().getId()).collect(Collectors.toList()));
        assertEquals(2, list.getChildCount());
    }

    /**
     * Builds one story's JSON with serverId set to id plus 100, a single layout, and both image
     * urls pointing at img/bg.png, which serve() writes. actors is appended only when it is not
     * empty.
     */
    private static String story(long id, String caption, String actors) {
        return "{\"id\":" + id + ",\"serverId\":" + (100 + id) + ",\"caption\":\"" + caption + "\",\"layout\":\"single\","
                + "\"url\":\"https://cdn.vendor.example/img/bg.png\",\"imageUrl\":\"https://cdn.vendor.example/img/bg.png\""
                + (actors.isEmpty() ? "" : "," + actors) + "}";
    }

    /**
     * Wraps the stories in a feed that also declares the character (9005) and face (9007) named by
     * FACE_ACTOR; the face's image is img/face.png.
     */
    private static String feed(String... stories) {
        return "{\"templates\":[" + String.join(",", stories) + "],\"characters\":[{\"id\":9005,\"typeId\":0,\"faceId\":9007}],"
                + "\"faces\":[{\"id\":9007,\"imageUrl\":\"https://cdn.vendor.example/img/face.png\"}]}";
    }

    /**
     * Each call takes a fresh data folder, writes the blue 8-pixel background and the green
     * 2-pixel face, writes the feed to v4/templates and starts AppServer on the folder.
     */
    private void serve(String... stories) throws Exception {
        data = folder.newFolder();
        png(new File(data, "img/bg.png"), Color.BLUE, 8);
        png(new File(data, "img/face.png"), Color.GREEN, 2);
        File templates = new File(data, "v4/templates");
        templates.getParentFile().mkdirs();
        Files.writeString(templates.toPath(), feed(stories));
        AppServer.start(data);
    }

    /** Hosts the feed as its screen would: a list in an activity, told of downloaded story images. */
    private void host() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // The one activity serves both as the Context and as the FragmentActivity.
        adapter = new StoryFeedAdapter(activity, (FragmentActivity) activity);
        adapter.setActionListener(new StoryFeedAdapter.StoryActionListener() {
            @Override
            public void onShareRequested(Uri uri, String filePath, long id, int position) {
                shared = uri;
            }

            @Override
            public void onRequestStories() {
            }

            @Override
            public void onStoryTouched() {
            }
        });
        list.setAdapter(adapter);
        // narrow, so that the rows of a few stories fit on the screen
        activity.setContentView(list, new ViewGroup.LayoutParams(60, ViewGroup.LayoutParams.MATCH_PARENT));
        // Downloaded story resources reach the adapter through this subscription, which tearDown
        // cancels.
        TemplateResourceDownloader.getInstance().subscribe(adapter::onTemplateDownloaded);
    }

    /**
     * Robolectric doesn't pass the shown window's visibility on to rows added later, which is what
     * starts a row's Fresco image load: it is passed here.
     */
    private boolean showRow(int index) {
        View row = list.getChildAt(index);
        if (row != null) {
            ((SimpleDraweeView) row.findViewById(R.id.templateImage)).getTopLevelDrawable().setVisible(true, false);
        }
        return row != null;
    }

    private View footer() {
        RecyclerView.ViewHolder footer = null;
        // a story row that grows as it loads may push the footer out of the list again
        for (int i = 0; i < 10 && footer == null; i++) {
            // Scrolling to the last position and idling makes the RecyclerView lay out and bind
            // the footer, so that it can be found by position; up to ten tries are made.
            list.scrollToPosition(adapter.getItemCount() - 1);
            shadowOf(Looper.getMainLooper()).idle();
            footer = list.findViewHolderForAdapterPosition(adapter.getItemCount() - 1);
        }
        return footer.itemView;
    }

    /**
     * Idles the main looper for delay ms first, so successive calls are spaced on the looper's
     * clock. It then sends a down and an up at (1, 1), the up 50 ms after the down.
     */
    private static void tap(View view, long delay) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(delay));
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /**
     * Writes a square PNG of the given side, filled with one colour, creating the parent folders;
     * the quality of 100 has no effect on lossless PNG.
     */
    private static void png(File file, int color, int size) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
