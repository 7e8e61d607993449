/*
 * Follows one key through a disk-backed bitmap cache: a stored 4x3 red bitmap is reported present
 * and reads back with its size, the cache directory ends with the name given, a committed key
 * stays readable, and a removed key reads back as absent with a null bitmap.
 */
package app.util;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BitmapDiskCacheTest {

    @Test
    public void storedBitmapComesBackUntilRemoved() {
        // The cache name "test_cache" passed here is what the directory path is later checked to
        // end with; 1024 * 1024 is 1048576.
        BitmapDiskCache cache = new BitmapDiskCache(RuntimeEnvironment.getApplication(), "test_cache", 1024 * 1024, Bitmap.CompressFormat.PNG, 70);
        Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);

        cache.putBitmap("template_bg_7", bitmap);

        assertTrue(cache.contains("template_bg_7"));
        Bitmap read = cache.getBitmap("template_bg_7");
        // Only width and height are compared, so the red pixels written above are never checked
        // after the round trip.
        assertEquals(4, read.getWidth());
        assertEquals(3, read.getHeight());
        assertTrue(cache.getDirectory().getPath().endsWith("test_cache"));

        // Committing a key that holds a bitmap must leave it readable, which is why the width is
        // read again straight after.
        cache.commitEntry("template_bg_7");
        assertEquals(4, cache.getBitmap("template_bg_7").getWidth());

        cache.remove("template_bg_7");
        assertFalse(cache.contains("template_bg_7"));
        assertNull(cache.getBitmap("template_bg_7"));
        // a key with nothing stored is left out
        cache.commitEntry("template_bg_8");
        assertFalse(cache.contains("template_bg_8"));
    }
}
