package app.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.activities.MainActivity;
import com.quadarix.bobblesdk.core.DependencyResolver;
import com.quadarix.bobblesdk.core.interfaces.head.ChooseHeadView;
import com.quadarix.bobblesdk.torvirel.sdk.BobbleHeadSDK;

import java.util.HashMap;
import java.util.Map;

import app.contacts.AnalyticsTracker;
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

    /**
     * Opens the friends tab, where contacts are invited; source tells where the invite started.
     */
    public static void startInvite(Context context, String source) {
        AnalyticsTracker.builder().setEvent("invite_started").setCategory("invite").addString("source", source).send();
        context.startActivity(new Intent(context, MainActivity.class)
                .putExtra(MainActivity.EXTRA_TAB, "friends")
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    /**
     * Shows the head chooser in a dialog; the listener hears a request for head creation and the
     * chooser's closing.
     */
    public static void showHeadChooser(Context context, String screenName, int contentId, ChooseHeadView.ChooseHeadViewListener listener) {
        ChooseHeadView chooser = DependencyResolver.newChooseHeadView(context, null);
        Dialog dialog = new Dialog(context);
        chooser.updateEventParams(false, contentId, screenName);
        chooser.setChooseHeadInterface(new ChooseHeadView.ChooseHeadViewListener() {
            @Override
            public void openCameraView() {
                dialog.dismiss();
                listener.openCameraView();
            }

            @Override
            public void closeChooseHeadUi() {
                dialog.dismiss();
            }
        });
        dialog.setContentView(chooser);
        dialog.setOnDismissListener(d -> listener.closeChooseHeadUi());
        dialog.show();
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
