package app.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import androidx.core.content.ContextCompat;

import com.quadarix.bobbleapp.model.CellularData;

/**
 * Whether the contacts permission is granted, whether the device is online, and its mobile network.
 */
public final class ContactPermissions {

    private ContactPermissions() {
    }

    public static boolean isGranted(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkMonitor.isConnected(context);
    }

    /**
     * The SIM's operator, the connection type and, with the location permission, the GSM cell and
     * its area; null without an operator. Asking for the permission needs a screen, so
     * requestPermission does not change the answer here.
     */
    public static CellularData getCellularData(Context context, boolean requestPermission) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony == null || telephony.getNetworkOperatorName().isEmpty()) {
            return null;
        }
        String cellId = "";
        String areaCode = "";
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && telephony.getCellLocation() instanceof GsmCellLocation) {
            GsmCellLocation cell = (GsmCellLocation) telephony.getCellLocation();
            cellId = String.valueOf(cell.getCid());
            areaCode = String.valueOf(cell.getLac());
        }
        return new CellularData(telephony.getNetworkOperatorName(),
                NetworkMonitor.isWifiConnected(context) ? "wifi" : "mobile", cellId, areaCode);
    }
}
