package com.quadarix.bobbleapp.model;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;

import androidx.core.content.ContextCompat;

import com.quadarix.bobbleapp.BobbleApp;

import app.prefs.BobblePreferences;

/**
 * A location fix of the device, with the country and regions the app has stored for it.
 */
public class LocationData {
    private final Location location;
    private final BobblePreferences prefs;

    public LocationData(Location location, BobblePreferences prefs) {
        this.location = location;
        this.prefs = prefs;
    }

    public String getCountryCode() {
        return prefs.getCountryCode().get();
    }

    public String getGeoLocationCountryCode() {
        return prefs.getGeoLocationCountryCode().get();
    }

    public String getGeoLocationAdmin1() {
        return prefs.getGeoLocationAdmin1().get();
    }

    public String getGeoLocationAdmin2() {
        return prefs.getGeoLocationAdmin2().get();
    }

    public String getGeoipLocationCountryCode() {
        return prefs.getGeoipLocationCountryCode().get();
    }

    public String getGeoipLocationAdmin1() {
        return prefs.getGeoipLocationAdmin1().get();
    }

    public String getGeoipLocationAdmin2() {
        return prefs.getGeoipLocationAdmin2().get();
    }

    public String getLatitude() {
        return String.valueOf(location.getLatitude());
    }

    public String getLongitude() {
        return String.valueOf(location.getLongitude());
    }

    /** The radius of the fix in metres. */
    public String getLocationAccuracy() {
        return String.valueOf(location.getAccuracy());
    }

    /** "fine" when the precise location may be read, else "coarse": a fix is read only with one of them. */
    public String getLocationPermissionStatus() {
        return ContextCompat.checkSelfPermission(BobbleApp.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED ? "fine" : "coarse";
    }
}
