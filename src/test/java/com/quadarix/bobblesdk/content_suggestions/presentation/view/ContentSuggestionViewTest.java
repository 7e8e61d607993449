/*
 * Checks the suggestion strip on a plain activity against a local file server. setUp turns PopText
 * on with two cloud styles and serves a sticker list, then strip opens a new view for a text, with
 * shares collected in shared. The strip's list is a ConcatAdapter whose second adapter holds the
 * content items, which items turns into type and id labels. waitFor alternates short real sleeps
 * with advances of the main looper, so work on other threads and work posted to the UI thread can
 * both progress.
 */
package com.quadarix.bobblesdk.content_suggestions.presentation.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobblesdk.content.model.pojo.BobbleSticker;
import com.quadarix.bobblesdk.poptext.PoptextBobbleContent;
import com.quadarix.bobblesdk.poptext.storage.pref.PopTextPreference;
import com.quadarix.bobblesdk.poptext.utils.PopTextData;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.content.ContentItem;
import appserver.AppServer;
import com.quadarix.bobbleapp.TestServer;
import suggestions.ui.ContentListAdapter;

/**
 * The suggestion strip pages the suggestions for the typed text, PopText first, shows the
 * load state of a page and retries it, and shares a tapped cell.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentSuggestionViewTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File data;
    /**
     * Filled by the share listener each strip installs; tests wait on its size to see a share
     * happen.
     */
    private final List<Uri> shared = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        data = folder.newFolder();
        AppServer.start(data);
        SharedPreferences pref = PopTextPreference.INSTANCE.getPref();
        // The preferences are cleared and rewritten before the PopTextData updates below, which
        // read them, so each test starts from PopText on with styles 4 and 9.
        pref.edit().clear().commit();
        PopTextPreference.INSTANCE.setPopTextEnable(pref, true);
        PopTextPreference.INSTANCE.setCloudPopTextValue(pref,
                "{\"keyboardPopTextStyles\":[{\"styleId\":4,\"textColor\":\"#FF0000\"},{\"styleId\":9}]}");
        PopTextData.INSTANCE.updateCloudData();
        PopTextData.INSTANCE.updateVisibilityScope();
        PopTextData.INSTANCE.updateCharLimit();
        // Four stickers are served, three tagged hello and 32 tagged bye; the expected items for
        // "Hello there" leave 32 out.
        serve("v4/contentSuggestions", "[" + sticker(31, "hello") + "," + sticker(32, "bye") + ","
                + sticker(33, "hello") + "," + sticker(34, "hello") + "]");
    }

    @After
    public void tearDown() throws ReflectiveOperationException {
        AppServer.stop();
        TestServer.clearFileProviderRoots();
    }

    private void serve(String path, String text) throws Exception {
        File file = new File(data, path);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
    }

    private static String sticker(int id, String tag) {
        return "{\"type\":\"sticker\",\"id\":" + id + ",\"tags\":[\"" + tag + "\"]}";
    }

    /** Runs the main looper's clock forward while the condition waits for the worker threads. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds, about 4 seconds of real sleep and 10 seconds of looper time in all,
        // after which the assertion fails if the condition still does not hold.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(condition.getAsBoolean());
    }

    private ContentSuggestionView strip(String text) {
        // Each call builds a new activity and view, so strips never share views; every strip's
        // shares go to the same shared list.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ContentSuggestionView view = new ContentSuggestionView(activity, null);
        activity.setContentView(view);
        view.setContentShareListener(shared::add);
        view.populateContentSuggestionView(text, new String[]{"image/png"}, "kb", true, "icon_or_poptext_tap", "kb_home");
        return view;
    }

    private static RecyclerView list(ContentSuggestionView view) {
        return view.findViewById(com.quadarix.bobbleapp.R.id.list);
    }

    private static ContentListAdapter adapter(ContentSuggestionView view) {
        // Index 1 of the concatenated adapters is the ContentListAdapter that holds the content
        // items.
        return (ContentListAdapter) ((ConcatAdapter) list(view).getAdapter()).getAdapters().get(1);
    }

    private static List<String> items(ContentSuggestionView view) {
        List<String> items = new ArrayList<>();
        for (ContentItem item : adapter(view).snapshot().getItems()) {
            // Labels each item by type and id, such as poptext-4 or sticker-31; an item of any
            // other type shows as ?- plus its id.
            items.add((item instanceof PoptextBobbleContent ? "poptext-" : item instanceof BobbleSticker ? "sticker-" : "?-") + item.getId());
        }
        return items;
    }

    @Test
    public void popTextComesFirstThenTheServerPagesAndATappedCellIsShared() throws Exception {
        ContentSuggestionView view = strip("Hello there");

        waitFor(() -> items(view).size() == 5);
        // The PopText styles come first in their cloud order, then the matching stickers in the
        // order served.
        assertEquals(List.of("poptext-4", "poptext-9", "sticker-31", "sticker-33", "sticker-34"), items(view));

        // Position 0 is the first PopText cell, style 4, so the shared file's path is expected to
        // begin with poptext_4_ under poptext_sharing.
        View cell = list(view).findViewHolderForAdapterPosition(0).itemView;
        cell.findViewById(com.quadarix.bobbleapp.R.id.contentView).performClick();
        waitFor(() -> shared.size() == 1);
        Uri uri = shared.get(0);
        assertEquals("com.quadarix.bobbleapp.bobble.content.fileprovider", uri.getAuthority());
        assertTrue(uri.getPath().startsWith("/poptext_sharing/poptext_4_"));
    }

    /** A cell that leaves the window and is attached again, as the strip recycles it, still shares on tap. */
    @Test
    public void aCellAttachedAgainSharesOnTap() throws Exception {
        ContentSuggestionView view = strip("Hello there");
        waitFor(() -> items(view).size() == 5);

        // Removing the view and adding it back detaches and reattaches its cells; idle then runs
        // the posted work before the tap.
        ViewGroup parent = (ViewGroup) view.getParent();
        parent.removeView(view);
        parent.addView(view);
        shadowOf(Looper.getMainLooper()).idle();
        list(view).findViewHolderForAdapterPosition(0).itemView.findViewById(com.quadarix.bobbleapp.R.id.contentView).performClick();
        waitFor(() -> shared.size() == 1);
    }

    /** A page whose server can't be reached shows the error with retry in the footer; retry loads it. */
    @Test
    public void unreachablePageShowsRetryAndRetryLoadsIt() throws Exception {
        // Stopped before the strip opens, so the sticker page request fails while the PopText
        // items still show.
        AppServer.stop();
        ContentSuggestionView view = strip("hello");

        // the footer shows loading until the failed request reports its error
        waitFor(() -> list(view).getAdapter().getItemCount() == 3 && list(view).findViewHolderForAdapterPosition(2) != null
                && list(view).findViewHolderForAdapterPosition(2).itemView.findViewById(com.quadarix.bobbleapp.R.id.retryButton).getVisibility() == View.VISIBLE);
        assertEquals(List.of("poptext-4", "poptext-9"), items(view));
        View footer = list(view).findViewHolderForAdapterPosition(2).itemView;
        assertEquals(View.VISIBLE, footer.findViewById(com.quadarix.bobbleapp.R.id.retryButton).getVisibility());
        assertEquals(View.VISIBLE, footer.findViewById(com.quadarix.bobbleapp.R.id.errorMsg).getVisibility());
        assertEquals(View.GONE, footer.findViewById(com.quadarix.bobbleapp.R.id.progressBar).getVisibility());

        // Restarted on the same data folder, so the retried request is answered with the same four
        // stickers.
        AppServer.start(data);
        footer.findViewById(com.quadarix.bobbleapp.R.id.retryButton).performClick();
        waitFor(() -> items(view).size() == 5);
        assertEquals(List.of("poptext-4", "poptext-9", "sticker-31", "sticker-33", "sticker-34"), items(view));
    }
}
