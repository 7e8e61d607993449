// Stands in for the native 2D animation engine BobbleAnimationEngine2D (C++ over JNI; no native
// library here). It records the animation JSON and the output it is given and, on render(), writes
// one real frame: the image files the JSON names (background, foreground, head assets, drawables),
// drawn in that order onto the foreground's width x height, saved as a one-frame GIF or WEBP.
// WEBM output is reported through hasError().
package com.quadarix.bobbleapp.nativeapi.animation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BobbleAnimationEngine2D {

    public interface IFirstFrameListener {
        void onFirstFrame(Bitmap firstFrame);
    }

    private static final int DEFAULT_SIZE = 512;

    private String outputPath;
    private String outputType;
    private boolean alphaChannel;
    private int quality = 100;
    private float surfaceScaling = 1f;
    private String animationJson;
    private JSONObject animation;
    private int width;
    private int height;
    private String errorMessage;
    private IFirstFrameListener firstFrameListener;
    private long initTime;
    private long renderTime;

    public void setOutputGIF(String path) {
        outputPath = path;
        outputType = "gif";
    }

    public void setOutputWEBP(String path) {
        outputPath = path;
        outputType = "webp";
    }

    public void setOutputWEBM(String path) {
        outputPath = path;
        outputType = "webm";
    }

    public void setAlphaChannelWEBP(boolean alphaChannel) {
        this.alphaChannel = alphaChannel;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setSurfaceScaling(float surfaceScaling) {
        this.surfaceScaling = surfaceScaling;
    }

    public void setAnimationJsonData(String animationJson) {
        this.animationJson = animationJson;
    }

    public void setFirstFrameListener(IFirstFrameListener listener) {
        firstFrameListener = listener;
    }

    public void unRegisterFirstFrameListener() {
        firstFrameListener = null;
    }

    /** Checks the output and parses the JSON; a problem is kept for hasError()/getErrorMessage(). */
    public void init() {
        long start = System.currentTimeMillis();
        errorMessage = null;
        try {
            if (outputPath == null) {
                errorMessage = "no output set";
            } else if ("webm".equals(outputType)) {
                errorMessage = "WEBM output is not supported";
            } else {
                animation = new JSONObject(animationJson);
                JSONObject foreground = animation.optJSONObject("animation_foreground_character");
                width = Math.round(surfaceScaling * (foreground == null ? DEFAULT_SIZE : foreground.optInt("width", DEFAULT_SIZE)));
                height = Math.round(surfaceScaling * (foreground == null ? DEFAULT_SIZE : foreground.optInt("height", DEFAULT_SIZE)));
                if (width <= 0 || height <= 0) {
                    errorMessage = "invalid size " + width + "x" + height;
                }
            }
        } catch (Exception e) {
            errorMessage = "invalid animation JSON: " + e.getMessage();
        }
        initTime = System.currentTimeMillis() - start;
    }

    public boolean hasError() {
        return errorMessage != null;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void render() {
        if (animation == null || hasError()) {
            return;
        }
        long start = System.currentTimeMillis();
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        JSONArray background = animation.optJSONArray("background_color");
        if (!alphaChannel) {
            canvas.drawColor(background == null || background.length() < 3 ? Color.WHITE
                    : Color.rgb(background.optInt(0), background.optInt(1), background.optInt(2)));
        }
        drawLayer(canvas, animation.optJSONObject("animation_background"));
        JSONObject foreground = animation.optJSONObject("animation_foreground_character");
        drawLayer(canvas, foreground);
        JSONArray heads = animation.optJSONArray("heads_assets");
        for (int i = 0; heads != null && i < heads.length(); i++) {
            JSONArray assets = heads.optJSONObject(i) == null ? null : heads.optJSONObject(i).optJSONArray("assets");
            for (int j = 0; assets != null && j < assets.length(); j++) {
                drawLayer(canvas, assets.optJSONObject(j));
            }
        }
        JSONArray drawables = foreground == null ? null : foreground.optJSONArray("drawable");
        for (int i = 0; drawables != null && i < drawables.length(); i++) {
            drawLayer(canvas, drawables.optJSONObject(i));
        }
        if (firstFrameListener != null) {
            firstFrameListener.onFirstFrame(frame);
        }
        try {
            write(frame);
        } catch (IOException e) {
            errorMessage = "cannot write " + outputPath + ": " + e.getMessage();
        }
        renderTime = System.currentTimeMillis() - start;
    }

    public String getStatusJSON() {
        try {
            return new JSONObject()
                    .put("total_init_time", initTime)
                    .put("total_render_time", renderTime)
                    .put("frame_count", 1)
                    .put("width", width)
                    .put("height", height)
                    .put("output", outputPath)
                    .put("error", errorMessage == null ? "" : errorMessage)
                    .toString();
        } catch (Exception e) {
            return "{}";
        }
    }

    /**
     * Draws the image at the layer's "path", in the box of its first timeline entry (left, top,
     * width, height, scaled to the frame) or over the whole frame.
     */
    private void drawLayer(Canvas canvas, JSONObject layer) {
        if (layer == null || !new File(layer.optString("path")).isFile()) {
            return;
        }
        Bitmap image = BitmapFactory.decodeFile(layer.optString("path"));
        if (image == null) {
            return;
        }
        RectF box = new RectF(0, 0, width, height);
        JSONArray timeline = layer.optJSONArray("timeline");
        JSONObject first = timeline == null ? null : timeline.optJSONObject(0);
        if (first != null && first.has("width") && first.has("height")) {
            float left = (float) first.optDouble("left", 0) * surfaceScaling;
            float top = (float) first.optDouble("top", 0) * surfaceScaling;
            box.set(left, top, left + (float) first.optDouble("width") * surfaceScaling,
                    top + (float) first.optDouble("height") * surfaceScaling);
        }
        canvas.drawBitmap(image, null, box, null);
    }

    private void write(Bitmap frame) throws IOException {
        File file = new File(outputPath);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            if ("gif".equals(outputType)) {
                out.write(encodeGif(frame));
            } else {
                frame.compress(Bitmap.CompressFormat.WEBP, quality, out);
            }
        }
    }

    /**
     * A one-frame GIF89a: colours on a 6x6x6 cube, index 255 transparent, and LZW codes kept at 9
     * bits by a clear code every 254 pixels.
     */
    private static byte[] encodeGif(Bitmap frame) {
        int w = frame.getWidth();
        int h = frame.getHeight();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeAscii(out, "GIF89a");
        writeShort(out, w);
        writeShort(out, h);
        out.write(0xF7);
        out.write(0);
        out.write(0);
        for (int i = 0; i < 256; i++) {
            out.write(i < 216 ? i / 36 * 51 : 0);
            out.write(i < 216 ? i / 6 % 6 * 51 : 0);
            out.write(i < 216 ? i % 6 * 51 : 0);
        }
        out.write(new byte[]{0x21, (byte) 0xF9, 4, 1, 0, 0, (byte) 255, 0}, 0, 8);
        out.write(0x2C);
        writeShort(out, 0);
        writeShort(out, 0);
        writeShort(out, w);
        writeShort(out, h);
        out.write(0);
        out.write(8);

        ByteArrayOutputStream data = new ByteArrayOutputStream();
        int[] pixels = new int[w * h];
        frame.getPixels(pixels, 0, w, 0, 0, w, h);
        long bits = 0;
        int bitCount = 0;
        for (int i = 0; ; i++) {
            int code;
            int pixel = i - (i / 255 + 1);
            if (i % 255 == 0) {
                code = 256;
            } else if (pixel >= pixels.length) {
                code = 257;
            } else {
                int p = pixels[pixel];
                code = Color.alpha(p) < 128 ? 255
                        : Color.red(p) * 6 / 256 * 36 + Color.green(p) * 6 / 256 * 6 + Color.blue(p) * 6 / 256;
            }
            bits |= (long) code << bitCount;
            bitCount += 9;
            while (bitCount >= 8) {
                data.write((int) (bits & 0xFF));
                bits >>>= 8;
                bitCount -= 8;
            }
            if (code == 257) {
                break;
            }
        }
        if (bitCount > 0) {
            data.write((int) (bits & 0xFF));
        }
        byte[] bytes = data.toByteArray();
        for (int offset = 0; offset < bytes.length; offset += 255) {
            int length = Math.min(255, bytes.length - offset);
            out.write(length);
            out.write(bytes, offset, length);
        }
        out.write(0);
        out.write(0x3B);
        return out.toByteArray();
    }

    private static void writeShort(ByteArrayOutputStream out, int value) {
        out.write(value & 0xFF);
        out.write((value >> 8) & 0xFF);
    }

    private static void writeAscii(ByteArrayOutputStream out, String text) {
        for (int i = 0; i < text.length(); i++) {
            out.write(text.charAt(i));
        }
    }
}
