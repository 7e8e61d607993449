/*
 * Robolectric test of TemplateFeedAdapter, the list of the user's customised stories. comic()
 * saves custom templates with local images into TemplateRepository, and host() builds the adapter
 * in a narrow RecyclerView and records the shared id. The test then waits until both rows have
 * loaded, using show() to pass window visibility to each row and loaded() to read the adapter's
 * templates field. Save, share, customise and delete are driven on the first row only. No server
 * is started, so the only teardown is selfDestroy.
 */
package app.invite;

import static com.quadarix.bobbleapp.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.activities.TemplateCustomizeActivity;
import com.quadarix.bobbleapp.database.Template;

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
import java.io.FileOutputStream;
import java.nio.file.Files;

import app.contacts.BitmapCache;
import app.prefs.AppStorage;
import app.repository.TemplateRepository;

@RunWith(RobolectricTestRunner.class)
public class TemplateFeedAdapterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private RecyclerView list;
    private TemplateFeedAdapter adapter;
    /**
     * Id handed to the share listener that host() installs.
     */
    private long sharedId;

    @After
    public void tearDown() {
        adapter.selfDestroy();
    }

    /**
     * My comics shows each customised story's thumbnail (a broken thumbnail falls back to the
     * story's own image); its rows save, share, open for customising and delete.
     */
    @Test
    public void myComicsShowThumbnailsAndTheirRowActionsWork() throws Exception {
        // Comic 61 has no generated thumbnail, and 62 is flagged as having one. 62's cache file is
        // then filled with text that is not an image, so its row must fall back to the comic's own
        // picture.
        comic(61, false);
        comic(62, true);
        // The cache file is named template, then the id, then .png.
        File broken = new File(BitmapCache.getInstance().getDirectoryPath(), "template62.png");
        broken.getParentFile().mkdirs();
        Files.writeString(broken.toPath(), "not an image");
        File pictures = folder.newFolder("pictures");
        AppStorage.getInstance().setPicturesDirectory(pictures.getPath());
        Activity activity = host();

        // Both rows are shown and polled until each comic reports it has loaded, the broken
        // thumbnail included.
        waitFor(() -> show(0) && show(1) && loaded(61) && loaded(62));
        // comic() did not write this file, so loading comic 61 put its thumbnail into the cache.
        assertTrue(new File(BitmapCache.getInstance().getDirectoryPath(), "template61.png").isFile());
        View row = list.getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.actionLayout).getVisibility());

        row.findViewById(R.id.saveInButton).performClick();
        // Save puts exactly one file into the pictures folder, which started empty.
        waitFor(() -> pictures.list().length == 1);
        row.findViewById(R.id.shareButton).performClick();
        assertEquals(61, sharedId);

        // The delete button opens a popup; its customise entry starts TemplateCustomizeActivity
        // with templateId 61.
        row.findViewById(R.id.deleteButton).performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.findViewById(R.id.btnCustomizeTemplate).performClick();
        Intent customise = shadowOf(activity).getNextStartedActivity();
        assertEquals(TemplateCustomizeActivity.class.getName(), customise.getComponent().getClassName());
        assertEquals(61L, customise.getLongExtra("templateId", 0));

        // A second click opens a new popup. Its btn_report_abuse entry asks for confirmation, and
        // the positive button removes the comic.
        row.findViewById(R.id.deleteButton).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_report_abuse).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The record stays in the repository with status not_sent, and the comic is gone from the
        // adapter's templates.
        assertEquals("not_sent", TemplateRepository.getTemplate(61).getStatus());
        assertTrue(adapter.templates.stream().noneMatch(comic -> comic.getTemplate().getId() == 61));
    }

    /**
     * Saves a custom single-layout template with the given id, whose local image is a blue 8-pixel
     * PNG in the temporary folder; the thumbnailGenerated flag is stored as given.
     */
    private void comic(long id, boolean thumbnailGenerated) throws Exception {
        File image = folder.newFile("comic" + id + ".png");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Template template = new Template();
        template.setId(id);
        template.setLayoutType("single");
        template.setCustomTemplate(true);
        template.setThumbnailGenerated(thumbnailGenerated);
        template.setLocalImage(image.getPath());
        TemplateRepository.saveTemplate(template);
    }

    /** Hosts the feed as its screen would: a narrow list in an activity. */
    private Activity host() {
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new TemplateFeedAdapter(activity);
        // Only the id is kept; the share check compares it with 61.
        adapter.setShareListener((uri, type, id, position) -> sharedId = id);
        list.setAdapter(adapter);
        activity.setContentView(list, new ViewGroup.LayoutParams(60, ViewGroup.LayoutParams.MATCH_PARENT));
        return activity;
    }

    /**
     * Robolectric doesn't pass the shown window's visibility on to rows added later, which is what
     * starts a row's Fresco image load: it is passed here.
     */
    private boolean show(int index) {
        View row = list.getChildAt(index);
        if (row != null) {
            ((SimpleDraweeView) row.findViewById(R.id.templateImage)).getTopLevelDrawable().setVisible(true, false);
        }
        return row != null;
    }

    /**
     * False while the adapter has no row for the id; true once that row's template reports it has
     * loaded.
     */
    private boolean loaded(long id) {
        return adapter.templates.stream().anyMatch(comic -> comic.getTemplate().getId() == id && comic.getTemplate().isLoaded());
    }
}
