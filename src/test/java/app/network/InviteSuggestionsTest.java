/*
 * Exercises the fetch of invite-friend suggestions end to end. The JSON answer is written where
 * AppServer serves that endpoint, and the fetch is started with a listener that records each
 * outcome into results, while String events posted on EventBus are collected alongside. Each test
 * starts from an empty suggestion table, so row counts reflect only what that test stored. The
 * tests cover a stored fetch with WhatsApp installed, a fetch that stores nothing without it, and
 * the error path that reports to the listener and refreshes the access token.
 */
package app.network;

import static app.heads.FriendsTabTest.installWhatsApp;
import static app.heads.FriendsTabTest.storeContact;
import static com.quadarix.bobbleapp.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.KeyboardSessionManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.repository.InviteConnectionSuggestionRepository;
import app.util.AnimationTypes;
import appserver.AppServer;

/** The invite suggestions the server answers, stored as rows. */
@RunWith(RobolectricTestRunner.class)
public class InviteSuggestionsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Both lists are copy-on-write because outcomes and events may be added from other threads
     * while waitFor polls them on the test thread.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final List<String> results = new CopyOnWriteArrayList<>();
    private File data;

    @Subscribe
    public void onEvent(String event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        data = folder.newFolder();
        AppServer.start(data);
        EventBus.getDefault().register(this);
        InviteConnectionSuggestionRepository.getDao().deleteAll();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        AppServer.stop();
    }

    /**
     * Overwrites the endpoint's answer file, creating its folders first, so the next fetch returns
     * this JSON.
     */
    private void serve(String json) throws Exception {
        File answer = new File(data, "v4/users/getInviteFriendSuggestions");
        answer.getParentFile().mkdirs();
        Files.writeString(answer.toPath(), json);
    }

    /** Notes each outcome, and whether it came on the main thread. */
    private DownloadListener listener() {
        return new DownloadListener() {
            @Override
            public void onDownloadComplete() {
                // Adds true only when the callback runs on the main looper; the tests expect
                // "complete:true".
                results.add("complete:" + (Looper.myLooper() == Looper.getMainLooper()));
            }

            @Override
            public void onError(ANError error) {
                results.add("error:" + error.getErrorCode());
            }
        };
    }

    private static KeyboardSessionManager row(String inviteId) {
        return InviteConnectionSuggestionRepository.getSuggestion(inviteId);
    }

    @Test
    public void suggestionsAreStoredTheOthersDeletedAndTheRefreshPosted() throws Exception {
        // With WhatsApp installed the answer is stored. The contact "gone" is absent from the
        // answer and is expected to be removed, and p1 is stored beforehand as INVITED to show
        // that a known row keeps its status.
        installWhatsApp();
        storeContact("gone", "Old friend", "+910000", null);
        InviteConnectionSuggestionRepository.updateStatus(storeContact("p1", "Asha", "+911111", null), AnimationTypes.InviteStatus.INVITED);
        // p2 spells its source in upper case and is still expected to map to PHONE. Its
        // additionalDetails value is itself a JSON string and is expected back unparsed.
        serve("{\"phoneContactInviteSuggestions\":["
                + "{\"inviteId\":\"p1\",\"connectionName\":\"Asha K\",\"inviteSource\":\"phone_contact\",\"inviteVia\":\"+911111\"},"
                + "{\"inviteId\":\"p2\",\"connectionName\":\"Ravi\",\"inviteSource\":\"PHONE_CONTACT\",\"imageURL\":\"https://img.example/r.png\","
                + "\"inviteVia\":\"+912222\",\"additionalDetails\":\"{\\\"stickerOTFText\\\":\\\"Hey\\\"}\",\"buttonText\":\"Invite\",\"titleText\":\"Ravi\"}],"
                + "\"defaultInviteFriendSuggestions\":[{\"inviteId\":\"d1\",\"connectionName\":\"Everyone\",\"inviteSource\":\"default\"}]}");

        ApiClient.fetchInviteFriendSuggestions(listener());

        waitFor(() -> !results.isEmpty());
        assertEquals(List.of("complete:true"), results);
        assertEquals(List.of("refreshInviteSuggestion"), events);
        // The three rows are p1, p2 and d1; the old contact is no longer there.
        assertEquals(3, InviteConnectionSuggestionRepository.getDao().count());
        // A contact stored before keeps its invite status and takes the new details.
        assertEquals("Asha K", row("p1").getConnectionName());
        assertEquals(AnimationTypes.InviteStatus.INVITED.ordinal(), row("p1").getInviteStatus());
        KeyboardSessionManager ravi = row("p2");
        assertEquals(AnimationTypes.InviteSource.PHONE.ordinal(), ravi.getInviteSource());
        assertEquals(AnimationTypes.InviteStatus.NOT_INVITED.ordinal(), ravi.getInviteStatus());
        assertEquals("https://img.example/r.png", ravi.getImageUrl());
        assertEquals("+912222", ravi.getInviteVia());
        assertEquals("{\"stickerOTFText\":\"Hey\"}", ravi.getAdditionalDetails());
        assertEquals("Invite", ravi.getButtonText());
        assertEquals("Ravi", ravi.getTitleText());
        assertTrue(ravi.getCreatedAt() > 0);
        assertEquals(AnimationTypes.InviteSource.DEFAULT.ordinal(), row("d1").getInviteSource());
    }

    @Test
    public void withoutWhatsAppNothingIsStoredYetTheFetchCompletes() throws Exception {
        // Without installWhatsApp the answer is dropped. The old row survives, the count stays at
        // one and no refresh event is posted, yet the listener still hears complete on the main
        // thread.
        storeContact("gone", "Old friend", "+910000", null);
        serve("{\"phoneContactInviteSuggestions\":[{\"inviteId\":\"p1\",\"connectionName\":\"Asha\",\"inviteSource\":\"phone_contact\"}]}");

        ApiClient.fetchInviteFriendSuggestions(listener());

        waitFor(() -> !results.isEmpty());
        assertEquals(List.of("complete:true"), results);
        assertTrue(events.isEmpty());
        assertEquals(1, InviteConnectionSuggestionRepository.getDao().count());
        assertEquals("Old friend", row("gone").getConnectionName());
    }

    @Test
    public void anAccessDeniedAnswerAsksForANewAccessTokenAndEveryErrorReachesTheListener() throws Exception {
        // Registers the user first. The access-denied reply below should then lead to a new token
        // being stored, which the final waitFor observes.
        ApiClient.registerUser(RuntimeEnvironment.getApplication(), false, "ad-1", false, false);
        ANError denied = new ANError("denied");
        denied.setErrorCode(401);
        denied.setErrorBody(new JSONObject().put("error", "access_denied").toString());

        InviteSuggestionsManager.handleInviteSuggestionsResponse(denied, listener());
        // An ANError built from only a message keeps the default code 0 and shows as "error:0".
        // Both outcomes are asserted right after the calls, without waiting.
        InviteSuggestionsManager.handleInviteSuggestionsResponse(new ANError("offline"), listener());

        assertEquals(List.of("error:401", "error:0"), results);
        waitFor(() -> !BobbleApp.getInstance().getAppSettings().getAccessToken().get().isEmpty());
    }
}
