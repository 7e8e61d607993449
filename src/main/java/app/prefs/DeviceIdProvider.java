package app.prefs;

import android.provider.Settings;
import android.util.DisplayMetrics;

import com.quadarix.bobbleapp.BobbleApp;

import java.util.UUID;

/**
 * The device id sent with every request, and the screen figures read from the display. The id is
 * taken over from the legacy settings or made once and kept.
 */
public class DeviceIdProvider extends StateStore {
    private static final String DEVICE_ID = "device_id";

    private static DeviceIdProvider instance;

    private DeviceIdProvider() {
        super("device_id_provider", DEVICE_ID);
    }

    public static synchronized DeviceIdProvider getInstance() {
        if (instance == null) {
            instance = new DeviceIdProvider();
        }
        return instance;
    }

    /**
     * The Android id, or a random UUID where there is none, made on the first call and saved.
     */
    public synchronized String getDeviceId() {
        String deviceId = getString(DEVICE_ID, "");
        if (deviceId.isEmpty()) {
            deviceId = Settings.Secure.getString(BobbleApp.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
            if (deviceId == null || deviceId.isEmpty()) {
                deviceId = UUID.randomUUID().toString();
            }
            put(DEVICE_ID, deviceId);
            save();
        }
        return deviceId;
    }

    public int getDensityDpi() {
        return metrics().densityDpi;
    }

    /**
     * Width by height in pixels, for example "1080x1920".
     */
    public String getResolution() {
        DisplayMetrics metrics = metrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    private DisplayMetrics metrics() {
        return BobbleApp.getInstance().getResources().getDisplayMetrics();
    }
}
