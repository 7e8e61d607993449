package app.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import app.network.ApiClient;
import app.prefs.DeviceIdProvider;

/** Actions the feeds start on a story. */
public final class HeadChooserUtils {

    private HeadChooserUtils() {
    }

    /** Reports the story to the server as abusive (feedback of type "reportTemplate"). */
    public static void reportTemplate(Context context, Long serverId) {
        Map<String, String> params = new HashMap<>();
        params.put("deviceId", DeviceIdProvider.getInstance().getDeviceId());
        params.put("templateId", String.valueOf(serverId));
        params.put("type", "reportTemplate");
        ApiClient.sendFeedback(context, params, null);
    }
}
