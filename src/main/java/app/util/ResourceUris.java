package app.util;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class ResourceUris {
    /**
     * Returns null for a null path. Any exception, such as FileProvider rejecting a file outside
     * its configured roots, is printed and also yields null.
     */
    public static Uri toProviderUri(Context context, String path) {
        if (path == null) return null;
        try {
            Uri uri = null;
            if (path.startsWith("/")) {
                File file = new File(path);
                // The authority string must match the FileProvider declared for the app, or
                // getUriForFile throws.
                uri = FileProvider.getUriForFile(context, "malayalam.keyboard.malayalam.stickers.app.fileprovider", file);
            } else {
                // getIdentifier returns 0 when no drawable has that name, so the URI then ends in
                // "/0" rather than being null.
                int drawableId = context.getResources().getIdentifier(path, "drawable", context.getPackageName());
                uri = Uri.parse("res://" + context.getPackageName() + "/" + drawableId);
            }

            return uri;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static  Uri toFileOrResourceUri(Context context, String path) {
        if (path == null) return null;
        Uri uri = null;
        if (path.startsWith("/")) {
            uri = Uri.fromFile(new File(path));
        } else {
            int drawableId = context.getResources().getIdentifier(path, "drawable", context.getPackageName());
            uri = Uri.parse("res://" + context.getPackageName() + "/" + drawableId);
        }
        return uri;
    }
}
