/*
 * Tests AnimationRenderTask and the two render request types under Robolectric, using a small
 * animation pack written into app storage. request() writes the pack's images and builds the
 * shared record and head, so each test calls it before rendering. render() starts a request and
 * polls, idling the main looper between waits, until the result callback delivers a path. The
 * tests check the paths written into the animation JSON, the head's scaled face points, and that a
 * render writes its output file or hands back one that already exists.
 */
package animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import com.quadarix.bobbleapp.database.AnimationRecord;
import com.quadarix.bobblesdk.core.model.BobbleHead;
import com.quadarix.bobblesdk.core.model.HeadCategory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import app.prefs.AppStorage;
import app.util.AnimationTypes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AnimationRenderTaskTest {

    /**
     * The pack lists a background, a foreground with two drawables and one head asset; gone.png is
     * never written to disk.
     */
    private static final String JSON = "{\"animation_background\":{\"filename\":\"bg.png\"},"
            + "\"animation_foreground_character\":{\"path\":\"\",\"filename\":\"fg.png\",\"width\":64,\"height\":64,"
            + "\"drawable\":[{\"type\":\"static\",\"filename\":\"star.png\"},{\"type\":\"static\",\"filename\":\"gone.png\"}]},"
            + "\"heads_assets\":[{\"assets\":[{\"id\":1}]}]}";

    private final Context context = RuntimeEnvironment.getApplication();

    private AnimationRecord record;
    private BobbleHead head;

    private AnimationCallback request(String outputPath) throws Exception {
        // Pack id 7 in the record matches this folder name, which is where the task is expected to
        // find the files.
        String packDir = AppStorage.getInstance().resolvePath("/resources/bobbleAnimationPack/bobble_animation_pack_7/");
        new File(packDir).mkdirs();
        // Small 8x8 PNGs are enough for the task to find and draw each file.
        for (String name : new String[]{"bg.png", "fg.png", "star.png", "head.png"}) {
            Bitmap image = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            try (FileOutputStream out = new FileOutputStream(packDir + name)) {
                image.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        record = new AnimationRecord();
        record.setPackId(7);
        record.setAnimationJson(JSON);
        // The head is 300x400, with point 11 at (150, 360) and point 22 at (150, 100); the face
        // point assertions below divide these by that size.
        head = new BobbleHead(1L, "h1", "me", "male", packDir + "head.png", 1, HeadCategory.SELF, null,
                null, null, null, "{\"11\":{\"x\":150,\"y\":360},\"22\":{\"x\":150,\"y\":100}}", 300, 400);
        // A null output path is enough when a test only builds the JSON.
        return new AnimationCallback(3L, 0L, outputPath, record, "", head, AnimationTypes.RenderSource.GIF, context,
                null, false, Boolean.FALSE, null);
    }

    @Test
    public void buildAnimationJsonPointsEachAssetAtItsFileInThePackFolder() throws Exception {
        String packDir = AppStorage.getInstance().resolvePath("/resources/bobbleAnimationPack/bobble_animation_pack_7/");

        JSONObject json = new JSONObject(new AnimationRenderTask(request(null)).buildAnimationJson());

        assertEquals(packDir + "bg.png", json.getJSONObject("animation_background").getString("path"));
        JSONObject foreground = json.getJSONObject("animation_foreground_character");
        assertEquals(packDir + "fg.png", foreground.getString("path"));
        JSONArray drawables = foreground.getJSONArray("drawable");
        // Only star.png is left: the drawable whose file is missing is expected to be dropped.
        assertEquals(1, drawables.length());
        assertEquals(packDir + "star.png", drawables.getJSONObject(0).getString("path"));
        JSONArray assets = json.getJSONArray("heads_assets").getJSONObject(0).getJSONArray("assets");
        assertEquals(1, assets.length());
        assertEquals(packDir + "head.png", assets.getJSONObject(0).getString("path"));
        // The expected chin is point 11 scaled to the head: 150/300 = 0.5 and 360/400 = 0.9.
        assertEquals(0.5, assets.getJSONObject(0).getJSONArray("chin").getDouble(0), 1e-6);
        assertEquals(0.9, assets.getJSONObject(0).getJSONArray("chin").getDouble(1), 1e-6);
        // The expected eye-centre height is point 22's y scaled to the head: 100/400 = 0.25.
        assertEquals(0.25, assets.getJSONObject(0).getJSONArray("eye_center").getDouble(1), 1e-6);
    }

    @Test
    public void renderRequestWritesTheAnimationAndHandsBackItsPath() throws Exception {
        String outputPath = new File(context.getCacheDir(), "out/animation_3.gif").getAbsolutePath();

        assertEquals(outputPath, render(request(outputPath)));
        assertTrue(new File(outputPath).length() > 0);
    }

    @Test
    public void queuedStickerRenderWritesTheWebpAndHandsBackItsPath() throws Exception {
        String outputPath = new File(context.getCacheDir(), "out/sticker_3.webp").getAbsolutePath();
        // Called only for its files and for the record and head fields that the sticker request
        // reuses.
        request(null);
        AnimationCallback2 sticker = new AnimationCallback2(3L, 0L, outputPath, record, "", head,
                AnimationTypes.RenderSource.KEYBOARD, context, null, false, AnimationCallback2.OutputFormat.ANIMATION_WEBP,
                false, null);

        // enqueue() is expected to hand back a runnable request, so the same render() helper
        // drives it.
        assertEquals(outputPath, render(AnimationQueue.getInstance().enqueue(sticker)));
        assertTrue(new File(outputPath).length() > 0);
    }

    @Test
    public void aRenderWhoseFileIsAlreadyThereHandsItBack() throws Exception {
        File output = new File(context.getCacheDir(), "out/done_3.gif");
        output.getParentFile().mkdirs();
        // A one-byte file already sits at the output path, and both request types are expected to
        // return that path as it is.
        Files.write(output.toPath(), new byte[]{1});

        assertEquals(output.getPath(), render(request(output.getPath())));
        AnimationCallback2 sticker = new AnimationCallback2(3L, 0L, output.getPath(), record, "", head,
                AnimationTypes.RenderSource.KEYBOARD, context, null, false, AnimationCallback2.OutputFormat.ANIMATION_GIF,
                false, null);
        assertEquals(output.getPath(), render(AnimationQueue.getInstance().enqueue(sticker)));
    }

    private String render(AnimationCallback request) throws Exception {
        final String[] result = new String[1];
        request.run(new AnimationCallback3() {
            @Override
            public void onFirstFrameResult(Bitmap bitmap) {
            }

            @Override
            public void onResult(String path, boolean emptyCharacter) {
                result[0] = path;
            }

            @Override
            public void setLogData(String characterName, double animationRecordId, double lockedTime, double renderedTime,
                                   double totalTime, double totalSize, double avgTimePerFrame) {
            }
        });
        // Up to 500 waits of 20 ms, about ten seconds, before giving up. Idling the main looper
        // lets results posted there reach the callback; a timeout returns null and fails the
        // comparison.
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0];
    }
}
