/*
 * Checks two content paths used by the keyboard. InputContentCommitter commits a GIF content URI
 * into an editor only when the editor declares that MIME type and has a package name. ContactUtils
 * loads a contact's photo against a fake contacts provider and yields either a Success or the
 * shared Empty result.
 */
package app.util;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputContentInfo;

import androidx.core.view.inputmethod.EditorInfoCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class KeyboardContentTest {

    /** The editor: it takes the content types it declares. */
    private static class Editor extends BaseInputConnection {
        /**
         * Holds the last InputContentInfo passed to commitContent, so the test can read back the
         * URI and MIME type that arrived.
         */
        InputContentInfo committed;

        Editor() {
            // The editor is a BaseInputConnection built on a new View with fullEditor set to true.
            super(new View(RuntimeEnvironment.getApplication()), true);
        }

        @Override
        public boolean commitContent(InputContentInfo info, int flags, Bundle opts) {
            committed = info;
            return true;
        }
    }

    @Test
    public void commitsAGifIntoAnEditorThatTakesGifs() {
        EditorInfo editorInfo = new EditorInfo();
        editorInfo.packageName = "com.example.chat";
        // Only image/gif is declared, so the check for image/png must fail while the one for
        // image/gif passes.
        EditorInfoCompat.setContentMimeTypes(editorInfo, new String[]{"image/gif"});
        Editor editor = new Editor();
        InputContentCommitter committer = InputContentCommitter.getInstance(RuntimeEnvironment.getApplication());
        Uri gif = Uri.parse("content://com.quadarix.bobbleapp.fileprovider/stickers/wave.gif");

        assertTrue(committer.hasSupportedMimeType(editorInfo, "image/gif", editor, null));
        assertFalse(committer.hasSupportedMimeType(editorInfo, "image/png", editor, null));
        assertTrue(committer.commitContent("wave", "image/gif", gif, editorInfo, editor, null));
        assertEquals(gif, editor.committed.getContentUri());
        assertEquals("image/gif", editor.committed.getDescription().getMimeType(0));

        // an editor with no package is not a valid target
        editorInfo.packageName = null;
        // A fresh editor is passed, so the false result cannot depend on the content committed
        // earlier.
        assertFalse(committer.commitContent("wave", "image/gif", gif, editorInfo, new Editor(), null));
        // The GIF type is still declared, yet the type check now fails as well once the package is
        // null.
        assertFalse(committer.hasSupportedMimeType(editorInfo, "image/gif", editor, null));
    }

    @Test
    public void loadsAContactsPhotoOrNothing() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The 4x4 PNG is encoded once, and its bytes serve as the photo column for contact 7.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Registering under ContactsContract.AUTHORITY routes every contacts query in the
        // Robolectric resolver to this provider.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContentProvider() {
            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
                // addRow needs as many values as the projection has columns, so this one-value row
                // expects a one-column projection.
                MatrixCursor cursor = new MatrixCursor(projection);
                // contact 7 has a photo, the others none
                if (uri.getPathSegments().get(1).equals("7")) {
                    cursor.addRow(new Object[]{png.toByteArray()});
                }
                return cursor;
            }

            @Override public boolean onCreate() { return true; }
            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri uri, ContentValues values) { return null; }
            @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
            @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });

        // blockingGet holds the test thread until the asynchronous load finishes.
        LoadResult<Bitmap> photo = ContactUtils.INSTANCE.loadContactPhotoAsync(7, RuntimeEnvironment.getApplication()).blockingGet();
        assertTrue(photo instanceof LoadResult.Success);
        // Empty is a single shared instance, so assertSame checks that exact object for contact 8.
        assertSame(LoadResult.Empty.INSTANCE, ContactUtils.INSTANCE.loadContactPhotoAsync(8, RuntimeEnvironment.getApplication()).blockingGet());
    }
}
