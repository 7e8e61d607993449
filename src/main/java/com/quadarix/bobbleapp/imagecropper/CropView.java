package com.quadarix.bobbleapp.imagecropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows an image under a centred viewport of a given width:height ratio, the image scaled to
 * cover the viewport and the rest dimmed; the crop is the part of the image under the viewport.
 */
public class CropView extends View {
    private final Paint dim = new Paint();
    private Bitmap bitmap;
    private float viewportRatio = 1f;
    private int overlayPadding;

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dim.setColor(Color.argb(160, 0, 0, 0));
    }

    public void setViewportRatio(float ratio) {
        viewportRatio = ratio;
        invalidate();
    }

    public void setViewportOverlayPadding(int padding) {
        overlayPadding = padding;
        invalidate();
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    /** The largest centred rectangle of the viewport's ratio inside the image. */
    public Bitmap getCroppedBitmap() {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width > height * viewportRatio) {
            width = Math.round(height * viewportRatio);
        } else {
            height = Math.round(width / viewportRatio);
        }
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || getWidth() <= 2 * overlayPadding || getHeight() <= 2 * overlayPadding) {
            return;
        }
        float width = getWidth() - 2 * overlayPadding;
        float height = getHeight() - 2 * overlayPadding;
        if (width > height * viewportRatio) {
            width = height * viewportRatio;
        } else {
            height = width / viewportRatio;
        }
        RectF viewport = new RectF((getWidth() - width) / 2, (getHeight() - height) / 2, (getWidth() + width) / 2, (getHeight() + height) / 2);
        float scale = Math.max(width / bitmap.getWidth(), height / bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postTranslate(viewport.centerX() - bitmap.getWidth() * scale / 2, viewport.centerY() - bitmap.getHeight() * scale / 2);
        canvas.drawBitmap(bitmap, matrix, null);
        canvas.drawRect(0, 0, getWidth(), viewport.top, dim);
        canvas.drawRect(0, viewport.bottom, getWidth(), getHeight(), dim);
        canvas.drawRect(0, viewport.top, viewport.left, viewport.bottom, dim);
        canvas.drawRect(viewport.right, viewport.top, getWidth(), viewport.bottom, dim);
    }
}
