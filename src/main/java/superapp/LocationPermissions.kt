package superapp

import android.Manifest
import android.app.Activity
import android.content.Context
import android.os.Build
import pub.devrel.easypermissions.EasyPermissions

object LocationPermissions {

    fun hasLocationPermission(context: Context): Boolean{
        // Below Android 10 background location has no separate grant, so only fine and coarse are
        // checked. From Q on, background must also be granted before this returns true.
        return if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
            EasyPermissions.hasPermissions(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
        else
            EasyPermissions.hasPermissions(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION
            )
    }

    /**
     * Both branches use request code 51, so a result handler can match either with one code. The
     * permission set differs by API level in the same way as hasLocationPermission; from R on,
     * foreground location is requested first and background in a later call.
     */
    fun requestLocationPermission(host: Activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ||
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
            !EasyPermissions.hasPermissions(
                host,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
        ) {
            EasyPermissions.requestPermissions(
                host,
                "This site is requesting for your location",
                51,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        } else {
            EasyPermissions.requestPermissions(
                host,
                "This site is requesting for your location",
                51,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION
            )
        }
    }
}
