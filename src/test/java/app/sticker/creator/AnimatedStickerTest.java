/*
 * Tests GifCreator, StickerCreator and BigMojiCreator under Robolectric. Small PNGs are drawn into
 * the pack folder that AppStorage resolves, and every callback result is recorded as a string in a
 * list that the tests poll. The maximum share size lives in the app_settings preferences.
 * setMaxShareSize raises or lowers it, and restoreSettings clears it after each test, both
 * reloading AppSettings so the change takes effect. The sticker test also stores a head in HeadDB
 * and makes it current, so the renderer picks it for the animation's gender.
 */
package app.sticker.creator;

import static com.quadarix.bobbleapp.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.AnimationRecord;
import com.quadarix.bobblesdk.core.model.BobbleHead;
import com.quadarix.bobblesdk.core.model.HeadCategory;
import com.quadarix.bobblesdk.core.model.HeadSource;
import com.quadarix.bobblesdk.torvirel.database.HeadDB;
import com.quadarix.bobblesdk.torvirel.model.db.CombinedHeadModel;
import com.quadarix.bobblesdk.torvirel.model.db.HeadCharacter;
import com.quadarix.bobblesdk.torvirel.model.db.HeadData;
import com.quadarix.bobblesdk.torvirel.model.db.SyncStatus;
import com.quadarix.bobblesdk.torvirel.sdk.BobbleHeadSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import animation.AnimationCallback3;
import animation.BigMojiCallback;
import app.callbacks.StickerCallback;
import app.heads2.HeadStore;
import app.ime.EmojiInfo;
import app.prefs.AppSettings;
import app.prefs.AppStorage;

/**
 * Jobs 2 and 3: a GIF rendered for sharing, animated stickers rendered for an animation and the
 * current head, and rendered BigMoji files looked up.
 */
