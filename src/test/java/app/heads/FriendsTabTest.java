/*
 * Drives the home screen's friends tab under Robolectric for each mix of contacts permission and
 * sign-in. openFriendsTab sets the permission and the sign-in flag, then builds MainActivity on
 * that tab. storeContact writes phone suggestions into the repository before the tab opens.
 * installWhatsApp registers a share target, and AppServer serves files from a temporary folder, so
 * the fetch path can be checked both with and without a stored answer. Assertions compare
 * analytics queue sizes before and after each step, so events queued by earlier tests do not
 * affect the counts.
 */
package app.heads;

import static com.quadarix.bobbleapp.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.activities.CloudLoginActivity;
import com.quadarix.bobbleapp.activities.MainActivity;
import com.quadarix.bobbleapp.database.KeyboardSessionManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.contacts.AnalyticsTrackerTest;
import app.repository.InviteConnectionSuggestionRepository;
import app.util.AnimationTypes;
import appserver.AppServer;

/** The friends tab of the home screen, by permission and sign-in state. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTabTest {

    /**
     * Each test gets a new empty directory, which the last test passes to AppServer as the root
     * its responses are read from.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        // Runs after every test, so a server started by one test does not answer requests made by
        // the next.
        AppServer.stop();
    }

    /** WhatsApp, with the activity that receives its shares. */
    public static void installWhatsApp() throws Exception {
        // Registers a package with the shadow package manager, then gives it an activity with an
        // ACTION_SEND filter in the DEFAULT category for any MIME type. An implicit share intent
        // needs the DEFAULT category to resolve to an activity.
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        whatsApp.applicationInfo = new ApplicationInfo();
        whatsApp.applicationInfo.packageName = whatsApp.packageName;
        pm.installPackage(whatsApp);
        ComponentName share = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
        pm.addActivityIfNotPresent(share);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("*/*");
        pm.addIntentFilterForActivity(share, filter);
    }

    /** A phone contact suggestion as the server sends it, stored. */
    public static KeyboardSessionManager storeContact(String inviteId, String name, String number, String details) {
        // Fills the suggestion fields, stores the source as the PHONE ordinal and saves the row.
        // The saved object is returned so that a caller can pass it straight to updateStatus.
        KeyboardSessionManager contact = new KeyboardSessionManager();
        contact.setPhoneId(inviteId);
        contact.setConnectionName(name);
        contact.setInviteVia(number);
        contact.setAdditionalDetails(details);
        contact.setInviteSource(AnimationTypes.InviteSource.PHONE.ordinal());
        InviteConnectionSuggestionRepository.saveSuggestion(contact);
        return contact;
    }

    /** The home screen opened on the friends tab, with the contacts permission and the sign-in given. */
    public static MainActivity openFriendsTab(boolean contactsPermission, boolean signedIn) {
        // When the flag is false nothing is granted here, so the tab opens without the permission.
        if (contactsPermission) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        }
        // The flag is written before the activity is built because setup() runs create, start and
        // resume, and the tab reads its state during those steps.
        BobbleApp.getInstance().getAppSettings().userLoggedIn().set(signedIn);
        // EXTRA_TAB set to "friends" selects the tab, and setup() leaves the activity resumed.
        return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra(MainActivity.EXTRA_TAB, "friends")).setup().get();
    }

    /** The names the suggestion list shows, top to bottom. */
    public static List<String> shownNames(Activity activity) {
        // A RecyclerView binds no rows until it is measured and laid out, so it is given a fixed
        // 480 x 800 size first. Rows that fall below 800 pixels get no view holder, so this helper
        // reads every row only while all of them fit.
        RecyclerView list = activity.findViewById(R.id.inviteSuggestionsRecyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each row's name view is read in adapter order, so the list shows the on-screen order
            // from top to bottom.
            names.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.profileNameTextView)).getText().toString());
        }
        return names;
    }

    @Test
    public void withoutTheContactsPermissionTheTabShowsItsMessage() {
        MainActivity activity = openFriendsTab(false, true);

        // The fragment tagged "friends" has a TextView as its root view, and the cast depends on
        // that.
        View tab = activity.getSupportFragmentManager().findFragmentByTag("friends").getView();
        assertEquals(activity.getString(R.string.no_internet_connection), ((TextView) tab).getText().toString());
    }

    @Test
    public void signedOutTheTabShowsTheTutorialAndItsLoginOpensTheSignInScreen() throws Exception {
        // The sizes are taken before the tab opens, so the assertions check how many events were
        // added, not the totals.
        int swiped = AnalyticsTrackerTest.queued("keyboard_settings_login_tutorial_swiped").size();
        int loginTaps = AnalyticsTrackerTest.queued("app_settings_friend").size();
        Activity activity = openFriendsTab(true, false);

        ViewPager pager = activity.findViewById(R.id.menu_strip_before_login_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        // Two page changes are made, and the assertion below expects only one swipe event from
        // them.
        pager.setCurrentItem(1);
        pager.setCurrentItem(2);
        assertEquals(swiped + 1, AnalyticsTrackerTest.queued("keyboard_settings_login_tutorial_swiped").size());

        activity.findViewById(R.id.cloudSyncLogin).performClick();
        assertEquals(CloudLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(loginTaps + 1, AnalyticsTrackerTest.queued("app_settings_friend").size());
    }

    @Test
    public void signedInTheTabListsTheStoredPhoneContactsWithoutFetching() throws Exception {
        // Clears the table so that only the four rows stored below exist.
        InviteConnectionSuggestionRepository.getDao().deleteAll();
        storeContact("c1", "Asha", "+911111", null);
        storeContact("c2", "Ravi", "+912222", null);
        // storeContact returns the saved row, so its status can be set right away: one row becomes
        // INVITED and one DISMISSED.
        InviteConnectionSuggestionRepository.updateStatus(storeContact("c3", "Meena", "+913333", null), AnimationTypes.InviteStatus.INVITED);
        InviteConnectionSuggestionRepository.updateStatus(storeContact("c4", "Gone", "+914444", null), AnimationTypes.InviteStatus.DISMISSED);

        Activity activity = openFriendsTab(true, true);

        // Invited contacts come first (status descending), dismissed ones not at all.
        assertEquals(List.of("Meena", "Asha", "Ravi"), shownNames(activity));
        // No AppServer is started in this test, so the list and the hidden progress bar come from
        // the stored rows alone.
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        // Only the newest friends_count event is checked. Its label of "3" is the three listed
        // rows, because the dismissed one is left out.
        List<JSONObject> counts = AnalyticsTrackerTest.queued("friends_count");
        assertEquals("3", counts.get(counts.size() - 1).getString("label"));
    }

    @Test
    public void signedInWithNoneStoredTheTabFetchesThemOrShowsTheError() throws Exception {
        // The share target is installed before either activity opens.
        installWhatsApp();
        File data = folder.newFolder();
        // The data folder is still empty at this point, so the first opening's fetch ends in the
        // error state and the list stays hidden.
        AppServer.start(data);
        InviteConnectionSuggestionRepository.getDao().deleteAll();
        Activity failed = openFriendsTab(true, true);
        // waitFor keeps polling until the condition holds, since the fetch finishes off the main
        // thread.
        waitFor(() -> failed.findViewById(R.id.errorTextView).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, failed.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.GONE, failed.findViewById(R.id.inviteSuggestionsRecyclerView).getVisibility());

        // The server answers the request path from this file under the data root. It is written
        // only after the first failure, so the second opening gets it.
        File answer = new File(data, "v4/users/getInviteFriendSuggestions");
        answer.getParentFile().mkdirs();
        // The answer holds one phone-contact suggestion and one default suggestion. The list is
        // expected to show only the phone contact.
        Files.writeString(answer.toPath(), "{\"phoneContactInviteSuggestions\":["
                + "{\"inviteId\":\"p1\",\"connectionName\":\"Asha\",\"inviteSource\":\"phone_contact\",\"inviteVia\":\"+911111\"}],"
                + "\"defaultInviteFriendSuggestions\":[{\"inviteId\":\"d1\",\"connectionName\":\"Everyone\",\"inviteSource\":\"default\"}]}");
        // Opening a fresh activity makes the tab fetch again, this time against the stored answer.
        Activity activity = openFriendsTab(true, true);
        waitFor(() -> activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);

        assertEquals(View.GONE, activity.findViewById(R.id.errorTextView).getVisibility());
        assertEquals(List.of("Asha"), shownNames(activity));
    }
}
