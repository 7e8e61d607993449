/*
 * Builds an animation description from an AnimationRecord and renders it to a GIF, WEBP or WEBM
 * file through the native 2D engine, reporting the outcome through the AnimationCallback. run
 * picks a translated text, then calls buildAnimationJson, which fills every "path" field with a
 * file that exists, renders text images on demand, and drops drawables whose files cannot be
 * found. buildAnimationJson also sets paletteMat and hasFaceHeads, and run reads both afterwards,
 * so the JSON must be built before the palette decision is made. Cancellation is polled between
 * steps through cancelIfRequested. A delayed runnable posted on a Handler shows a "taking longer"
 * toast if rendering has not finished.
 */
package animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Base64;
import android.widget.Toast;

import com.android.inputmethod.EventLogger.BobbleAnimationRenderingTimeLogger;
import com.android.inputmethod.EventLogger.BuggyRenderingTimeLogger;
import com.android.inputmethod.dictionarypack.LocaleUtils;
import com.facebook.device.yearclass.YearClass;
import com.google.gson.reflect.TypeToken;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.database.AnimationRecord;
import com.quadarix.bobbleapp.nativeapi.animation.BobbleAnimationEngine2D;
import com.quadarix.bobbleapp.nativeapi.mat.BobbleMat;
import com.quadarix.bobblesdk.core.model.BobbleHead;

import app.contacts.AnalyticsTracker;
import app.contacts.BitmapCache;
import app.prefs.AppStorage;
import app.prefs.BobblePreferences;
import app.threads.AppExecutors;
import app.util.AnimationTypes;
import app.util.BitmapEffects;
import app.util.FileUtils;
import app.util.ImageSaver;
import app.util.Logger;
import app.util.Utils2;
import app.util.ValueUtils;
import keyboard.KeyboardManager;
import androidx.emoji2.text.EmojiCompat;

import java.io.File;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs as a Runnable on whatever thread executes it, and registers itself with the engine as the
 * first-frame listener so that previews reach the callback while the render is still in progress.
 */
public class AnimationRenderTask implements Runnable, BobbleAnimationEngine2D.IFirstFrameListener {

    private final String logTag = AnimationRenderTask.class.getSimpleName();
    private final String firstFrameTag = "onFirstFrameResult";
    /**
     * Holds the palette only when the pack's palette file exists and loads without throwing. A
     * non-null value is one of the conditions run checks before reporting usePalette.
     */
    private BobbleMat paletteMat = null;
    /**
     * Starts as the callback's text and may be replaced in run by a translation. When it is null
     * or empty, "on_the_fly" drawables are dropped and prerendered "text" drawables are used
     * instead.
     */
    private String localizedText;
    private BobbleHead head;
    private AnimationRecord animationRecord;
    private Context context;
    /**
     * Read by the slow-load notifier when it fires. It is set true only after a successful render,
     * so a notifier that fires later finds it set and shows no toast.
     */
    private boolean isRendered = false;
    private AnimationCallback callback;
    private BobblePreferences settings;
    private String outputPath;
    private AnimationTypes.RenderSource source;
    private BobbleApp app;
    private Handler handler;
    private Runnable slowLoadNotifier;
    private AnimationCallback.OutputFormat outputFormat;
    private boolean alphaChannel;
    /**
     * Set to true as soon as heads_assets has at least one element. run inverts it, so any head
     * entry turns usePalette off.
     */
    private boolean hasFaceHeads = false;
    /**
     * 10 * 1000 = 10000 ms, so the "taking longer" check runs ten seconds after it is posted.
     */
    private final long slowLoadDelayMs = 10 * 1000;

    private long renderStartMs = 0;
    private long firstFrameTimeMs = 0;
    private long decodeTimeMs = 0;
    private long encodeTimeMs = 0;
    /**
     * Once set, it stays true for the rest of this task. Each later cancelIfRequested call then
     * does nothing, which keeps the empty result from being reported twice.
     */
    private boolean isCancelled = false;
    private boolean hasFontAnimation = false;


    /**
     * Copies every input from the callback once, at construction time. Later changes on the
     * callback's side are not seen by run, apart from the cancel flag and needsSurfaceScaling,
     * which are read live.
     */
    public AnimationRenderTask(AnimationCallback callback) {
        this.callback = callback;
        this.head = callback.getBobbleHead();
        this.animationRecord = callback.getAnimationRecord();
        this.localizedText = callback.getText();
        this.source = callback.getSource();
        this.context = callback.getContext();
        this.settings = BobbleApp.getInstance().getAppSettings();
        this.outputPath = callback.getOutputPath();
        this.app = BobbleApp.getInstance();
        // A Handler built without a Looper binds to the constructing thread's looper, so the task
        // must be created on a thread that has one. The slow-load runnable is posted to that
        // thread.
        this.handler = new Handler();
        slowLoadNotifier = createSlowLoadNotifier();
        this.outputFormat = callback.getOutputFormat();
        this.alphaChannel = callback.isAlphaChannel();
        this.hasFontAnimation = callback.hasFontAnimation();

    }



