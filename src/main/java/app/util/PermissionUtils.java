/*
 * Asks the system, from an activity, for contacts or fine-location access; each request carries
 * its own code so the activity's result callback can tell the answers apart.
 */
package app.util;

import android.Manifest;
import android.app.Activity;

import androidx.core.app.ActivityCompat;

/**
 * Runtime permission requests made from the app's screens.
 */
public final class PermissionUtils {
    /**
     * Utils2 uses 101 for storage, so these codes must stay distinct from it.
     */
    private static final int REQUEST_CONTACTS = 102;
    private static final int REQUEST_LOCATION = 103;

    private PermissionUtils() {
    }

    public static void requestContactPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CONTACTS);
    }

    public static void requestLocationPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
    }
}
