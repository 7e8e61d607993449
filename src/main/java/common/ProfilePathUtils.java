package common;

import android.content.Context;

import com.quadarix.bobbleapp.database.UserProfileEntity;

import app.util.ImageSaver;

/** Where a profile's photo is downloaded to. */
public final class ProfilePathUtils {

    private ProfilePathUtils() {
    }

    /** The folder (resources/profile) and the file name, named by the photo's URL. */
    public static String[] buildPaths(Context context, UserProfileEntity profile) {
        return new String[]{ImageSaver.getDirectory(context, "resources", "profile"),
                ImageSaver.toFileName(profile.getPreviewImageUrl())};
    }
}
