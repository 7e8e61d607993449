package app.util;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobblesdk.torvirel.sdk.BobbleHeadSDK;

import java.util.HashMap;
import java.util.Map;

import app.network.ApiClient;
import app.prefs.DeviceIdProvider;
import listeners.VibrationPickerListener;

/**
 * Pickers the app's screens open, and actions the feeds start on a story.
 */
public class HeadChooserUtils {
    /** The key-press vibration lengths offered, in ms. */
    private static final int[] VIBRATION_DURATIONS = {10, 25, 50, 75, 100};

    /**
     * Offers the vibration lengths; a choice goes to onDurationChosen, backing out to onCancel.
     */
    public static void showVibrationPicker(Context context, VibrationPickerListener listener) {
        String[] labels = new String[VIBRATION_DURATIONS.length];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = context.getString(R.string.vibration_duration_ms, VIBRATION_DURATIONS[i]);
        }
        new AlertDialog.Builder(context)
                .setTitle(R.string.custom)
                .setItems(labels, (dialog, which) -> listener.onDurationChosen(VIBRATION_DURATIONS[which]))
                .setOnCancelListener(dialog -> listener.onCancel())
                .show();
    }

    /** Reports the story to the server as abusive (feedback of type "reportTemplate"). */
    public static void reportTemplate(Context context, Long serverId) {
        Map<String, String> params = new HashMap<>();
        params.put("deviceId", DeviceIdProvider.getInstance().getDeviceId());
        params.put("templateId", String.valueOf(serverId));
        params.put("type", "reportTemplate");
        ApiClient.sendFeedback(context, params, null);
    }

    /** Opens head creation, naming the screen it is asked for from. */
    public static void openHeadChooser(Context context, String source) {
        BobbleHeadSDK.INSTANCE.getHeadCreator().newBuilder(context).setScreenName(source)
                .setKeyboardView(false).startActivity();
    }
}
