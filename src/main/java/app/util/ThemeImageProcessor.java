/*
 * Reads the EXIF orientation tag from the file at path and builds a matrix that undoes it on the
 * already decoded bitmap. It returns a new transformed bitmap, or the very same object when no
 * change is needed.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * Turns a photo decoded for a keyboard theme upright, by the orientation its file records.
 */
public final class ThemeImageProcessor {

    private ThemeImageProcessor() {
    }

    /** The image rotated and mirrored as the file's EXIF orientation says; null when either is unreadable. */
    public static Bitmap apply(String path, Bitmap image) {
        if (image == null) {
            return null;
        }
        int orientation;
        try {
            // A file without the tag reads as ORIENTATION_NORMAL, which reaches the default branch
            // and returns the input unchanged.
            orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.setScale(1, -1);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                // setRotate replaces the matrix and postScale then mirrors after the rotation;
                // swapping the two calls would give the transverse result instead.
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(-90);
                break;
            default:
                // Covers ORIENTATION_NORMAL, ORIENTATION_UNDEFINED and any other value: the input
                // bitmap itself is returned, not a copy.
                return image;
        }
        // createBitmap sizes the output to the transformed bounds, so a quarter turn swaps the
        // sides, 4000x3000 becoming 3000x4000; filtering is on to smooth the resampling.
        return Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
    }
}