@RunWith(RobolectricTestRunner.class)
public class AnimatedStickerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Callbacks can add to this list while the test thread reads it. String.valueOf in the
     * callbacks turns a null result into "null".
     */
    private final List<String> results = new CopyOnWriteArrayList<>();

    /** AppSettings outlives the test's app: it is reloaded from cleared settings. */
    @After
    public void restoreSettings() {
        BobbleApp app = BobbleApp.getInstance();
        app.getSharedPrefs(app, "app_settings", Context.MODE_PRIVATE).edit().clear().commit();
        // Reloading after the clear keeps the in-memory AppSettings in step with the emptied
        // preferences.
        AppSettings.getInstance().load();
    }

    /** Animation 3 of pack 7: a background, a foreground and one head, drawn from the pack folder. */
    private AnimationRecord animation() throws Exception {
        // The folder name carries pack id 7, which matches setPackId(7) below, so the renderer
        // finds the images there.
        String packDir = AppStorage.getInstance().resolvePath("/resources/bobbleAnimationPack/bobble_animation_pack_7/");
        for (String name : new String[]{"bg.png", "fg.png", "head.png"}) {
            image(packDir + name);
        }
        AnimationRecord record = new AnimationRecord();
        record.setId(3L);
        record.setPackId(7);
        record.setName("wave");
        record.setGender("male");
        // Background and foreground are named by file name only and resolved against the pack
        // folder. heads_assets declares one head slot.
        record.setAnimationJson("{\"animation_background\":{\"filename\":\"bg.png\"},"
                + "\"animation_foreground_character\":{\"path\":\"\",\"filename\":\"fg.png\",\"width\":64,\"height\":64},"
                + "\"heads_assets\":[{\"assets\":[{\"id\":1}]}]}");
        return record;
    }

    /**
     * The head image path is the caller's choice. The JSON string and the 300 by 400 size are the
     * head's fixed metadata.
     */
    private static BobbleHead head(String headPath) {
        return new BobbleHead(1L, "h1", "me", "male", headPath, 1, HeadCategory.SELF, null, null, null, null,
                "{\"11\":{\"x\":150,\"y\":360},\"22\":{\"x\":150,\"y\":100}}", 300, 400);
    }

    /**
     * Writes an 8 by 8 PNG, creating any missing parent folders first.
     */
    private static void image(String path) throws Exception {
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * The value is written to the preferences and then loaded, because AppSettings is read from
     * its loaded copy.
     */
    private static void setMaxShareSize(int bytes) {
        BobbleApp app = BobbleApp.getInstance();
        app.getSharedPrefs(app, "app_settings", Context.MODE_PRIVATE).edit().putInt("max_share_file_size", bytes).commit();
        AppSettings.getInstance().load();
    }

    private StickerCallback stickerCallback() {
        return new StickerCallback() {
            @Override
            public void onSuccess(String path) {
                results.add(path);
            }

            @Override
            public void onError(String message) {
                results.add("error:" + message);
            }
        };
    }

    @Test
    public void gifIsRenderedWithTheHeadAtTheGivenPathThenReused() throws Exception {
        AnimationRecord record = animation();
        BobbleHead head = head(AppStorage.getInstance().resolvePath("/resources/bobbleAnimationPack/bobble_animation_pack_7/head.png"));
        File gif = new File(context.getCacheDir(), "share/wave.gif");

        GifCreator.createGifAsync(record, gif.getPath(), null, head, true, stickerCallback());

        // Rendering is asynchronous, so the result count is polled.
        waitFor(() -> results.size() == 1);
        assertEquals(gif.getPath(), results.get(0));
        byte[] bytes = Files.readAllBytes(gif.toPath());
        // A GIF file begins with the six-byte signature GIF89a.
        assertEquals("GIF89a", new String(bytes, 0, 6));
        // The modification time is kept so the test can later show that the file was reused, not
        // rewritten.
        long written = gif.lastModified();

        GifCreator.createGifAsync(record, gif.getPath(), "hi", head, true, stickerCallback());
        GifCreator.createGifAsync(record, gif.getPath(), null, null, true, stickerCallback());

        // Of the two extra calls, the test expects one "Object Null" error and one path, in that
        // order, and an unchanged file time.
        waitFor(() -> results.size() == 3);
        assertEquals("error:Object Null", results.get(1));
        assertEquals(gif.getPath(), results.get(2));
        assertEquals(written, gif.lastModified());
    }

    private AnimationCallback3 stickerResult() {
        return new AnimationCallback3() {
            @Override
            public void onFirstFrameResult(Bitmap bitmap) {
            }

            @Override
            public void onResult(String result, boolean emptyCharacter) {
                results.add(String.valueOf(result));
            }

            @Override
            public void setLogData(String characterName, double animationRecordId, double lockedTime, double renderedTime,
                                   double totalTime, double totalSize, double avgTimePerFrame) {
            }
        };
    }

    @Test
    public void stickerIsRenderedWithTheCurrentHeadOfTheAnimationsGender() throws Exception {
        AnimationRecord record = animation();
        String headPath = AppStorage.getInstance().resolvePath("/resources/bobbleAnimationPack/bobble_animation_pack_7/head.png");
        HeadData data = new HeadData(0, 0, "me-1", 2101, headPath, null,
                "{\"11\":{\"x\":150,\"y\":360},\"22\":{\"x\":150,\"y\":100}}", 300, 400);
        // The combined head's generated id becomes the current head. waitFor then holds until
        // HeadStore returns it for "male", because the change reaches HeadStore asynchronously.
        long id = HeadDB.getInstance().headDao().saveCombinedHead(new CombinedHeadModel(
                new HeadCharacter(0, null, "Me", "male", null, HeadSource.SELF, null, null, SyncStatus.PENDING), List.of(data)));
        BobbleHeadSDK.INSTANCE.getHeadManager().setCurrentHead(id);
        waitFor(() -> HeadStore.INSTANCE.findHead("male", null) != null && HeadStore.INSTANCE.findHead("male", null).getCharacterId() == id);
        String stickers = AppStorage.getInstance().resolvePath("/resources/");

        // The call with 1 and no caption is expected to write into animatedTransparentGIFs. The
        // call with 0 and the caption "Hi there" is expected to write into
        // animatedTransparentGIFsOTF.
        StickerCreator.createAnimatedSticker(record, 1, null, null, stickerResult());
        waitFor(() -> results.size() == 1);
        StickerCreator.createAnimatedSticker(record, 0, "Hi there", null, stickerResult());
        waitFor(() -> results.size() == 2);

        // The expected file names include the animation name wave, record id 3 and the head's
        // "me-1".
        String plain = stickers + "animatedTransparentGIFs/bobble_animation_face_default_watermark_wave_3_me-1_0.webp";
        String captioned = stickers + "animatedTransparentGIFsOTF/8Hithere_default_watermark_wave_3_me-1_0.webp";
        assertEquals(List.of(plain, captioned), results);
        assertTrue(new File(plain).length() > 0);
        assertTrue(new File(captioned).length() > 0);

        // A sticker already on disk is handed back, unless it is too big to share.
        StickerCreator.createAnimatedSticker(record, 1, null, null, stickerResult());
        // The limit equals the file's length exactly, and the next result is "null". So a file is
        // refused when its size reaches the limit, not only when it exceeds it. For example, a
        // 500-byte file with a limit of 500 gives null.
        setMaxShareSize((int) new File(plain).length());
        StickerCreator.createAnimatedSticker(record, 1, null, null, stickerResult());
        assertEquals(List.of(plain, captioned, plain, "null"), results);
    }

    @Test
    public void bigMojiIsFoundWhenRenderedAndWithinTheShareSize() throws Exception {
        EmojiInfo info = new EmojiInfo();
        info.code = "wave";
        String path = AppStorage.getInstance().resolvePath("/resources/emojiAnimationsWhatsapp/_1f44b_wave.webp");
        BigMojiCallback callback = (result, empty) -> results.add(String.valueOf(result));

        // No file is on disk yet, so the lookup gives null.
        assertNull(BigMojiCreator.getAnimatedBigMojiPath("\uD83D\uDC4B", info));
        // The lookup reads the file's size, so 200 zero bytes stand in for a rendered BigMoji.
        Files.write(new File(path).toPath(), new byte[200]);
        assertEquals(path, BigMojiCreator.getAnimatedBigMojiPath("\uD83D\uDC4B", info));
        BigMojiCreator.createAnimatedBigMoji(null, "\uD83D\uDC4B", info, null, callback);

        // A limit of 200 equals the file's 200 bytes, which makes it too big, as with stickers
        // above.
        setMaxShareSize(200);
        assertNull(BigMojiCreator.getAnimatedBigMojiPath("\uD83D\uDC4B", info));
        // createAnimatedBigMoji reports through the callback the same answer as the lookup: the
        // path before the limit and "null" after it.
        BigMojiCreator.createAnimatedBigMoji(null, "\uD83D\uDC4B", info, null, callback);

        assertEquals(List.of(path, "null"), results);
    }
}
