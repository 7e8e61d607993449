package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextPaint;

import androidx.core.content.ContextCompat;

import com.quadarix.bobbleapp.database.Template;

import java.io.File;
import java.io.InputStream;

import app.contacts.BitmapCache;
import app.repository.TemplateRepository;

/**
 * Decodes, draws and decorates bitmaps for stickers, emojis and templates.
 */
public final class BitmapEffects {

    private BitmapEffects() {
    }

    /** Draws a blurred shadow of the bitmap's shape under it, offset by (dx, dy). */
    public static Bitmap addShadow(Bitmap bitmap, String color, int radius, int dx, int dy, BlurMaskFilter.Blur blur) {
        int pad = radius + Math.max(Math.abs(dx), Math.abs(dy));
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth() + 2 * pad, bitmap.getHeight() + 2 * pad, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setColor(Color.parseColor(color));
        if (radius > 0) {
            shadowPaint.setMaskFilter(new BlurMaskFilter(radius, blur));
        }
        canvas.drawBitmap(bitmap.extractAlpha(), pad + dx, pad + dy, shadowPaint);
        canvas.drawBitmap(bitmap, pad, pad, null);
        return out;
    }

    /** The drawable resource of that name as a bitmap, or null when there is none. */
    public static Bitmap getDrawableBitmap(Context context, String drawableName) {
        int id = context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
        Drawable drawable = id == 0 ? null : ContextCompat.getDrawable(context, id);
        if (drawable == null) {
            return null;
        }
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static Bitmap loadBitmapFromPath(Context context, String path) {
        return FileUtils.fileExists(context, path) ? BitmapFactory.decodeFile(path) : null;
    }

    /**
     * The template as its feed row shows it: the render kept in BitmapCache under the row's cache
     * name, else a fresh render with the current head (null while its background is missing).
     */
    public static Bitmap createTemplateBitmap(Context context, Template template, String cacheName) {
        Bitmap cached = cacheName == null ? null : loadBitmapFromPath(context,
                BitmapCache.getInstance().getDirectoryPath() + File.separator + cacheName + ".png");
        if (cached != null) return cached;
        TemplateRepository repository = TemplateRepository.getInstance();
        return repository.buildTemplateBitmap(context, repository.getTemplateModel(template), true).first;
    }

    /**
     * Decodes an image into a width x height bitmap, drawn centred at phase/maxPhase of its full
     * size (phase == maxPhase gives the full size); null when it cannot be decoded.
     */
    public static Bitmap decodeBitmap(String path, int phase, int width, int height, int maxPhase) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, width, height);
        Bitmap source = BitmapFactory.decodeFile(path, options);
        return source == null ? null : drawCentred(source, phase, width, height, maxPhase);
    }

    /** Draws emoji text into a width x height bitmap at phase/maxPhase of its full size. */
    public static Bitmap renderEmoji(String emoji, int phase, int width, int height, int maxPhase) {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(height);
        Rect bounds = new Rect();
        paint.getTextBounds(emoji, 0, emoji.length(), bounds);
        Bitmap text = Bitmap.createBitmap(Math.max(1, bounds.width()), Math.max(1, bounds.height()), Bitmap.Config.ARGB_8888);
        new Canvas(text).drawText(emoji, -bounds.left, -bounds.top, paint);
        return drawCentred(text, phase, width, height, maxPhase);
    }

    private static Bitmap drawCentred(Bitmap source, int phase, int width, int height, int maxPhase) {
        float fit = Math.min(width / (float) source.getWidth(), height / (float) source.getHeight());
        float scale = fit * (maxPhase > 0 ? Math.min(phase, maxPhase) / (float) maxPhase : 1f);
        float w = source.getWidth() * scale;
        float h = source.getHeight() * scale;
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        RectF target = new RectF((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
        new Canvas(out).drawBitmap(source, null, target, new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }

    /** Centres the emoji bitmap on a transparent size x size square and saves it; null on failure. */
    public static File processBigmoji(Bitmap emojiBitmap, int size, String emoji, Context context) {
        Bitmap square = drawCentred(emojiBitmap, 1, size, size, 1);
        String path = ImageSaver.getFilePath(context, ImageSaver.toFileName(emoji) + ".png", "resources", "bigmoji");
        return ImageSaver.saveBitmap(square, path) ? new File(path) : null;
    }

    /** Decodes an image URI at no more than about reqWidth x reqHeight. */
    public static Bitmap decodeScaledBitmap(Uri uri, int reqWidth, int reqHeight, Context context) {
        if (uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, reqWidth, reqHeight);
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            Utils2.logError("BitmapEffects", e);
            return null;
        }
    }

    private static int sampleSize(int width, int height, int reqWidth, int reqHeight) {
        int sample = 1;
        while (reqWidth > 0 && reqHeight > 0 && width / (sample * 2) >= reqWidth && height / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        return sample;
    }
}
