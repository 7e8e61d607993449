/*
 * Each flush reads every pending event row, joins their JSON into one array and posts it with the
 * device id to the log endpoint. Rows are deleted only after the server answers.
 */
package analytics;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.quadarix.bobbleapp.database.LogEvents;
import com.quadarix.bobbleapp.database.LogEventsDao;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import app.prefs.DeviceIdProvider;
import app.repository.LogEventsRepository;
import app.util.Utils2;
import malayalam.keyboard.malayalam.stickers.app.api.ApiEndPoint;

/** Uploads the logged events (the LOG_EVENTS table) to the log server and removes the ones it accepted. */
public class EventLogger {
    private static final String TAG = "EventLogger";
    private static final EventLogger instance = new EventLogger();

    public static EventLogger getInstance() {
        return instance;
    }

    public void flush() {
        final LogEventsDao dao = LogEventsRepository.getDao();
        // With no DAO there is no store to read, so nothing is sent.
        if (dao == null) {
            return;
        }
        final List<LogEvents> pending = dao.loadAll();
        // An empty table sends no request.
        if (pending.isEmpty()) {
            return;
        }
        JSONArray events = new JSONArray();
        try {
            for (LogEvents event : pending) {
                events.put(new JSONObject(event.getEventJson()));
            }
        } catch (JSONException e) {
            Utils2.logError(TAG, e);
        }
        AndroidNetworking.post(ApiEndPoint.LOG_EVENTS)
                .addBodyParameter("deviceId", DeviceIdProvider.getInstance().getDeviceId())
                .addBodyParameter("events", events.toString())
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Deletes exactly the rows read before sending, so events logged while the
                        // request was in flight stay for the next flush.
                        dao.deleteInTx(pending);
                    }

                    @Override
                    public void onError(ANError error) {
                        // On error the rows stay in the table and go out again on the next flush.
                        Utils2.logError(TAG, error);
                    }
                });
    }
}
