/*
 * Turns a font URL into a Typeface by caching the font file locally. exists only checks the cache.
 * getFontTypeface downloads on a miss and then loads the file. Each URL maps to a file named by
 * the hex of its hashCode, so two URLs with equal hash codes share one file. A download is written
 * to a .part file and renamed only after the whole body is written.
 */
package fonts;

import android.graphics.Typeface;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobblesdk.core.interfaces.fonts.FontManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Downloads fonts by URL into the app's fonts folder (one file per URL) and loads them from there. */
public class DefaultFontManager implements FontManager {

    @Override
    public Typeface getDefaultTypeface() {
        return Typeface.DEFAULT;
    }

    @Override
    public boolean exists(String url) {
        return fileFor(url).exists();
    }

    @Override
    public Typeface getFontTypeface(String url, long timeoutInMillis) {
        File file = fileFor(url);
        try {
            if (!file.exists()) {
                download(url, file, timeoutInMillis);
            }
            // Any failure, in the download or the load, gives null rather than the default
            // typeface. A failed download leaves no file under the final name, so a later call
            // downloads again.
            return Typeface.createFromFile(file);
        } catch (Exception e) {
            return null;
        }
    }

    private static File fileFor(String url) {
        File dir = new File(BobbleApp.getInstance().getStorageContext().getFilesDir(), "fonts");
        // Integer.toHexString prints negative hashes unsigned: a hashCode of -1 gives
        // ffffffff.ttf.
        return new File(dir, Integer.toHexString(url.hashCode()) + ".ttf");
    }

    private static void download(String url, File file, long timeoutInMillis) throws Exception {
        // A negative timeout is clamped to 0, which OkHttp reads as no call timeout.
        OkHttpClient client = BobbleApp.getInstance().getHttpClient().newBuilder()
                .callTimeout(Math.max(timeoutInMillis, 0), TimeUnit.MILLISECONDS)
                .build();
        File part = new File(file.getPath() + ".part");
        file.getParentFile().mkdirs();
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IllegalStateException("font download failed: " + response.code());
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            }
        }
        // The final name appears only once the body is complete, so exists never reports a
        // half-written font.
        if (!part.renameTo(file)) {
            throw new IllegalStateException("font not saved: " + file);
        }
    }
}
