/*
 * Checks how server errors are turned into app state and bus events, with AppServer answering
 * requests from a fresh temporary folder in each test. The test object registers itself on the
 * default EventBus, so every String event posted during a test lands in a list in posting order,
 * and it unregisters before the server stops. One test drives the access-token call twice against
 * the server. One feeds crafted verification errors and reads back the events. One feeds an
 * authorization error and reads back the login flag and the stored preference.
 */
package app.network;

import static com.quadarix.bobbleapp.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.androidnetworking.error.ANError;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.Preference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.prefs.BobblePreferences;
import app.repository.PreferencesRepository;
import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class ErrorResponseHandlerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Filled by onEvent. The verification test reads it straight after its calls without waiting,
     * so those events must arrive before each handler call returns.
     */
    private final List<String> events = new ArrayList<>();

    @Subscribe
    public void onEvent(String event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        AppServer.start(folder.newFolder());
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        AppServer.stop();
    }

    @Test
    public void deviceTheServerDoesNotKnowIsRegisteredAgain() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BobblePreferences prefs = BobbleApp.getInstance().getAppSettings();

        // The first call is expected to leave the device registered as user "1" with no access
        // token stored. The second call is expected to end with a non-empty token.
        ApiClient.generateAccessToken(context);
        waitFor(() -> prefs.registrationState().get() == 1);
        assertEquals("1", prefs.getUserIdPref().get());
        assertEquals("", prefs.getAccessToken().get());

        ApiClient.generateAccessToken(context);
        waitFor(() -> !prefs.getAccessToken().get().isEmpty());
    }

    @Test
    public void verifyErrorsMapToTheirEvents() {
        Context context = RuntimeEnvironment.getApplication();
        BobblePreferences prefs = BobbleApp.getInstance().getAppSettings();

        // Each error yields one event. An errorCode of invalidCountryCode gives the bare event
        // name, a 503 with a non-JSON body gives the name with serverError and the status, and
        // quotaExceeded gives the name with that code appended.
        ErrorResponseHandler.handleVerifyCodeError(context, error(400, "{\"errorCode\":\"invalidCountryCode\"}"), prefs);
        ErrorResponseHandler.handleVerifyCodeError(context, error(503, "<html>down</html>"), prefs);
        ErrorResponseHandler.handleVerifyCodeError(context, error(400, "{\"errorCode\":\"quotaExceeded\"}"), prefs);

        assertEquals(List.of("errorFromCodeVerification", "errorFromCodeVerification:serverError:503",
                "errorFromCodeVerification:quotaExceeded"), events);
    }

    /** A notAuthorized answer signs the user out and turns cloud sync off in the legacy preference row. */
    @Test
    public void notAuthorizedTurnsCloudSyncOff() {
        Context context = RuntimeEnvironment.getApplication();
        BobblePreferences prefs = BobbleApp.getInstance().getAppSettings();
        // Logged in and cloud sync "true" are set first, so the assertions below show the handler
        // changing both.
        prefs.userLoggedIn().set(true);
        Preference cloudSync = PreferencesRepository.getPreference(context, "enable_cloud_sync");
        cloudSync.setValue("true");
        PreferencesRepository.savePreference(cloudSync);

        ErrorResponseHandler.handleCommonError(error(401, "{\"errorCode\":\"notAuthorized\"}"), "syncProfile", context);

        assertEquals("false", PreferencesRepository.getPreference(context, "enable_cloud_sync").getValue());
        assertFalse(prefs.userLoggedIn().get());
    }

    /**
     * Builds a networking-library error with only the status code, body and detail filled in;
     * every error here shares the same detail string.
     */
    private static ANError error(int code, String body) {
        ANError error = new ANError();
        error.setErrorCode(code);
        error.setErrorBody(body);
        error.setErrorDetail("responseFromServerError");
        return error;
    }
}