    /**
     * Records the output size for timing statistics. Buggy records take it from the record's own
     * fields, while other records read it from the foreground JSON. Server GIFs are logged in
     * neither case, and any JSON error is caught and only printed.
     */
    private void logWidthHeight(JSONObject foregroundCharacter, AnimationRecord animationRecord) {
        if (animationRecord != null) {
            try {
                if (animationRecord.isBuggy()) {
                    long height = animationRecord.height;
                    long width = animationRecord.width;
                    if (!animationRecord.isServerGif()) {
                        BuggyRenderingTimeLogger.getInstance().addBuggyWidthHeight(width, height);
                    }
                } else {
                    // A missing key, a JSON null or the literal string "null" gives 0. For
                    // example, {"height":240} gives 240, and {"height":"null"} gives 0. A
                    // non-numeric string throws, and the catch below absorbs it.
                    long height = (foregroundCharacter.has("height") && foregroundCharacter.get("height") != null && !foregroundCharacter.getString("height").equalsIgnoreCase("null")) ? foregroundCharacter.getLong("height") : 0;
                    long width = ((foregroundCharacter.has("width") && foregroundCharacter.get("width") != null && !foregroundCharacter.getString("width").equalsIgnoreCase("null")) ? foregroundCharacter.getLong("width") : 0);
                    if (!animationRecord.isServerGif()) {
                        BobbleAnimationRenderingTimeLogger.getInstance().addGifWidthHeight(width, height);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Draws the text into a transparent bitmap sized by the item's width and height, shrinking the
     * font to fit. It then stores the bitmap in BitmapCache and returns the file path derived from
     * the cache key. It returns null if anything throws or the cache rejects the bitmap, and the
     * caller then drops the drawable.
     */
    private String renderTextImage(JSONObject item, String localizedText, long recordId) {

        String filePath = null;
        try {
            // The cache key starts with the original text length, followed by the record id and
            // the text stripped of spaces, slashes and line breaks. For example, "Hi there" with
            // record 42 gives "8onTheFly_42_Hithere"; the 8 counts the space that was removed.
            filePath = localizedText.length() + "onTheFly_" + recordId + "_" +
                    localizedText.replace(" ", "").replace("/", "").replace("\n", "").replace("\r", "");
            CharSequence emojiSequence;
            // The emoji-processed sequence is used only for the StaticLayouts. The per-word width
            // check below measures the raw text.
            if (BobbleApp.emojiCompatLoaded) {
                emojiSequence = EmojiCompat.get().process(localizedText);
            } else {
                emojiSequence = localizedText;
            }
            // These defaults apply when fontProperties, or any of its keys, is absent: black text,
            // size 350 and font id 0.
            String fontColor = "#000000";
            int fontSize = 350;
            long fontId = 0;
            // A missing width or height throws here. The outer catch then returns null, before any
            // bitmap is made.
            int height = item.getInt("height");
            int width = item.getInt("width");
            // A malformed fontProperties leaves the values read before the failure in place and
            // the rest at their defaults. Rendering still continues.
            try {
                if (item.has("fontProperties")) {
                    JSONObject fontProperties = item.getJSONObject("fontProperties");
                    if (fontProperties.has("fontColor")) {
                        fontColor = fontProperties.getString("fontColor");
                        // Color.parseColor expects a leading '#', so a value such as "FF0000"
                        // becomes "#FF0000".
                        if (!fontColor.startsWith("#")) {
                            fontColor = "#" + fontColor;
                        }
                    }
                    if (fontProperties.has("fontId")) {
                        fontId = fontProperties.getLong("fontId");
                    }
                    if (fontProperties.has("fontSize")) {
                        fontSize = fontProperties.getInt("fontSize");
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            TextPaint textPaint = new TextPaint();

            textPaint.setAntiAlias(true);
            textPaint.setColor(Color.parseColor(fontColor));
            textPaint.setTypeface(Utils2.getTypeface(this.context, fontId));

            textPaint.setStyle(Paint.Style.FILL);

            // shrink the text until every single word fits the width
            boolean testWords = true;
            // Each pass tries every space-separated word at the current size. The first word wider
            // than the bitmap lowers the size by 5 and restarts the pass. For example, with a
            // width of 300, a word 320 px wide at size 350 moves the size to 345 and every word is
            // tried again.
            while (true) {
                textPaint.setTextSize(fontSize);
                for (String word : localizedText.split(" ")) {
                    if (textPaint.measureText(word) > width) {
                        fontSize -= 5;
                        testWords = false;
                        break;
                    }
                }
                if (testWords) break;
                else testWords = true;
            }

            // then shrink it until the wrapped layout fits the height
            StaticLayout staticLayout;
            boolean testHeight = true;
            // Starts at the size left by the word pass and keeps lowering it by 5 until the
            // wrapped, centered layout is no taller than the bitmap. Layout wrapping uses the
            // bitmap width.
            do {
                textPaint.setTextSize(fontSize);
                staticLayout = new StaticLayout(emojiSequence, textPaint, width, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true);
                if (staticLayout.getHeight() > height) {
                    fontSize -= 5;
                    testHeight = false;
                } else {
                    testHeight = true;
                }
            } while (!testHeight);

            // The stroke paint uses the final font size and the same typeface, so the stroke
            // layout wraps into the same lines as the fill layout and the outline lines up with
            // the text.
            TextPaint strokePaint = new TextPaint();
            strokePaint.setTextSize(fontSize);
            strokePaint.setAntiAlias(true);
            strokePaint.setTypeface(Utils2.getTypeface(this.context, fontId));

            strokePaint.setStrokeJoin(Paint.Join.ROUND);
            strokePaint.setStyle(Paint.Style.STROKE);
            // Centers the layout on the canvas using integer division. For example, a 500x300
            // bitmap with a layout 500 wide and 180 tall is shifted by (0, 60). The stroke and
            // fill are drawn after this shift.
            canvas.translate(
                    (canvas.getWidth() - staticLayout.getWidth()) / 2,
                    (canvas.getHeight() - staticLayout.getHeight()) / 2);

            try {
                if (item.has("textStrokeProperties")) {
                    JSONObject textStroke = item.getJSONObject("textStrokeProperties");
                    if (textStroke.has("strokeColor") && textStroke.has("strokeWidth")) {
                        String strokeColor = textStroke.getString("strokeColor");
                        if (!strokeColor.startsWith("#")) {
                            strokeColor = "#" + strokeColor;
                        }
                        // The stroke width is a percentage of the layout height. For example, a
                        // height of 180 with strokeWidth 5 gives 180 * 5 * 0.01 = 9 px.
                        int strokeWidth = (int) ((float) staticLayout.getHeight() * textStroke.getInt("strokeWidth") * 0.01);
                        strokePaint.setStrokeWidth(strokeWidth);


                        strokePaint.setColor(Color.parseColor(strokeColor));
                        StaticLayout stroke = new StaticLayout(emojiSequence, strokePaint, width, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true);
                        // The stroke is drawn before the fill at the staticLayout.draw call below,
                        // so the fill covers the inner half of the outline.
                        stroke.draw(canvas);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            staticLayout.draw(canvas);

            try {
                if (item.has("textShadowProperties")) {
                    JSONObject textShadow = item.getJSONObject("textShadowProperties");
                    if (textShadow.has("shadowColor") && textShadow.has("shadowRadius") && textShadow.has("shadowX") && textShadow.has("shadowY") && textShadow.has("shadowType")) {
                        String shadowColor = textShadow.getString("shadowColor");
                        if (!shadowColor.startsWith("#")) {
                            shadowColor = "#" + shadowColor;
                        }
                        // The bitmap is replaced by the result of BitmapEffects. shadowType is
                        // upper-cased to match a BlurMaskFilter.Blur constant, so "normal" becomes
                        // NORMAL. An unknown name throws, the catch absorbs it, and the bitmap
                        // without a shadow is kept.
                        bitmap = BitmapEffects.addShadow(bitmap,
                                shadowColor,
                                textShadow.getInt("shadowRadius"),
                                textShadow.getInt("shadowX"),
                                textShadow.getInt("shadowY"),
                                BlurMaskFilter.Blur.valueOf(textShadow.getString("shadowType").toUpperCase(Locale.ROOT))
                        );
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // When the cache refuses the bitmap, null is returned, so no path is handed out for an
            // image that was not stored.
            if (!BitmapCache.getInstance().put(filePath, bitmap)) return null;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
       // The path is built from the key alone and is returned once the bitmap has been put in
       // the cache.
       return BitmapCache.getInstance().getDirectoryPath()+ File.separator + filePath + ".png";

    }

    /**
     * This reports an empty result through onResult once and sets isCancelled. It neither throws
     * nor returns a flag, so the calling code checks isCancelled to stop.
     */
    private void cancelIfRequested() {
        if (!this.isCancelled && this.callback != null && this.callback.isCancelRequested()) {
            this.isCancelled = true;
            Logger.log("CANCELLED_BOBBLE_ANIMATION");
            this.callback.onResult(null, "", 0, 0, 0, 0, 0, 0);
        }
    }

    /**
     * Checks each adjacent pair of chars for a high/low surrogate pair, which marks a character
     * outside the Basic Multilingual Plane, such as many emoji. Null, empty and one-char strings
     * give false. A true result turns usePalette off in run.
     */
    private boolean hasSurrogatePair(String text) {
        if (text == null || text.isEmpty()) return false;
        for (int i = 0; i < text.length() - 1; i++) {
            if (Character.isSurrogatePair(text.charAt(i), text.charAt(i + 1))) {
                return true;
            }
        }
        return false;
    }


    /**
     * Returns the record's animation JSON with every resolved asset path filled in. It returns ""
     * when the record is null, on cancel, when a required file is missing, or when any step
     * throws. Along the way it sets paletteMat and hasFaceHeads, which run reads next.
     */
    public String buildAnimationJson() {

        if (animationRecord != null) {
            cancelIfRequested();
            if (isCancelled) return "";
            // The pack directory ends with a separator, so filenames are appended directly. For
            // example, pack 7 resolves
            // ".../resources/bobbleAnimationPack/bobble_animation_pack_7/" through AppStorage.
            String animationAssetsDir = AppStorage.getInstance().resolvePath(
                    File.separator + "resources" + File.separator + "bobbleAnimationPack" + File.separator + "bobble_animation_pack_" + animationRecord.getPackId() + File.separator
            );
            try {
                JSONObject animationJson = new JSONObject(animationRecord.getAnimationJson());
                if (animationJson.has("animation_background")) {
                    JSONObject animation_background = animationJson.getJSONObject("animation_background");
                    if (animation_background.has("filename")) {
                        // A background that names a missing file ends the whole build with an
                        // empty string after logging an analytics event. A background without
                        // "filename" is passed through unchanged.
                        if (!(FileUtils.fileExists(this.context, animationAssetsDir + animation_background.getString("filename")))) {
                            AnalyticsTracker.getInstance().trackEvent(
                                    "ERROR LOG", "GIF REQUEST RUNNABLE", "animation_background",
                                    "file_not_present_at_" + animationAssetsDir + animation_background.getString("filename"),
                                    (System.currentTimeMillis() / 1000), AnimationTypes.LogLevel.THREE
                            );
                            return "";
                        }
                        animation_background.put("path", animationAssetsDir + animation_background.getString("filename"));
                        animationJson.put("animation_background", animation_background);
                    }
                }

                // The palette is optional. If the file is absent, or BobbleMat throws while
                // loading it, paletteMat keeps its earlier value, which is null in a fresh task,
                // and rendering carries on.
                if (animationJson.has("palette_and_mapping_filename")) {
                    String paletteFile = animationAssetsDir + animationJson.getString("palette_and_mapping_filename");
                    if (FileUtils.fileExists(this.context, paletteFile)) {
                        try {
                            paletteMat = new BobbleMat(paletteFile);
                        } catch (Exception e) {
                            // rendering goes on without the palette
                        }
                    }
                }

                // A "palette_and_mapping_info" entry whose width, height or data has the wrong
                // type throws here. That ends the build through the outer catch, which returns an
                // empty string.
                if (animationJson.has("palette_and_mapping_info")) {
                    JSONObject paletteJson = animationJson.getJSONObject("palette_and_mapping_info");
                    if (paletteJson.has("width")
                            && paletteJson.has("height")
                            && paletteJson.has("data")) {
                        paletteJson.getInt("width");
                        paletteJson.getInt("height");
                        Base64.decode(paletteJson.getString("data"), Base64.DEFAULT);
                    }
                }
                cancelIfRequested();
                if (isCancelled) return "";

                // The foreground's file is chosen by the first matching case, in this order: font
                // animation from the pack directory, buggy record file, server GIF record file,
                // downloaded JSON path, and otherwise the pack directory. In every case a missing
                // file ends the build with an empty string.
                if (animationJson.has("animation_foreground_character")) {
                    JSONObject foregroundCharacter = animationJson.getJSONObject("animation_foreground_character");
                    logWidthHeight(foregroundCharacter, animationRecord);
                    // getString throws when "path" is absent, so every foreground entry needs that
                    // key even in the cases where it is later overwritten.
                    String path = foregroundCharacter.getString("path");
                    if (foregroundCharacter.has("filename")) {
                        if (animationRecord.hasFontAnimation) {
                            if (!(FileUtils.fileExists(this.context, animationAssetsDir + foregroundCharacter.getString("filename")))) {
                                AnalyticsTracker.getInstance().trackEvent(
                                        "ERROR LOG", "GIF REQUEST RUNNABLE", "font_animation_foreground_character",
                                        "file_not_present_at_" + animationAssetsDir + foregroundCharacter.getString("filename"),
                                        (System.currentTimeMillis() / 1000), AnimationTypes.LogLevel.THREE
                                );
                                return "";
                            }
                            foregroundCharacter.put("path", animationAssetsDir + foregroundCharacter.getString("filename"));

                        } else if (animationRecord.isBuggy()) {
                            // Buggy and server-GIF records check and use the record's own file
                            // path. The logged message still shows the JSON path and filename.
                            if (!(FileUtils.fileExists(this.context, animationRecord.getFilePath()))) {
                                AnalyticsTracker.getInstance().trackEvent(
                                        "ERROR LOG", "GIF REQUEST RUNNABLE", "buggy_animation_foreground_character",
                                        "file_not_present_at_" + foregroundCharacter.getString("path") + File.separator +
                                                foregroundCharacter.getString("filename"),
                                        (System.currentTimeMillis() / 1000), AnimationTypes.LogLevel.THREE
                                );
                                return "";
                            }
                            foregroundCharacter.put("path", animationRecord.getFilePath());
                            Logger.log("BobbleAnimationViewHolder", "GIF REQUEST RUNNABLE, BUGGY PATH : " + foregroundCharacter.get("path"));

                        } else if (animationRecord.isServerGif()) {
                            if (!(FileUtils.fileExists(this.context, animationRecord.getFilePath()))) {
                                AnalyticsTracker.getInstance().trackEvent(
                                        "ERROR LOG", "GIF REQUEST RUNNABLE", "gif_animation_foreground_character_server",
                                        "file_not_present_at_" + foregroundCharacter.getString("path") + File.separator + foregroundCharacter.getString("filename"),
                                        (System.currentTimeMillis() / 1000), AnimationTypes.LogLevel.THREE
                                );
                                return "";
                            }
                            foregroundCharacter.put("path", animationRecord.getFilePath());
                            Logger.log("BobbleAnimationViewHolder", "GIF REQUEST RUNNABLE, BOBBLE GIF PATH : " + foregroundCharacter.get("path"));
                        } else if (animationRecord.isDownloaded()) {
                            // Downloaded records join the JSON "path" and the filename with an
                            // explicit separator, because that path, unlike the pack directory,
                            // does not already end with one.
                            if (!(FileUtils.fileExists(this.context, path + File.separator + foregroundCharacter.getString("filename")))) {
                                AnalyticsTracker.getInstance().trackEvent(
                                        "ERROR LOG", "GIF REQUEST RUNNABLE", "gif_animation_foreground_character_server",
                                        "file_not_present_at_" + foregroundCharacter.getString("path") + File.separator + foregroundCharacter.getString("filename"),
                                        (System.currentTimeMillis() / 1000), AnimationTypes.LogLevel.THREE
                                );
                                return "";
                            }
                            foregroundCharacter.put("path", path + File.separator + foregroundCharacter.getString("filename"));
                        } else {
                            if (!(FileUtils.fileExists(this.context, animationAssetsDir + foregroundCharacter.getString("filename")))) {
                                AnalyticsTracker.getInstance().trackEvent(
                                        "ERROR LOG", "GIF REQUEST RUNNABLE", "gif_animation_foreground_character_local",
                                        "file_not_present_at_" + animationAssetsDir + foregroundCharacter.getString("filename"),
                                        (System.currentTimeMillis() / 1000), AnimationTypes.LogLevel.THREE
                                );
                                return "";
                            }
                            foregroundCharacter.put("path", animationAssetsDir + foregroundCharacter.getString("filename"));
                        }
                    }
                    cancelIfRequested();
                    if (isCancelled) return "";
                    // The drawable array is rebuilt in its original order, keeping only items
                    // whose file was found or rendered. Items without "type", items of an unknown
                    // type, and items whose file is missing are all dropped.
                    if (foregroundCharacter.has("drawable")) {
                        JSONArray drawables = foregroundCharacter.getJSONArray("drawable");
                        JSONArray validDrawables = new JSONArray();
                        for (int k = 0; k < drawables.length(); k++) {
                            JSONObject drawableItem = drawables.getJSONObject(k);
                            if (drawableItem.has("type")) {
                                String type = drawableItem.getString("type");

                                // A watermark drawable is kept only when the record has a share
                                // watermark. The file name comes from the watermark preference if
                                // that is non-empty, and from the record's watermark otherwise.
                                if ("watermark".equals(type) && this.animationRecord.getShareWatermark() != null) {
                                    String filePath;

                                    if (!settings.getWatermarkPref().getValue().isEmpty()) {
                                        filePath = ImageSaver.toFileName(settings.getWatermarkPref().getValue());
                                        filePath = ImageSaver.getFilePath(this.context, filePath, "resources", "watermark");

                                        if (FileUtils.fileExists(this.context, filePath)) {
                                            drawableItem.put("path", filePath);
                                            validDrawables.put(drawableItem);

                                        } else {
                                            // If the preferred watermark file is missing,
                                            // clearFolder is called on the watermark folder and
                                            // default_watermark.png is used instead. The default
                                            // is written from the drawable resource when it is not
                                            // already on disk. If it still cannot be found, the
                                            // drawable is dropped.
                                            ImageSaver.clearFolder(this.context, "resources", "watermark");
                                            filePath = ImageSaver.getFilePath(this.context, "default_watermark.png", "resources", "watermark");
                                            if (!FileUtils.fileExists(this.context, filePath)) {
                                                Bitmap bitmap = BitmapEffects.getDrawableBitmap(this.context, "default_watermark");
                                                if (bitmap != null) {
                                                    ImageSaver.saveBitmap(bitmap, filePath);
                                                }
                                            }
                                            if (FileUtils.fileExists(this.context, filePath)) {
                                                drawableItem.put("path", filePath);
                                                validDrawables.put(drawableItem);
                                            }

                                        }
                                    } else {
                                        filePath = ImageSaver.getFilePath(this.context, this.animationRecord.getShareWatermark(), "resources", "watermark");

                                        if (FileUtils.fileExists(this.context, filePath)) {
                                            drawableItem.put("path", filePath);
                                            validDrawables.put(drawableItem);

                                        } else {
                                            ImageSaver.clearFolder(this.context, "resources", "watermark");
                                            filePath = ImageSaver.getFilePath(this.context, "default_watermark.png", "resources", "watermark");
                                            if (!FileUtils.fileExists(this.context, filePath)) {
                                                Bitmap bitmap = BitmapEffects.getDrawableBitmap(this.context, "default_watermark");
                                                if (bitmap != null) {
                                                    ImageSaver.saveBitmap(bitmap, filePath);
                                                }
                                            }

                                            if (FileUtils.fileExists(this.context, filePath)) {
                                                drawableItem.put("path", filePath);
                                                validDrawables.put(drawableItem);
                                            }

                                        }
                                    }
                                } else if ("on_the_fly".equals(type)) {
                                    // An "on_the_fly" drawable needs non-empty text. Its path is
                                    // the cached image produced by renderTextImage, and the item
                                    // is dropped when that returns null.
                                    if (this.localizedText != null && !this.localizedText.isEmpty()) {
                                        String textImagePath = renderTextImage(drawableItem, this.localizedText, animationRecord.getId());
                                        if (textImagePath != null) {
                                            drawableItem.put("path", textImagePath);
                                            validDrawables.put(drawableItem);
                                        }
                                    }
                                } else if ("text".equals(type)) {
                                    // A "text" drawable is used only when there is no text to
                                    // render, so a translated or supplied text always replaces the
                                    // prerendered text image. Server GIFs take the record's text
                                    // image path, downloaded records take the JSON path, and all
                                    // others take the pack directory.
                                    if (animationRecord.isServerGif()) {
                                        if ((this.localizedText == null || this.localizedText.isEmpty()) && drawableItem.has("filename")) {
                                            if (FileUtils.fileExists(this.context, animationRecord.getTextImagePath())) {
                                                drawableItem.put("path", animationRecord.getTextImagePath());
                                                validDrawables.put(drawableItem);
                                            }
                                        }
                                    } else {
                                        if ((this.localizedText == null || this.localizedText.isEmpty()) && drawableItem.has("filename")) {

                                            if (animationRecord.isDownloaded()) {
                                                if (FileUtils.fileExists(this.context, path + File.separator + drawableItem.getString("filename"))) {
                                                    drawableItem.put("path", path + File.separator + drawableItem.getString("filename"));
                                                    validDrawables.put(drawableItem);
                                                }
                                            } else if (FileUtils.fileExists(this.context, animationAssetsDir + drawableItem.getString("filename"))) {
                                                drawableItem.put("path", animationAssetsDir + drawableItem.getString("filename"));
                                                validDrawables.put(drawableItem);
                                            }
                                        }
                                    }
                                } else if ("static".equals(type)) {
                                    // A "static" drawable always comes from the pack directory,
                                    // whatever kind of record this is.
                                    if (drawableItem.has("filename") && FileUtils.fileExists(this.context, animationAssetsDir + drawableItem.getString("filename"))) {
                                        drawableItem.put("path", animationAssetsDir + drawableItem.getString("filename"));
                                        validDrawables.put(drawableItem);
                                    }
                                }
                            }
                        }
                        foregroundCharacter.put("drawable", validDrawables);
                    }
                    animationJson.put("animation_foreground_character", foregroundCharacter);
                }
                cancelIfRequested();
                if (isCancelled) return "";
                // For each head entry, every asset gets the head image path and normalized
                // coordinates of two face points. The head entry itself also gets a "chin" pair.
                if (animationJson.has("heads_assets")) {
                    JSONArray heads = animationJson.getJSONArray("heads_assets");
                    JSONArray headsOut = new JSONArray();
                    for (int j = 0; j < heads.length(); j++) {
                        // Set inside the loop, so an empty heads_assets array leaves hasFaceHeads
                        // false.
                        hasFaceHeads = true;
                        JSONObject headObj = heads.getJSONObject(j);
                        if (headObj.has("wigV2")) {
                            try {
                                if (headObj.get("wigV2") != null && !headObj.getString("wigV2").equalsIgnoreCase("null")) {
                                    headObj.getLong("wigV2");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // These defaults (0.5, 0.0) become the head-level "chin" only when the
                        // entry has no assets. Otherwise the values from the last asset are used.
                        float headCollisionX = 0.5f;
                        float headCollisionY = 0.0f;

                        if (headObj.has("assets")) {
                            JSONArray assets = headObj.getJSONArray("assets");
                            JSONArray assetsOut = new JSONArray();
                            for (int i = 0; i < assets.length(); i++) {
                                JSONObject assetItem = assets.getJSONObject(i);
                                assetItem.put("path", head.getHeadPath());


                                // The same face point map is parsed with Gson again for each
                                // asset, so every asset of every head gets identical coordinates.
                                Map<Long, Point> facePointMap = BobbleApp.getInstance().getGson().fromJson(
                                        head.getFacePointMap(), new TypeToken<Map<Long, Point>>() {
                                        }.getType()
                                );

                                // A map without key 11 throws. The outer catch then turns the
                                // whole build into an empty string, as it does for a missing key
                                // 22 below.
                                Point chinPoint = facePointMap.get(11L);
                                if (chinPoint == null) {
                                    throw new NullPointerException("chinPoint cannot be null");
                                }
                                // Coordinates are divided by the head size to give fractions. For
                                // example, a point at (150, 380) on a 300x400 head gives (0.5,
                                // 0.95).
                                headCollisionX = 1.0f * chinPoint.x / head.getWidth();
                                headCollisionY = 1.0f * chinPoint.y / head.getHeight();


                                JSONArray chin = new JSONArray();
                                chin.put(headCollisionX);
                                chin.put(headCollisionY);
                                assetItem.put("chin", chin);

                                JSONArray eye = new JSONArray();

                                Point eyeCenterPoint = facePointMap.get(22L);
                                if (eyeCenterPoint == null) {
                                    throw new NullPointerException("eyeCenterPoint cannot be null");
                                }

                                eye.put(1.0f * eyeCenterPoint.x / head.getWidth());
                                eye.put(1.0f * eyeCenterPoint.y / head.getHeight());
                                assetItem.put("eye_center", eye);

                                assetsOut.put(assetItem);
                            }
                            headObj.put("assets", assetsOut);
                        }

                        // The head-level "chin" pair repeats the most recent computed value, or
                        // the defaults when there were no assets.
                        JSONArray headCollision = new JSONArray();

                        headCollision.put(headCollisionX);
                        headCollision.put(headCollisionY);
                        headObj.put("chin", headCollision);

                        headsOut.put(headObj);
                    }
                    animationJson.put("heads_assets", headsOut);
                }
                return animationJson.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // This is reached both when the record is null and after any exception in the try block
        // above, so both cases log the same event before returning an empty string.
        AnalyticsTracker.getInstance().trackEvent(
                "ERROR LOG", "GIF REQUEST RUNNABLE", "animation_object_null", "",
                (System.currentTimeMillis() / 1000), AnimationTypes.LogLevel.THREE
        );
        return "";
    }


    /**
     * Synchronized on this task, so concurrent calls to onFrameReady made through this method run
     * one at a time. A null frame is only logged, and an exception thrown by the callback is
     * printed and not passed on.
     */
    public synchronized void deliverFrame(Bitmap frame) {
        try {
            if (frame != null) {
                this.callback.onFrameReady(frame);
            } else {
                Logger.log(firstFrameTag, "returned frame is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        // A null record is reported as an empty result at once, before any cancel check or
        // slow-load notice.
        if (animationRecord == null) {
            callback.onResult(null, "", 0, 0, 0, 0, 0, 0);
            return;
        }
        cancelIfRequested();
        if (isCancelled) return;
        // The text language comes from the current keyboard layout for KEYBOARD renders and from
        // the language preference otherwise. The full tag is looked up first, then the bare
        // language of the locale built from it. If neither key exists, or the JSON fails to parse,
        // the callback's text stays in place.
        String localized = animationRecord.getTranslationsJson();
        BobbleApp.getInstance().getAppSettings();
        if (ValueUtils.isNotBlank(localized)) {
            String lang;
            if (source == AnimationTypes.RenderSource.KEYBOARD) {
                lang = KeyboardManager.getInstance().getCurrentLayout().
                        getLanguageLocale();
            } else {
                lang = settings.getLanguageLocalePref().getValue();
            }
            Locale locale = LocaleUtils.constructLocaleFromString(lang);
            String language = (locale == null) ? "" : locale.getLanguage();
            try {
                JSONObject localizedJson = new JSONObject(localized);
                if (localizedJson.has(lang)) {
                    localizedText = localizedJson.getString(lang);
                } else if (localizedJson.has(language)) {
                    localizedText = localizedJson.getString(language);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        String jsonResult = "";
        try {
            Logger.log("BUGGY", "gifRunnable");
            long startTime = System.currentTimeMillis();
            cancelIfRequested();
            // Must run before usePalette is computed below, because it is what sets paletteMat and
            // hasFaceHeads.
            jsonResult = buildAnimationJson();
            cancelIfRequested();
            if (isCancelled) return;
            // The checks run in this order: blank output path, then empty JSON, then missing
            // output file. When outputPath already exists, it is reported as the result.
            if (ValueUtils.isBlankOrNull(outputPath)) {
                callback.onResult(null, "", 0, 0, 0, 0, 0, 0);
                return;
            } else if (jsonResult != null && jsonResult.isEmpty()) {
                callback.onResult(null, "", 0, 0, 0, 0, 0, 0);
                return;
            } else if (!FileUtils.fileExists(this.context, outputPath)) {
                // Because && binds tighter than ||, the notice is posted when the preference is on
                // and the app is not resumed, or when the app is started and not paused.
                if (settings.getTakingLongerPref().getValue() && !app.isResumed() || app.isStarted() && !app.isPaused()) {
                    this.handler.postDelayed(this.slowLoadNotifier, slowLoadDelayMs);
                }

                BobbleAnimationEngine2D engine = new BobbleAnimationEngine2D();


                boolean useFasterPaletteCheck = this.hasFaceHeads;
                useFasterPaletteCheck = !useFasterPaletteCheck;
                // usePalette requires a loaded palette, a context, no surrogate pairs in the text,
                // and no head entries. In this method it is only reported to onRenderComplete.
                boolean usePalette = this.paletteMat != null && this.context != null && !this.hasSurrogatePair(this.localizedText) && useFasterPaletteCheck;

                // GIF and WEBM only set the output file. WEBP also passes the alpha-channel flag
                // from the callback.
                switch (this.outputFormat) {
                    case ANIMATION_GIF:
                        engine.setOutputGIF(this.outputPath);
                        break;
                    case ANIMATION_WEBP:
                        engine.setOutputWEBP(this.outputPath);
                        engine.setAlphaChannelWEBP(alphaChannel);
                        break;
                    case ANIMATION_WEBM:
                        engine.setOutputWEBM(this.outputPath);
                        break;
                }

                engine.setAnimationJsonData(jsonResult);
                // Year class 2011 scales by 1.33, 2012 by 1.7, and 2013 or later by 2.02. Any
                // other value, including earlier years, leaves the engine's scaling unset.
                if (callback.needsSurfaceScaling()) {
                    int yearClass = YearClass.get(context);
                    if (yearClass == 2011) {
                        engine.setSurfaceScaling(1.33f);
                    } else if (yearClass == 2012) {
                        engine.setSurfaceScaling(1.7f);
                    } else if (yearClass >= 2013) {
                        engine.setSurfaceScaling(2.02f);
                    }
                }

                cancelIfRequested();
                if (isCancelled) return;
                // init is bracketed by cancel checks, so a cancel requested during init is
                // reported before the error check and before render.
                engine.init();
                cancelIfRequested();
                if (isCancelled) return;
                // On an engine error the empty result is reported, isRendered stays false, and the
                // pending slow-load notice is removed so that no toast follows the failure.
                if (engine.hasError()) {
                    Logger.log(logTag, "hasError with errorMessage" + engine.getErrorMessage());
                    AnalyticsTracker.getInstance().trackEvent(
                            "ERROR LOG", "GIF REQUEST RUNNABLE",
                            "ENGINE 2D ERROR", engine.getErrorMessage(),
                            (System.currentTimeMillis() / 1000),
                            AnimationTypes.LogLevel.THREE
                    );
                    callback.onResult(null, "", 0, 0, 0, 0, 0, 0);
                    isRendered = false;
                    this.handler.removeCallbacks(this.slowLoadNotifier);
                } else {
                    // The rendering state is false while render runs and true after it returns.
                    // This task is registered as the first-frame listener only for the duration of
                    // that call.
                    callback.setRenderingState(false);
                    engine.setFirstFrameListener(this);
                    engine.render();
                    engine.unRegisterFirstFrameListener();

                    callback.setRenderingState(true);
                    isRendered = true;

                    // startTime was taken before buildAnimationJson, so totalTime includes
                    // building the JSON as well as engine setup and rendering.
                    long totalTime = System.currentTimeMillis() - startTime;

                    if (!animationRecord.isServerGif()) {
                        if (animationRecord.isBuggy()) {
                            BuggyRenderingTimeLogger.getInstance().addBuggyTotalRunningTimes(totalTime);
                        } else {
                            BobbleAnimationRenderingTimeLogger.getInstance().addGifTotalRunningTimes(totalTime);
                        }
                    }

                    // Integer division gives whole seconds, so 2750 ms becomes 2.
                    long renderTime = totalTime / 1000;
                    cancelIfRequested();
                    if (isCancelled) return;
                    try {
                        // hasRendered is set before the call's arguments are evaluated. If the
                        // status lacks "total_init_time", getLong throws, onRenderComplete is
                        // skipped, and hasRendered stays true.
                        JSONObject statusObject = new JSONObject(engine.getStatusJSON());
                        animationRecord.hasRendered = true;
                        callback.onRenderComplete(outputPath, engine.getStatusJSON(),
                                renderTime, firstFrameTimeMs, renderStartMs,
                                decodeTimeMs, encodeTimeMs, statusObject.getLong("total_init_time"), usePalette);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // An output file that already exists is reported as complete with zero timings,
                // and no engine is created.
                callback.onRenderComplete(outputPath, "", 0, 0, 0, 0, 0, 0, false);
            }
        } catch (Exception e) {
            // Any exception from the steps above reports an empty result and removes the pending
            // slow-load notice.
            e.printStackTrace();
            callback.onResult(null, "", 0, 0, 0, 0, 0, 0);
            isRendered = false;
            this.handler.removeCallbacks(this.slowLoadNotifier);
        }

    }

    /**
     * Returns the runnable that run posts with a delay. When it fires it re-checks isRendered, the
     * preference and app state, then shows the toast on the main-thread executor, because a Toast
     * needs a looper thread.
     */
    public Runnable createSlowLoadNotifier() {
        return new Runnable() {
            @Override
            public void run() {
                // The ready-activity branch is guarded by the app's resumed flag, and the other
                // branch by its paused flag. Each branch sets its flag before showing the toast,
                // so later notifiers from any task skip that branch.
                if (BobbleApp.getInstance().isActivityReady()) {
                    if (!isRendered && settings.getTakingLongerPref().getValue() && !BobbleApp.getInstance().isResumed() && !callback.needsSurfaceScaling()) {
                        AppExecutors.getInstance().getExecutors().forMainThreadTasks().execute(new Runnable() {
                            @Override
                            public void run() {
                                // Cancellation is checked again on the main thread, since the task
                                // may have been cancelled between posting and running.
                                if (!callback.isCancelRequested()) {
                                    if (!app.isResumed()) {
                                        app.setResumed(true);
                                        Toast.makeText(context, context.getResources().getString(R.string.taking_longer_time), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });
                    }
                } else if (!isRendered && app.isStarted() && !app.isPaused() && !callback.needsSurfaceScaling()) {
                    AppExecutors.getInstance().getExecutors().forMainThreadTasks().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (!(callback.isCancelRequested())) {
                                if (!app.isPaused()) {
                                    app.setPaused(true);
                                    Toast.makeText(context, context.getResources().getString(R.string.taking_longer_time), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
                }

            }
        };
    }

    /**
     * Called by the engine during render while this task is registered. Null frames are dropped
     * here, so deliverFrame's null branch is not reached through this path.
     */
    @Override
    public void onFirstFrame(Bitmap firstFrame) {
        if (firstFrame != null) {
            deliverFrame(firstFrame);
        }
    }
}
