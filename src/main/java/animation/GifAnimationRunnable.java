/*
 * Turns an animation record into a rendering JSON and drives the native 2D engine to encode it as
 * GIF, WebM or WebP at the callback's output path, then reports the outcome to that callback. The
 * constructor copies every input from the callback. run() picks a translated text, calls
 * buildAnimationJson to resolve asset paths (text drawables go through renderOnTheFly into a
 * cached PNG), configures and runs the engine, and ends with onSuccess or onFailure.
 * buildAnimationJson also leaves paletteMat and headsFound set, and run combines them into the
 * shouldSendCache flag. Cancellation is polled between steps through cancelIfRequested, and a
 * delayed timeout runnable may show a "taking longer" toast while rendering is still going.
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

import java.io.File;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.contacts.AnalyticsTracker;
import app.contacts.BitmapCache;
import app.prefs.AppSettings;
import app.prefs.AppStorage;
import app.prefs.BobblePreferences;
import app.threads.AppExecutors;
import app.util.AnimationTypes;
import app.util.AppVersionUtils;
import app.util.BitmapEffects;
import app.util.FileUtils;
import app.util.ImageSaver;
import app.util.Logger;
import app.util.Utils2;
import app.util.ValueUtils;
import keyboard.KeyboardManager;

public class GifAnimationRunnable implements Runnable, BobbleAnimationEngine2D.IFirstFrameListener {
    /**
     * Log tag for run() and cancellation messages; firstFrameLogTag below is used only when
     * deliverFrame receives a null bitmap.
     */
    private final String tag = GifAnimationRunnable.class.getSimpleName();
    private final String firstFrameLogTag = "onFirstFrameResult";
    /**
     * These inputs are copied from the callback once in the constructor; textContent can later be
     * replaced in run() by an entry from the item's translations JSON.
     */
    private BobbleHead head;
    private AnimationRecord item;
    private String textContent;
    private AnimationTypes.RenderSource sourceType;
    private Context context;
    private BobblePreferences settings;
    private AnimationCallback2 callback;
    private String outputPath;
    /**
     * Set by buildAnimationJson only when the palette file exists and loads; it stays null
     * otherwise, which turns shouldSendCache off in run().
     */
    private BobbleMat paletteMat = null;
    /**
     * Becomes true once engine.render() returns and false on engine error or exception; the
     * timeout runnable reads it so no toast appears after rendering has finished.
     */
    private boolean rendered = false;
    /**
     * Set true as soon as heads_assets has any entry; run() uses its negation as withPalette.
     */
    private boolean headsFound = false;
    private BobbleApp app;
    private Handler handler;
    /**
     * Posted with longWaitMillis delay when a render is about to start, and removed on engine
     * error or exception.
     */
    private Runnable timeoutRunnable;
    /**
     * 10 × 1000 = 10,000 ms before the timeout runnable fires.
     */
    private final long longWaitMillis = 1000 * 10;
    private AnimationCallback2.OutputFormat outputFormat;
    private boolean alphaChannel;
    /**
     * These four timings are passed to onSuccess; nothing in this class assigns them, so they
     * arrive as 0.
     */
    private long loadTimeMs = 0;
    private long prepTimeMs = 0;
    private long bufferTimeMs = 0;
    private long encodeTimeMs = 0;
    private boolean pendingFlag = false;
    private boolean enabled = true;
    /**
     * Guards the cancellation report so onFailure for a cancel is sent at most once; run() checks
     * it to stop early.
     */
    private boolean cancelReported = false;

    /**
     * new Handler() binds to the Looper of the constructing thread, so the object must be created
     * on a thread that has one; the timeout runnable later runs on that thread.
     */
    public GifAnimationRunnable(AnimationCallback2 callback) {
        this.callback = callback;
        this.head = callback.getBobbleHead();
        this.item = callback.getAnimation();
        this.textContent = callback.getText();
        this.sourceType = callback.getRenderSource();
        this.context = callback.getContext();
        this.settings = BobbleApp.getInstance().getBobblePreferences();
        this.outputPath = this.callback.getOutputPath();
        this.app = BobbleApp.getInstance();
        this.handler = new Handler();
        this.timeoutRunnable = createTimeoutRunnable();
        this.outputFormat = callback.getOutputFormat();
        this.alphaChannel = callback.isAlphaChannel();
    }

    /**
     * Buggy items log the record's own size. Others read the foreground JSON, where a missing or
     * "null" value stays 0. Bobble GIFs are never logged.
     */
    private void logWidthHeight(JSONObject foreground, AnimationRecord item) {
        if (item != null) {
            try {
                if (item.isBuggy()) {
                    long width = (long) item.width;
                    long height = (long) item.height;

                    if (!item.isServerGif()) {
                        BuggyRenderingTimeLogger.getInstance().addBuggyWidthHeight(width, height);

                    }
                } else {
                    long width = 0;
                    long height = 0;


                    // org.json returns the text "null" from getString for a JSON null, so that
                    // check keeps a null height at 0; a non-numeric value throws and skips logging
                    // entirely.
                    if (foreground.has("height") && foreground.get("height") != null && !foreground.getString("height").equalsIgnoreCase("null"))
                        height = foreground.getLong("height");

                    if (foreground.has("width") && foreground.get("width") != null && !foreground.getString("width").equalsIgnoreCase("null"))
                        width = foreground.getLong("width");

                    if (!item.isServerGif()) {
                        BobbleAnimationRenderingTimeLogger.getInstance().addGifWidthHeight(width, height);
                    }

                }
            } catch (Exception ex) {
                // A failure here is only printed; it does not stop the caller's build.
                ex.printStackTrace();
            }
        }
    }

    /**
     * Draws the text passed as filename into a bitmap of the drawable's width and height, stores
     * it in BitmapCache and returns the PNG path, or null on any failure so the caller drops the
     * drawable.
     */
    private String renderOnTheFly(JSONObject drawable, String filename, long id) {
        String cacheName = null;
        try {
            int canvasWidth;
            int canvasHeight;
            // Defaults used when fontProperties is absent or partly unreadable: size 350, black
            // fill, font id 0.
            float textSize = 350;
            String fontColor = "#000000";
            long currentFontId = 0l;
            StaticLayout textStaticLayout = null;
            TextPaint mainTextPaint = null;
            Canvas canvas = null;
            Bitmap bitmap = null;
            // Cache key is the text length, the id, and the text with spaces, slashes and line
            // breaks removed; for text "Hi there" and id 42 it is "8onTheFly_42_Hithere".
            cacheName = filename.length() + "onTheFly_" + id + "_" + filename.replace(" ", "").replace("/", "").replace("\n", "").replace("\r", "");
            // A missing or non-integer width or height throws into the outer catch, so the method
            // returns null.
            canvasHeight = drawable.getInt("height");
            canvasWidth = drawable.getInt("width");
            // Font fields are read in order; if one fails, fields already read are kept and the
            // rest keep their defaults.
            try {
                if (drawable.has("fontProperties")) {
                    JSONObject fontProperties = drawable.getJSONObject("fontProperties");
                    if (fontProperties.has("fontColor")) {
                        fontColor = fontProperties.getString("fontColor");
                        // Color.parseColor needs a leading '#', so a value such as "FF0000"
                        // becomes "#FF0000".
                        if (!fontColor.startsWith("#")) {
                            fontColor = "#" + fontColor;
                        }
                    }
                    if (fontProperties.has("fontId")) {
                        currentFontId = fontProperties.getLong("fontId");
                    }
                    if (fontProperties.has("fontSize")) {
                        textSize = fontProperties.getInt("fontSize");
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            bitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
            mainTextPaint = new TextPaint();
            mainTextPaint.setAntiAlias(true);
            mainTextPaint.setColor(Color.parseColor(fontColor));
            mainTextPaint.setTypeface(Utils2.getTypeface(context, currentFontId));
            mainTextPaint.setStyle(Paint.Style.FILL);

            /*
                Finding a font size whose each and every word should not cross the canvas width
             */
            boolean areWordsFit = false;
            // First pass: each space-separated word is measured at the current size, and the first
            // word wider than the canvas lowers the size by 5 and restarts the check; for a 300 px
            // canvas and a word 320 px wide at 350, the next try is 345.
            while (!areWordsFit) {
                areWordsFit = true;
                mainTextPaint.setTextSize(textSize);
                String[] txtSplit = filename.split(" ");
                for (String txt : txtSplit) {
                    float textWidth = mainTextPaint.measureText(txt);
                    if (textWidth > canvasWidth) {
                        areWordsFit = false;
                        textSize = textSize - 5;
                        break;
                    }
                }
            }
            // Shrink further until the whole wrapped text fits the canvas height
            boolean isTextFit = false;
            // Second pass: the text is wrapped centre-aligned at canvasWidth, and the size drops
            // by 5 until the wrapped block's height is no more than canvasHeight.
            while (!isTextFit) {
                isTextFit = true;
                mainTextPaint.setTextSize(textSize);
                textStaticLayout = new StaticLayout(filename, mainTextPaint, canvasWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true);

                int textHeight = textStaticLayout.getHeight();
                if (textHeight > canvasHeight) {
                    isTextFit = false;
                    textSize = textSize - 5;
                }
            }

            // The stroke paint repeats the final size and typeface of the fill paint so the
            // outline layout lines up glyph for glyph with the fill layout.
            TextPaint textPaintStroke = new TextPaint();
            textPaintStroke.setTextSize(textSize);
            textPaintStroke.setAntiAlias(true);
            textPaintStroke.setTypeface(Utils2.getTypeface(context, currentFontId));
            textPaintStroke.setStrokeJoin(Paint.Join.ROUND);
            textPaintStroke.setStyle(Paint.Style.STROKE);

            // The layout width equals canvasWidth, so the horizontal shift is 0 and only the
            // vertical centring matters; a 400 px canvas with a 200 px block shifts down 100 px.
            canvas.translate((canvas.getWidth() - textStaticLayout.getWidth()) / 2, (canvas.getHeight() - textStaticLayout.getHeight()) / 2);

            try {
                if (drawable.has("textStrokeProperties")) {
                    JSONObject strokeProperties = drawable.getJSONObject("textStrokeProperties");
                    if (strokeProperties.has("strokeColor") && strokeProperties.has("strokeWidth")) {
                        String strokeColor = strokeProperties.getString("strokeColor");
                        if (!strokeColor.startsWith("#")) {
                            strokeColor = "#" + strokeColor;
                        }
                        int strokeWidth = strokeProperties.getInt("strokeWidth");
                        // Stroke width is a percentage of the wrapped block's height: 200 px
                        // height with strokeWidth 5 gives 200 × 5 × 0.01 = 10 px.
                        textPaintStroke.setStrokeWidth((int) ((float) textStaticLayout.getHeight() * strokeWidth * 0.01));
                        textPaintStroke.setColor(Color.parseColor(strokeColor));
                        StaticLayout textStaticLayoutStroke = new StaticLayout(filename, textPaintStroke, canvasWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true);
                        // The outline is drawn before the fill so the fill covers the inner half
                        // of the stroke.
                        textStaticLayoutStroke.draw(canvas);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            textStaticLayout.draw(canvas);
            try {
                // The shadow works on the finished bitmap and replaces it with the one addShadow
                // returns; all five shadow keys must be present or no shadow is added.
                if (drawable.has("textShadowProperties")) {
                    JSONObject shadowProperties = drawable.getJSONObject("textShadowProperties");
                    if (shadowProperties.has("shadowColor") && shadowProperties.has("shadowRadius") && shadowProperties.has("shadowX") && shadowProperties.has("shadowY") && shadowProperties.has("shadowType")) {
                        String shadowColor = shadowProperties.getString("shadowColor");
                        if (!shadowColor.startsWith("#")) {
                            shadowColor = "#" + shadowColor;
                        }
                        int radius = shadowProperties.getInt("shadowRadius");
                        int offsetX = shadowProperties.getInt("shadowX");
                        int offsetY = shadowProperties.getInt("shadowY");
                        String blurType = shadowProperties.getString("shadowType");
                        // The type is upper-cased to match BlurMaskFilter.Blur names, e.g.
                        // "normal" becomes NORMAL; an unknown name throws and the bitmap stays
                        // unshadowed.
                        bitmap = BitmapEffects.addShadow(bitmap, shadowColor, radius, offsetX, offsetY, BlurMaskFilter.Blur.valueOf(blurType.toUpperCase(Locale.ROOT)));
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // If the cache refuses the bitmap, null is returned and no path is built.
            if (!BitmapCache.getInstance().put(cacheName, bitmap)) return null;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        // The path is built from the cache directory and key once the bitmap has been cached.
        return BitmapCache.getInstance().getDirectoryPath() + File.separator + cacheName + ".png";
    }

    /**
     * Scans each adjacent pair of chars for a high/low surrogate pair, the UTF-16 form of code
     * points outside the Basic Multilingual Plane such as many emoji; empty or one-char text gives
     * false. run() uses a true result to turn shouldSendCache off.
     */
    private boolean hasSurrogatePair(String text) {

        boolean hasSurrogate;

        //If text has no characters at all
        if (text.isEmpty()) {
            hasSurrogate = false;
        } else {
            hasSurrogate = false;
            for (int i = 0; i < text.length() - 1; i++) {
                if (Character.isSurrogatePair(text.charAt(i), text.charAt(i + 1))) {
                    hasSurrogate = true;
                    break;
                }
            }
        }

        return hasSurrogate;

    }

    /**
     * Reports cancellation through onFailure with empty values and marks cancelReported, but
     * returns normally; buildAnimationJson keeps going after it, and run() checks the flag once
     * the build has returned.
     */
    private void cancelIfRequested() {
        if (!this.cancelReported && this.callback != null && this.callback.isCancelled()) {
            this.cancelReported = true;
            Logger.log(this.tag, "CANCELLED_BOBBLE_ANIMATION");
            this.callback.onFailure(null, "", 0, 0, 0, 0, 0, 0);
            return;
        }
    }

    /**
     * Parses the item's animation JSON, rewrites every asset reference to an absolute path that
     * exists, drops drawables that cannot be resolved, and adds normalised face points to head
     * assets. It returns the serialised JSON, or "" when the item is null, a required file is
     * missing, or any exception is thrown.
     */
    public String buildAnimationJson() {
        if (item != null) {
            cancelIfRequested();
            // The trailing separator lets filenames be appended directly; pack id 7 resolves
            // "/resources/bobbleAnimationPack/bobble_animation_pack_7/".
            String animationBasePath = AppStorage.getInstance().resolvePath(File.separator + "resources" + File.separator + "bobbleAnimationPack" + File.separator + "bobble_animation_pack_" + item.getPackId() + File.separator);
            try {
                JSONObject animationJsonPro = new JSONObject(item.getAnimationJson());
                String paletteAndMappingFileName;
                if (animationJsonPro.has("animation_background")) {
                    JSONObject animationBackground = animationJsonPro.getJSONObject("animation_background");
                    if (animationBackground.has("filename")) {
                        // A background file that cannot be found ends the whole build with ""
                        // after an analytics event.
                        if (FileUtils.fileExists(context, animationBasePath + animationBackground.getString("filename"))) {
                            animationBackground.put("path", animationBasePath + animationBackground.getString("filename"));
                        } else {
                            AnalyticsTracker.getInstance().logEvent("ERROR LOG", "GIF REQUEST RUNNABLE", "animation_background", "file_not_present_at_" + animationBasePath + animationBackground.getString("filename"), System.currentTimeMillis() / 1000, AnimationTypes.LogLevel.THREE);
                            return "";
                        }
                    }
                    animationJsonPro.put("animation_background", animationBackground);
                }
                // The palette file is optional; if it is missing or fails to load, paletteMat
                // stays null and the build continues.
                if (animationJsonPro.has("palette_and_mapping_filename")) {
                    paletteAndMappingFileName = animationJsonPro.getString("palette_and_mapping_filename");
                    paletteAndMappingFileName = animationBasePath + paletteAndMappingFileName;
                    if (FileUtils.fileExists(context, paletteAndMappingFileName)) {
                        try {
                            paletteMat = new BobbleMat(paletteAndMappingFileName);
                        } catch (Exception ex) {
                            //Will go ahead without mat if error occured
                        }
                    }
                }
                if (animationJsonPro.has("palette_and_mapping_info")) {
                    JSONObject paletteAndMappingInfo = animationJsonPro.getJSONObject("palette_and_mapping_info");
                    if (paletteAndMappingInfo.has("width") && paletteAndMappingInfo.has("height") && paletteAndMappingInfo.has("data")) {
                        int sprite_width = paletteAndMappingInfo.getInt("width");
                        int sprite_height = paletteAndMappingInfo.getInt("height");
                        String encodedString = paletteAndMappingInfo.getString("data");
                        // A malformed Base64 string or a non-integer size throws into the outer
                        // catch, so the build returns "".
                        byte[] data = Base64.decode(encodedString, Base64.DEFAULT);
                    }
                }
                cancelIfRequested();
                // The foreground is logged for size, then its path is resolved by the first
                // matching case: font animation, buggy, server GIF, downloaded, or bundled pack.
                // Each case returns "" when its file is missing.
                if (animationJsonPro.has("animation_foreground_character")) {
                    JSONObject animationForegroundCharacter = animationJsonPro.getJSONObject("animation_foreground_character");
                    logWidthHeight(animationForegroundCharacter, item);

                    // The original path is read before any rewriting because the downloaded case
                    // joins it with the filename; a missing "path" key throws and ends the build
                    // with "".
                    String path = animationForegroundCharacter.getString("path");
                    if (animationForegroundCharacter.has("filename")) {

                        // A non-null gifFilename replaces filename and forces type "gif"; a JSON
                        // null leaves filename unchanged.
                        if (animationForegroundCharacter.has("gifFilename") && !animationForegroundCharacter.isNull("gifFilename")) {
                            animationForegroundCharacter.put("filename", animationForegroundCharacter.getString("gifFilename"));
                            animationForegroundCharacter.put("type", "gif");
                        }

                        if (item.hasFontAnimation) {
                            if (FileUtils.fileExists(context, animationBasePath + animationForegroundCharacter.getString("filename"))) {
                                animationForegroundCharacter.put("path", animationBasePath + animationForegroundCharacter.getString("filename"));
                            } else {
                                AnalyticsTracker.getInstance().logEvent("ERROR LOG", "GIF REQUEST RUNNABLE", "font_animation_foreground_character", "file_not_present_at_" + animationBasePath + animationForegroundCharacter.getString("filename"), System.currentTimeMillis() / 1000, AnimationTypes.LogLevel.THREE);
                                return "";
                            }
                        } else if (item.isBuggy()) {

                            // Buggy and server-GIF items take the item's own file path and ignore
                            // the JSON filename.
                            if (FileUtils.fileExists(context, item.getFilePath())) {
                                animationForegroundCharacter.put("path", item.getFilePath());

                                Logger.log("BobbleAnimationViewHolder", "GIF REQUEST RUNNABLE, BUGGY PATH : " + animationForegroundCharacter.get("path"));
                            } else {
                                AnalyticsTracker.getInstance().logEvent("ERROR LOG", "GIF REQUEST RUNNABLE", "buggy_animation_foreground_character", "file_not_present_at_" + animationForegroundCharacter.getString("path") + File.separator + animationForegroundCharacter.getString("filename"), System.currentTimeMillis() / 1000, AnimationTypes.LogLevel.THREE);
                                return "";
                            }
                        } else if (item.isServerGif()) {
                            if (FileUtils.fileExists(context, item.getFilePath())) {
                                animationForegroundCharacter.put("path", item.getFilePath());
                                Logger.log("BobbleAnimationViewHolder", "GIF REQUEST RUNNABLE, BOBBLE GIF PATH : " + animationForegroundCharacter.get("path"));
                            } else {
                                AnalyticsTracker.getInstance().logEvent("ERROR LOG", "GIF REQUEST RUNNABLE", "gif_animation_foreground_character_server", "file_not_present_at_" + animationForegroundCharacter.getString("path") + File.separator + animationForegroundCharacter.getString("filename"), System.currentTimeMillis() / 1000, AnimationTypes.LogLevel.THREE);
                                return "";
                            }
                        } else if (item.isDownloaded()) {
                            // Downloaded items join the JSON path, a separator and the filename,
                            // e.g. "dir" + "/" + "a.gif".
                            if (FileUtils.fileExists(context, path + File.separator + animationForegroundCharacter.getString("filename"))) {
                                animationForegroundCharacter.put("path", path + File.separator + animationForegroundCharacter.getString("filename"));
                            } else {
                                AnalyticsTracker.getInstance().logEvent("ERROR LOG", "GIF REQUEST RUNNABLE", "gif_animation_foreground_character_server", "file_not_present_at_" + animationForegroundCharacter.getString("path") + File.separator + animationForegroundCharacter.getString("filename"), System.currentTimeMillis() / 1000, AnimationTypes.LogLevel.THREE);
                                return "";
                            }
                        } else {
                            if (FileUtils.fileExists(context, animationBasePath + animationForegroundCharacter.getString("filename"))) {
                                animationForegroundCharacter.put("path", animationBasePath + animationForegroundCharacter.getString("filename"));
                            } else {
                                AnalyticsTracker.getInstance().logEvent("ERROR LOG", "GIF REQUEST RUNNABLE", "gif_animation_foreground_character_local", "file_not_present_at_" + animationBasePath + animationForegroundCharacter.getString("filename"), System.currentTimeMillis() / 1000, AnimationTypes.LogLevel.THREE);
                                return "";
                            }
                        }
                    }

                    cancelIfRequested();
                    // Drawables are copied into tempDrawb only when their file resolves; entries
                    // with no type, an unknown type, or a static entry without filename are left
                    // out.
                    if (animationForegroundCharacter.has("drawable")) {
                        JSONArray drawables = animationForegroundCharacter.getJSONArray("drawable");
                        JSONArray tempDrawb = new JSONArray();
                        for (int k = 0; k < drawables.length(); k++) {
                            JSONObject drawable = drawables.getJSONObject(k);
                            if (drawable.has("type")) {
                                if ("watermark".equals(drawable.getString("type"))) {
                                    // A watermark is kept only when the item carries a share
                                    // watermark. A non-empty user watermark preference is tried
                                    // first, otherwise the item's own watermark file, and either
                                    // falls back to default_watermark.png.
                                    if (item.getShareWatermark() != null) {
                                        if (!settings.getWatermarkPref().getValue().isEmpty()) {
                                            String watermark = ImageSaver.toFileName(settings.getWatermarkPref().getValue());
                                            watermark = ImageSaver.getFilePath(context, watermark, "resources", "watermark");
                                            if (FileUtils.fileExists(context, watermark)) {
                                                drawable.put("path", watermark);
                                                tempDrawb.put(drawable);
                                            } else {
                                                // The directory is ensured before saving so the
                                                // default watermark can be written from the bundled
                                                // drawable the first time it is needed.
                                                ImageSaver.ensureDirectory(context, "resources", "watermark");
                                                String defaultwatermark = ImageSaver.getFilePath(context, "default_watermark.png", "resources", "watermark");
                                                if (!FileUtils.fileExists(context, defaultwatermark)) {
                                                    Bitmap defaultWMBMP = BitmapEffects.getDrawableBitmap(context, "default_watermark");
                                                    if (defaultWMBMP != null)
                                                        ImageSaver.saveBitmap(defaultWMBMP, defaultwatermark);
                                                }
                                                // If the default still cannot be found, for example
                                                // because the drawable could not be loaded, this
                                                // watermark entry is dropped.
                                                if (FileUtils.fileExists(context, defaultwatermark)) {
                                                    drawable.put("path", defaultwatermark);
                                                    tempDrawb.put(drawable);
                                                }

                                            }
                                        } else {
                                            String watermarkPath = ImageSaver.getFilePath(context, item.getShareWatermark(), "resources", "watermark");
                                            //if this watermarkPath exists use it, else fall back to the default watermark
                                            if (FileUtils.fileExists(context, watermarkPath)) {
                                                drawable.put("path", watermarkPath);
                                                tempDrawb.put(drawable);
                                            } else {
                                                ImageSaver.ensureDirectory(context, "resources", "watermark");
                                                String defaultwatermark = ImageSaver.getFilePath(context, "default_watermark.png", "resources", "watermark");
                                                if (!FileUtils.fileExists(context, defaultwatermark)) {
                                                    Bitmap defaultWMBMP = BitmapEffects.getDrawableBitmap(context, "default_watermark");
                                                    if (defaultWMBMP != null)
                                                        ImageSaver.saveBitmap(defaultWMBMP, defaultwatermark);
                                                }
                                                if (FileUtils.fileExists(context, defaultwatermark)) {
                                                    drawable.put("path", defaultwatermark);
                                                    tempDrawb.put(drawable);
                                                }

                                            }
                                        }
                                    }
                                } else if ("on_the_fly".equals(drawable.getString("type"))) {
                                    // An on_the_fly drawable needs caller text; null text or a
                                    // failed render leaves it out.
                                    String textImagePath = this.textContent != null ? renderOnTheFly(drawable, this.textContent, item.getId()) : null;
                                    if (textImagePath != null) {
                                        drawable.put("path", textImagePath);
                                        tempDrawb.put(drawable);
                                    }
                                } else if ("text".equals(drawable.getString("type"))) {
                                    // A pre-rendered text image is used only when there is no
                                    // custom text; server GIFs take it from the item's text image
                                    // path, others from the downloaded or pack directory.
                                    if (item.isServerGif()) {
                                        if ((this.textContent == null || this.textContent.isEmpty())) {
                                            if (drawable.has("filename") && FileUtils.fileExists(context, item.getTextImagePath())) {
                                                drawable.put("path", item.getTextImagePath());
                                                tempDrawb.put(drawable);
                                            }
                                        }
                                    } else if ((this.textContent == null || this.textContent.isEmpty()) && drawable.has("filename")) {
                                        if (item.isDownloaded()) {
                                            if (FileUtils.fileExists(context, path + File.separator + drawable.getString("filename"))) {
                                                drawable.put("path", path + File.separator + drawable.getString("filename"));
                                                tempDrawb.put(drawable);
                                            }
                                        } else {
                                            if (FileUtils.fileExists(context, animationBasePath + drawable.getString("filename"))) {
                                                drawable.put("path", animationBasePath + drawable.getString("filename"));
                                                tempDrawb.put(drawable);
                                            }
                                        }
                                    }
                                } else if ("static".equals(drawable.getString("type")) && drawable.has("filename")) {
                                    if (FileUtils.fileExists(context, animationBasePath + drawable.getString("filename"))) {
                                        drawable.put("path", animationBasePath + drawable.getString("filename"));
                                        tempDrawb.put(drawable);
                                    }
                                }
                            }
                        }
                        // The filtered array replaces the original so the engine never receives an
                        // unresolved path.
                        animationForegroundCharacter.put("drawable", tempDrawb);
                    }
                    animationJsonPro.put("animation_foreground_character", animationForegroundCharacter);
                }
                cancelIfRequested();
                // Each head asset gets the current head's image path plus chin and eye-centre
                // positions normalised by the head's width and height.
                if (animationJsonPro.has("heads_assets")) {
                    JSONArray heads_assets = animationJsonPro.getJSONArray("heads_assets");
                    JSONArray updatedHeadsAssets = new JSONArray();
                    for (int i = 0; i < heads_assets.length(); i++) {
                        headsFound = true;
                        Long wigV2 = 0L;
                        JSONObject head_asset = heads_assets.getJSONObject(i);
                        // wigV2 is read only when present and not JSON null; a bad value is
                        // printed and leaves 0.
                        if (head_asset.has("wigV2")) {
                            try {
                                if (head_asset.get("wigV2") != null && !head_asset.getString("wigV2").equalsIgnoreCase("null")) {
                                    wigV2 = head_asset.getLong("wigV2");
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        // These defaults become the head-level chin when the entry has no assets.
                        float chinX = 0.5f;
                        float chinY = 0f;
                        if (head_asset.has("assets")) {
                            JSONArray assets = head_asset.getJSONArray("assets");
                            JSONArray modifiedAssets = new JSONArray();
                            for (int j = 0; j < assets.length(); j++) {
                                JSONObject asset = assets.getJSONObject(j);
                                asset.put("path", this.head.getHeadPath());
                                // The face point map is parsed from the head's JSON string for
                                // every asset; key 11 supplies chinPoint and key 22
                                // eyeCenterPoint.
                                Map<Long, Point> faceMap = BobbleApp.getInstance().getGson().fromJson(head.getFacePointMap(), new TypeToken<Map<Long, Point>>() {
                                }.getType());
                                Point chinPoint = faceMap.get(11l);
                                if (chinPoint != null) {
                                    // Normalisation divides by head size: a point at (150, 300) on
                                    // a 300 × 400 head becomes (0.5, 0.75).
                                    chinX = chinPoint.x * 1.0f / head.getWidth();
                                    chinY = chinPoint.y * 1.0f / head.getHeight();
                                    JSONArray chin = new JSONArray();
                                    chin.put(chinX);
                                    chin.put(chinY);


                                    asset.put("chin", chin);
                                    JSONArray eye_center = new JSONArray();
                                    Point eyeCenterPoint = faceMap.get(22l);
                                    if (eyeCenterPoint != null) {
                                        eye_center.put(eyeCenterPoint.x * 1.0f / head.getWidth());
                                        eye_center.put(eyeCenterPoint.y * 1.0f / head.getHeight());
                                        asset.put("eye_center", eye_center);
                                        modifiedAssets.put(asset);
                                    } else {
                                        // A missing point throws; the outer catch then returns "",
                                        // so run() reports failure without rendering.
                                        throw new NullPointerException("eyeCenterPoint cannot be null");
                                    }


                                } else {
                                    throw new NullPointerException("chinPoint cannot be null");
                                }
                            }
                            head_asset.put("assets", modifiedAssets);
                        }
                        // The head-level chin repeats the last asset's chin, or the defaults when
                        // there were no assets.
                        JSONArray chin = new JSONArray();
                        chin.put(chinX);
                        chin.put(chinY);
                        head_asset.put("chin", chin);

                        /*Adding the modified head asset to new array*/
                        updatedHeadsAssets.put(head_asset);
                    }
                    animationJsonPro.put("heads_assets", updatedHeadsAssets);
                }
                return animationJsonPro.toString();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Reached when the item is null or any exception was caught above.
        AnalyticsTracker.getInstance().logEvent("ERROR LOG", "GIF REQUEST RUNNABLE", "animation_object_null", "", System.currentTimeMillis() / 1000, AnimationTypes.LogLevel.THREE);
        return "";
    }

    @Override
    public void onFirstFrame(Bitmap bitmap) {
        if (bitmap != null) {
            deliverFrame(bitmap);
        }
    }

    /**
     * Synchronized so overlapping deliveries reach the callback one at a time; callback exceptions
     * are printed so they cannot break the render in progress.
     */
    public synchronized void deliverFrame(Bitmap bitmap) {
        try {
            if (bitmap != null) {
                this.callback.onFirstFrameReady(bitmap);
            } else {
                Logger.log(this.firstFrameLogTag, "returned frame is null");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void run() {
        String languageCode;
        Locale currentLocale;
        // Without an item nothing can be built, so failure is reported straight away.
        if (this.item == null) {
            Logger.log(this.tag, "run");
            this.callback.onFailure(null, "", 0, 0, 0, 0, 0, 0);
            return;
        }
        cancelIfRequested();
        String jsonizedText = item.getTranslationsJson();
        BobbleApp.getInstance().getBobblePreferences();
        // The translation key comes from the keyboard layout for keyboard renders and from the
        // language preference otherwise; the full code such as "en_IN" is tried before the
        // language-only "en", and with no match the caller's text stays.
        if (ValueUtils.isJson(jsonizedText)) {
            if (this.sourceType == AnimationTypes.RenderSource.KEYBOARD) {
                languageCode = KeyboardManager.getInstance().getCurrentLayout().getLanguageLocale();
            } else {
                languageCode = settings.getLanguageLocalePref().getValue();
            }
            currentLocale = LocaleUtils.constructLocaleFromString(languageCode);
            String languageOnlyCode = "";
            if (currentLocale != null) {
                languageOnlyCode = currentLocale.getLanguage();
            }

            try {
                JSONObject returnObj = new JSONObject(jsonizedText);
                if (returnObj.has(languageCode)) {
                    this.textContent = returnObj.getString(languageCode);
                } else if (returnObj.has(languageOnlyCode)) {
                    this.textContent = returnObj.getString(languageOnlyCode);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        try {
            Logger.log(this.tag, "gifRunnable");
            // Start time taken before the JSON build, so the recorded time covers building, init
            // and render.
            long renderingTime = System.currentTimeMillis();
            cancelIfRequested();
            String jsonInfo = buildAnimationJson();
            cancelIfRequested();
            // Once cancellation is reported, onFailure has already been sent, so run() returns
            // without another callback.
            if (this.cancelReported) return;
            // A blank output path or the "" that marks a failed build ends in failure.
            if (ValueUtils.isBlankOrNull(outputPath) || ((jsonInfo != null && jsonInfo.isEmpty()))) {
                Logger.log(this.tag, "Found empty GIFPath or jsonInfo");
                this.callback.onFailure(null, "", 0, 0, 0, 0, 0, 0);
                return;
            }
            // An output file that already exists is reused without rendering; it succeeds with
            // zero metrics unless it is at least the maximum file size.
            if (!FileUtils.fileExists(context, outputPath)) {
                // The two posting conditions match the two branches of the timeout runnable, so it
                // is scheduled only when one of them could show the toast.
                if ((settings.getTakingLongerPref().getValue() && !this.app.isResumed()) || (this.app.isStarted() && !this.app.isPaused())) {
                    this.handler.postDelayed(this.timeoutRunnable, this.longWaitMillis);
                }
                BobbleAnimationEngine2D engine = new BobbleAnimationEngine2D();
                boolean withPalette = (headsFound == false);
                // The cache flag needs a loaded palette, a context, text without surrogate pairs,
                // and no head assets.
                boolean shouldSendCache = (paletteMat != null && context != null && (this.textContent == null || !hasSurrogatePair(this.textContent)) && withPalette);
                // The settings quality is the default and the foreground's webp_quality overrides
                // it; if parsing fails the default is kept. Quality is applied only for WebP.
                int quality = AppSettings.getInstance().getWebpQuality();
                try {
                    JSONObject result = new JSONObject(jsonInfo);
                    JSONObject foreground = result.getJSONObject("animation_foreground_character");
                    if (foreground.has("webp_quality"))
                        quality = foreground.getInt("webp_quality");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                switch (this.outputFormat) {
                    case ANIMATION_GIF:
                        engine.setOutputGIF(outputPath);
                        break;
                    case ANIMATION_WEBM:
                        engine.setOutputWEBM(outputPath);
                        break;
                    case ANIMATION_WEBP:
                        engine.setOutputWEBP(outputPath);
                        engine.setAlphaChannelWEBP(this.alphaChannel);
                        engine.setQuality(quality);
                        break;
                }


                engine.setAnimationJsonData(jsonInfo);

                // High-resolution renders scale the surface by device year class: 2011 gives 1.33,
                // 2012 gives 1.70, 2013 or later gives 2.02, and any other class keeps the engine
                // default.
                if (this.callback.isHighResolution()) {
                    int yearClass = YearClass.get(context);
                    switch (yearClass) {
                        case YearClass.CLASS_2011:
                            engine.setSurfaceScaling(1.33f);
                            break;
                        case YearClass.CLASS_2012:
                            engine.setSurfaceScaling(1.70f);
                            break;
                        default:
                            if (yearClass >= YearClass.CLASS_2013)
                                engine.setSurfaceScaling(2.02f);
                            break;
                    }
                }
                cancelIfRequested();
                if (this.cancelReported) return;
                // Cancellation is checked on both sides of init() so a cancel during init stops
                // before render.
                engine.init();
                cancelIfRequested();
                if (this.cancelReported) return;
                // On an engine error the pending timeout is removed before failure is reported, so
                // no toast follows it.
                if (engine.hasError()) {
                    Logger.log(this.tag, "hasError with errorMessage" + engine.getErrorMessage());
                    AnalyticsTracker.getInstance().logEvent("ERROR LOG", "GIF REQUEST RUNNABLE", "ENGINE 2D ERROR", engine.getErrorMessage(), System.currentTimeMillis() / 1000, AnimationTypes.LogLevel.THREE);
                    this.handler.removeCallbacks(this.timeoutRunnable);
                    this.callback.onFailure(null, "", 0, 0, 0, 0, 0, 0);
                    this.rendered = false;
                } else {
                    // render() blocks this thread, and the first-frame listener fires during it;
                    // the render-finished flag brackets the call and the listener is unregistered
                    // afterwards.
                    this.callback.setRenderFinished(false);
                    engine.setFirstFrameListener(this);
                    engine.render();
                    engine.unRegisterFirstFrameListener();
                    this.callback.setRenderFinished(true);
                    // The timeout stays posted after success; rendered = true makes it skip the
                    // toast.
                    this.rendered = true;
                    // Elapsed milliseconds go to the rendering-time logger, then integer division
                    // turns them into seconds for onSuccess, e.g. 2500 ms becomes 2.
                    renderingTime = ((System.currentTimeMillis() - renderingTime));
                    if (!item.isServerGif()) {
                        if (item.isBuggy()) {
                            BuggyRenderingTimeLogger.getInstance().addBuggyTotalRunningTimes(renderingTime);
                        } else {
                            BobbleAnimationRenderingTimeLogger.getInstance().addGifTotalRunningTimes(renderingTime);
                        }
                    }
                    renderingTime /= 1000;
                    cancelIfRequested();
                    if (this.cancelReported) return;
                    try {
                        // A status JSON that fails to parse or lacks total_init_time is printed,
                        // and this branch then sends neither success nor failure.
                        JSONObject statusObject = new JSONObject(engine.getStatusJSON());
                        item.hasRendered = true;
                        File f = new File(outputPath);
                        // Output at or above the maximum size is logged with id, package, size and
                        // package version, and then reported as failure.
                        if (f.length() >= AppSettings.getInstance().getMaxFileSize()) {
                            JSONObject logData = new JSONObject();
                            logData.put("gif_id", item.getId());
                            logData.put("package_name", callback.packageName);
                            logData.put("filesize", f.length());
                            logData.put("package_app_version", AppVersionUtils.getAppVersion(callback.packageName));
                            AnalyticsTracker.getInstance().logEvent("ERROR LOG", "Transparent GIF Share Failed", "transparent_gif_share_failed", logData.toString(), System.currentTimeMillis() / 1000, AnimationTypes.LogLevel.THREE);
                            Logger.log(this.tag, "Found big gif");
                            this.callback.onFailure(null, "", 0, 0, 0, 0, 0, 0);
                        } else {
                            Logger.log(this.tag, "Found valid gif");
                            this.callback.onSuccess(outputPath, engine.getStatusJSON(), renderingTime, prepTimeMs, loadTimeMs, bufferTimeMs, encodeTimeMs, statusObject.getLong("total_init_time"), shouldSendCache);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (new File(outputPath).length() >= AppSettings.getInstance().getMaxFileSize()) {
                this.callback.onFailure(null, "", 0, 0, 0, 0, 0, 0);
            } else {
                this.callback.onSuccess(outputPath, "", 0, 0, 0, 0, 0, 0, false);
            }
        } catch (Exception ex) {
            // Any exception removes the pending timeout and reports failure.
            ex.printStackTrace();
            Logger.log(this.tag, "Found exception");
            this.handler.removeCallbacks(this.timeoutRunnable);
            this.callback.onFailure(null, "", 0, 0, 0, 0, 0, 0);
            this.rendered = false;
        }

    }

    /**
     * Runs on the handler's thread longWaitMillis after posting. If rendering is still unfinished
     * and the render is not high resolution, it posts a "taking longer" toast to the main thread.
     * The branch depends on whether the activity is ready: one uses the taking-longer preference
     * and the resumed flag, the other the started and paused flags. Each sets its flag before the
     * toast, so while that flag stays set, later runnables show no second toast.
     */
    public Runnable createTimeoutRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                if (BobbleApp.getInstance().isActivityReady()) {
                    if (!rendered && settings.getTakingLongerPref().getValue() && !BobbleApp.getInstance().isResumed() && !callback.isHighResolution()) {
                        AppExecutors.getInstance().getExecutors().forMainThreadTasks().execute(new Runnable() {
                            @Override
                            public void run() {
                                // Cancellation and the flag are checked again on the main thread
                                // because either may have changed between posting and running.
                                if (!callback.isCancelled()) {
                                    if (!app.isResumed()) {
                                        app.setResumed(true);
                                        Toast.makeText(context, context.getResources().getString(R.string.taking_longer_time), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });
                    }
                } else {
                    if (!rendered && app.isStarted() && !app.isPaused() && !callback.isHighResolution()) {
                        AppExecutors.getInstance().getExecutors().forMainThreadTasks().execute(new Runnable() {
                            @Override
                            public void run() {
                                if (!callback.isCancelled()) {
                                    if (!app.isPaused()) {
                                        app.setPaused(true);
                                        Toast.makeText(context, context.getResources().getString(R.string.taking_longer_time), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });
                    }
                }
            }
        };
    }
}
