/*
 * One Matrix maps bitmap pixels to view pixels. fit() resets it so the bitmap covers the viewport,
 * and the pan and pinch gestures post-concatenate moves and scales onto it. update() then hands
 * the matrix to the image view, redraws and reports the crop, and crop() inverts the matrix to map
 * the viewport back into bitmap pixels. Setting a bitmap, a ratio, a padding or a new size each
 * calls fit(). Once there is a bitmap and a positive viewport, that call discards any pan and
 * zoom.
 */
package com.quadarix.bobbleapp.imagecropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shows a bitmap under a fixed crop frame (the viewport: width/height ratio, inset by the overlay
 * padding, centred; the image outside it is dimmed). One finger moves the image, two scale it.
 * The image starts covering the viewport; after each change the listener gets the part of the
 * bitmap inside the viewport, in bitmap pixels (LEFT, TOP, WIDTH, HEIGHT); getCroppedBitmap
 * gives that part.
 */
public class CropView extends AppCompatImageView {

    public static final String LEFT = "left";
    public static final String TOP = "top";
    public static final String WIDTH = "width";
    public static final String HEIGHT = "height";

    public interface OnImageTransformListener {
        void onImageTransform(Bundle result);
    }

    private final Matrix matrix = new Matrix();
    private final Paint dim = new Paint();
    private final ScaleGestureDetector scaleDetector;
    private Bitmap bitmap;
    private float viewportRatio = 1f;
    private int overlayPadding;
    private OnImageTransformListener listener;
    private float lastX;
    private float lastY;

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type makes the image view draw with the matrix set in update().
        setScaleType(ScaleType.MATRIX);
        dim.setColor(0x99000000);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Scaling about the focus keeps the point between the fingers fixed on screen.
                // Each factor is relative to the previous onScale call, so successive calls
                // compound.
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                update();
                return true;
            }
        });
    }

    public Bitmap getImageBitmap() {
        return bitmap;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        super.setImageBitmap(bitmap);
        fit();
    }

    public void setViewportRatio(float ratio) {
        viewportRatio = ratio;
        fit();
    }

    public void setViewportOverlayPadding(int padding) {
        overlayPadding = padding;
        fit();
    }

    public void setOnImageTransformListener(OnImageTransformListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    private RectF viewport() {
        float width = getWidth() - 2f * overlayPadding;
        // The viewport takes the full padded width unless that makes it too tall; then the height
        // is capped and the width derived from it. For example, a 1000x800 view with padding 50
        // and ratio 1 first gets width 900 and height 900, which is more than 700. It ends as
        // 700x700 at left 150, top 50.
        float height = width / viewportRatio;
        if (height > getHeight() - 2f * overlayPadding) {
            height = getHeight() - 2f * overlayPadding;
            width = height * viewportRatio;
        }
        float left = (getWidth() - width) / 2;
        float top = (getHeight() - height) / 2;
        return new RectF(left, top, left + width, top + height);
    }

    private void fit() {
        RectF viewport = viewport();
        // Before layout the view's width is 0, so the padded viewport is empty or negative and
        // nothing is fitted yet.
        if (bitmap == null || viewport.width() <= 0 || viewport.height() <= 0) {
            return;
        }
        // Taking the larger factor makes the image cover the viewport on both axes. For example, a
        // 2000x1000 bitmap in a 700x700 viewport at (150, 50) gets scale max(0.35, 0.7) = 0.7, so
        // it is drawn 1400x700. It is then translated by (500 - 700, 400 - 350) = (-200, 50).
        float scale = Math.max(viewport.width() / bitmap.getWidth(), viewport.height() / bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate(viewport.centerX() - bitmap.getWidth() * scale / 2, viewport.centerY() - bitmap.getHeight() * scale / 2);
        update();
    }

    private void update() {
        setImageMatrix(matrix);
        invalidate();
        // A fit made before a listener is set sends no result, so a listener added later hears
        // nothing until the next gesture or refit.
        if (listener == null || bitmap == null) {
            return;
        }
        Rect crop = crop();
        Bundle result = new Bundle();
        result.putInt(LEFT, crop.left);
        result.putInt(TOP, crop.top);
        result.putInt(WIDTH, crop.width());
        result.putInt(HEIGHT, crop.height());
        listener.onImageTransform(result);
    }

    /**
     * The part of the bitmap under the viewport, in bitmap pixels; before the view has a size, or
     * with the image moved off the viewport, the largest centred rectangle of the viewport's ratio.
     */
    private Rect crop() {
        RectF viewport = viewport();
        RectF crop = new RectF(viewport);
        Matrix inverse = new Matrix();
        // invert fails on a singular matrix, such as one whose scale has collapsed to zero; the
        // fallback below then applies.
        boolean mapped = viewport.width() > 0 && viewport.height() > 0 && matrix.invert(inverse);
        if (mapped) {
            inverse.mapRect(crop);
        }
        // intersect clips the mapped rectangle to the bitmap bounds, and returns false when they
        // do not overlap. For example, with a 2000x1000 bitmap and ratio 1, the fallback is
        // 1000x1000 at left 500, top 0.
        if (!mapped || !crop.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            float width = Math.min(bitmap.getWidth(), bitmap.getHeight() * viewportRatio);
            float height = width / viewportRatio;
            float left = (bitmap.getWidth() - width) / 2;
            float top = (bitmap.getHeight() - height) / 2;
            crop.set(left, top, left + width, top + height);
        }
        // Truncating left and top, then clamping each size to at least 1 and to what remains of
        // the bitmap, keeps the rectangle inside the bitmap for createBitmap. For example, left
        // 1800 with a rounded width of 250 in a 2000-wide bitmap gives width 200.
        int left = (int) crop.left;
        int top = (int) crop.top;
        return new Rect(left, top, left + Math.max(1, Math.min(bitmap.getWidth() - left, Math.round(crop.width()))),
                top + Math.max(1, Math.min(bitmap.getHeight() - top, Math.round(crop.height()))));
    }

    /** The part of the bitmap under the viewport (see crop()). */
    public Bitmap getCroppedBitmap() {
        Rect crop = crop();
        // The region is recomputed from the current matrix, so it matches the last rectangle
        // reported to the listener.
        return Bitmap.createBitmap(bitmap, crop.left, crop.top, crop.width(), crop.height());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event first, so isInProgress already reflects this event
        // when the pan check below runs.
        scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            update();
        }
        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            // When one of the fingers lifts, the other pointer's position is recorded (index 1 if
            // index 0 lifted, else index 0). This way the next one-finger move does not jump by
            // the distance between the fingers.
            int index = event.getActionIndex() == 0 ? 1 : 0;
            lastX = event.getX(index);
            lastY = event.getY(index);
        } else {
            // The position is recorded on every other event too, including ACTION_DOWN, so the
            // first move is measured from the touch point.
            lastX = event.getX();
            lastY = event.getY();
        }
        // Returning true claims the whole gesture, so the later move events keep arriving here.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF viewport = viewport();
        // The top and bottom bands span the full width, while the left and right strips span only
        // the viewport's height, so no area is dimmed twice.
        canvas.drawRect(0, 0, getWidth(), viewport.top, dim);
        canvas.drawRect(0, viewport.bottom, getWidth(), getHeight(), dim);
        canvas.drawRect(0, viewport.top, viewport.left, viewport.bottom, dim);
        canvas.drawRect(viewport.right, viewport.top, getWidth(), viewport.bottom, dim);
    }
}
