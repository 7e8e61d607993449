package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.quadarix.bobbleapp.activities.KeyboardEducationActivityCampaign;
import com.quadarix.bobblesdk.core.utils.NetworkUtil;

/**
 * Network state and the state of this app's keyboard among the device's input methods.
 */
public final class NetworkMonitor {

    private NetworkMonitor() {
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        return NetworkUtil.INSTANCE.isInternetConnected(context);
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** The component of the selected input method ("pkg/.Service"), or "". */
    public static String getCurrentKeyboard(Context context) {
        String ime = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        return ime == null ? "" : ime;
    }

    public static boolean isKeyboardSelected(Context context) {
        return getCurrentKeyboard(context).startsWith(context.getPackageName() + "/");
    }

    /** Brings the keyboard education screen back from the system settings, for its picker step. */
    public static void onKeyboardEnabled(Context context) {
        context.startActivity(new Intent(context, KeyboardEducationActivityCampaign.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
