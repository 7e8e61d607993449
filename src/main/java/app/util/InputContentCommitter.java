package app.util;

import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputBinding;
import android.view.inputmethod.InputConnection;

import androidx.core.view.inputmethod.EditorInfoCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

// A class that checks input content and sends the commit request if criteria is met
public class InputContentCommitter {

    public static Context appContext;
    public static InputContentCommitter instance;
    public static String logTag = "f0";

    private InputContentCommitter(Context context) {
        appContext = context;
    }

    /**
     * Only the first call's context is kept. Contexts passed on later calls are ignored.
     */
    public static InputContentCommitter getInstance(Context context) {
        if (instance == null) {
            instance = new InputContentCommitter(context);
        }
        return instance;
    }

    /**
     * Given a uri and a mime type, constructs and commits an inputContentInfo object.
     */
    public boolean commitContent(String imageName,
                                 String mimeType,
                                 Uri contentUri,
                                 EditorInfo editorInfo,
                                 InputConnection inputConnection,
                                 InputBinding inputBinding) {

        // This stays false both when the editor is rejected and when any step throws, so callers
        // cannot tell the two apart.
        boolean success = false;
        try {
            // Return early if this commit request is invalid.
            if (!isValidEditorInfo(editorInfo, inputBinding)) {
                return false;
            }

            final InputContentInfoCompat inputContentInfo = new InputContentInfoCompat(
                    contentUri,
                    new ClipDescription(imageName, new String[] {mimeType}),
                    null /* linkUri */);

            int flags = 0;
            // From API 25 the read grant travels with the commit through this flag, so no explicit
            // grant is needed.
            if (Build.VERSION.SDK_INT >= 25) {
                flags |= InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION;
            } else {
                // Before API 25 the read permission is granted to the target package directly.
                try {
                    // If the grant fails, the exception is swallowed and the commit below is still
                    // attempted.
                    appContext.grantUriPermission(editorInfo.packageName, contentUri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } catch (Exception e) {
                    // grantUriPermission might throw SecurityException.
                    new StringBuilder().append("grantUriPermission failed packageName=").append(editorInfo.packageName).append(" contentUri=").append(contentUri);
                }
            }

            // The result is the editor's answer on whether it accepted the content.
            success = InputConnectionCompat.commitContent(inputConnection, editorInfo, inputContentInfo,
                    flags, null /* opts */);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Whether the given mime type is supported by the current editor.
     */
    public boolean hasSupportedMimeType(EditorInfo editorInfo, String mimeType, InputConnection inputConnection, InputBinding inputBinding) {

        if (editorInfo == null) {
            return false;
        }

        if (inputConnection == null) {
            return false;
        }

        // Return early if this commit request is invalid.
        if (!isValidEditorInfo(editorInfo, inputBinding)) {
            return false;
        }

        final String[] supportedMimeTypes = EditorInfoCompat.getContentMimeTypes(editorInfo);
        Logger.log(logTag, "SupportedMime Types:" + supportedMimeTypes);
        // If the editor declares no content types, nothing matches and the result is false.
        for (final String supportedMimeType: supportedMimeTypes) {
            if (ClipDescription.compareMimeTypes(mimeType, supportedMimeType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Check whether the commit content request is valid.
     */
    public static boolean isValidEditorInfo(EditorInfo editorInfo, InputBinding inputBinding) {
        if (editorInfo == null) {
            return false;
        }
        if (editorInfo.packageName == null) {
            return false;
        }
        return true;
    }
}
