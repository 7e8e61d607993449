package app.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.model.LocationData;

/** The device's location for the request parameters. */
public final class LocationProvider {

    /**
     * The most accurate last known fix of the enabled providers, or null when there is none or the
     * app may not read the location. Asking for the permission needs a screen, so requestPermission
     * does not change the answer here.
     */
    public static LocationData getLocation(Context context, boolean requestPermission) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getAccuracy() < best.getAccuracy())) {
                best = location;
            }
        }
        return best == null ? null : new LocationData(best, BobbleApp.getInstance().getAppSettings());
    }
}
