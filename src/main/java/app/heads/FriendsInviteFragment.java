/*
 * Builds the friends tab view in one of three states. Without contact permission it shows a single
 * text view. When the user is not logged in it shows a swipeable login tutorial with a login
 * button. Otherwise it shows a list of invite suggestions, taken from the repository or fetched
 * from the network when the repository has none. The login button first checks storage access,
 * then opens sync or one of two login screens. activityContext and appState are only set in
 * onCreateView, so the view builder and click handlers rely on that having run first.
 */
package app.heads;

import app.prefs.BobblePreferences;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.activities.CloudLoginActivity;
import com.quadarix.bobbleapp.activities.CloudLoginActivityCampaign;
import com.quadarix.bobbleapp.activities.PermissionCheckerActivity;
import com.quadarix.bobbleapp.activities.SyncActivity;
import com.quadarix.bobbleapp.custom.CustomViewPager;
import com.quadarix.bobbleapp.database.KeyboardSessionManager;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import app.analytics.AppUtils;
import app.analytics.events.EventLogger;
import app.analytics.events.EventNames;
import app.contacts.AnalyticsTracker;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.error.ANError;
import app.invite.InviteSuggestionAdapter;
import app.invite.MenuPagerAdapter;
import app.network.ApiClient;
import app.repository.InviteConnectionSuggestionRepository;

import app.util.AnimationTypes;
import app.util.ContactPermissions;
import app.util.Utils2;
import app.util.ValueUtils;

public class FriendsInviteFragment extends Fragment {
    private BobblePreferences appState;
    private Context activityContext;
    /**
     * Makes the tutorial-swiped analytics event fire at most once per fragment instance, however
     * many pages the user flips through.
     */
    private boolean tutorialSwiped = false;

    /**
     * Starts the permission activity with a one-item list under the "request_permission" extra.
     * NEW_TASK lets it start from the stored context, and EXCLUDE_FROM_RECENTS keeps it out of the
     * recents list. The login flow is not resumed from here, so the user taps login again after
     * granting.
     */
    private void requestStoragePermission() {
        ArrayList<String> permissions = new ArrayList<String>();
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent i = new Intent(activityContext, PermissionCheckerActivity.class);
        i.putStringArrayListExtra("request_permission", permissions);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        activityContext.startActivity(i);
    }

    /**
     * Storage access is required before any sync or login screen opens; without it the user only
     * gets the permission request.
     */
    private void onLoginClick(View v) {
        if(!Utils2.canAccessStorage(activityContext)) {
            requestStoragePermission();
            return;
        }

        openSyncOrLogin();
    }

    /**
     * The checks run in a fixed order: permission, then login, then suggestions. Only a logged-in
     * user with contact permission ever reaches the repository or the network.
     */
    private View buildSuggestionsView() {
        if(!ContactPermissions.isGranted(activityContext)) {
            TextView invitesEmptyLayout = (TextView) LayoutInflater.from(activityContext).inflate(R.layout.layout_empty_invite_non_bobble_suggestions, null);
            invitesEmptyLayout.setText(R.string.no_internet_connection);
            return invitesEmptyLayout;
        }

        if (!appState.userLoggedIn().getValue()) {
            View notLoggedInLayout = LayoutInflater.from(activityContext).inflate(R.layout.menu_bobble_cloud_login, null);
            // The layout holds a CustomViewPager, used here only through the plain ViewPager API.
            ViewPager view_pager = (CustomViewPager) notLoggedInLayout.findViewById(R.id.menu_strip_before_login_viewpager);
            MenuPagerAdapter menuPagerAdapter = new MenuPagerAdapter(activityContext);
            view_pager.setAdapter(menuPagerAdapter);
            view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // onPageSelected fires on every page change, so the flag limits the event to
                    // the first swipe.
                    if(!FriendsInviteFragment.this.tutorialSwiped) {
                        FriendsInviteFragment.this.tutorialSwiped = true;
                        // The timestamp is sent in whole seconds, for example 1700000000123 ms
                        // becomes 1700000000.
                        AnalyticsTracker.getInstance().trackEvent("Keyboard settings inapp", "Keyboard settings login tutorial swiped", "keyboard_settings_login_tutorial_swiped", "", System.currentTimeMillis() / 1000L, AnimationTypes.LogLevel.THREE);
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

                @Override
                public void onPageScrollStateChanged(int state) {}
            });

            CirclePageIndicator titleIndicator = (CirclePageIndicator)notLoggedInLayout.findViewById(R.id.indicatorForTabs);
            titleIndicator.setViewPager(view_pager);

            Button login = (Button)notLoggedInLayout.findViewById(R.id.cloudSyncLogin);
            login.setVisibility(View.VISIBLE);
            // The click is routed through onLoginClick so the storage check always comes before
            // openSyncOrLogin.
            login.setOnClickListener(v -> FriendsInviteFragment.this.onLoginClick(v));
            return notLoggedInLayout;
        }

        // Cached suggestions decide the path: a non-empty list is shown at once, and a null or
        // empty list triggers a network fetch.
        List<KeyboardSessionManager> suggestionList = InviteConnectionSuggestionRepository.getDismissedSuggestions();

        View invitesLayout = LayoutInflater.from(activityContext).inflate(R.layout.layout_invite_non_bobble_suggestions, null);
        RecyclerView recyclerView = (RecyclerView)invitesLayout.findViewById(R.id.inviteSuggestionsRecyclerView);
        ProgressBar progressBar = (ProgressBar)invitesLayout.findViewById(malayalam.keyboard.malayalam.stickers.app.R.id.progressBar);
        TextView errorTextView = (TextView)invitesLayout.findViewById(R.id.errorTextView);
        // Vertical layout that is not reversed, so the first suggestion appears at the top.
        recyclerView.setLayoutManager(new LinearLayoutManager(activityContext, LinearLayoutManager.VERTICAL, false));
        InviteSuggestionAdapter adapter = new InviteSuggestionAdapter(activityContext);
        recyclerView.setAdapter(adapter);

        // While fetching, only the progress bar is visible; the list and the error text stay
        // hidden until a callback decides.
        if(ValueUtils.isNull(suggestionList) || ValueUtils.identity(suggestionList.isEmpty())) {
            recyclerView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            errorTextView.setVisibility(View.GONE);
            // On completion the repository is read again, so the fetched data reaches the adapter
            // through the repository rather than through the callback. The anonymous listener
            // reaches the views and adapter through captured locals.
            ApiClient.fetchInviteFriendSuggestions(new DownloadListener() {
                @Override
                public void onDownloadComplete() {
                    progressBar.setVisibility(View.GONE);
                    errorTextView.setVisibility(View.GONE);
                    List<KeyboardSessionManager> list = InviteConnectionSuggestionRepository.getDismissedSuggestions();
                    // An empty result after a successful fetch shows the error text, and the list
                    // stays GONE from the earlier setup.
                    if(ValueUtils.isNull(list) || ValueUtils.identity(list.isEmpty())) {
                        errorTextView.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        adapter.setSuggestions(list);
                        // The suggestion count is sent as a string label, for example 12
                        // suggestions gives "12".
                        AnalyticsTracker.getInstance().trackEvent("Keyboard settings inapp", "Friends tab", "friends_count", String.valueOf(list.size()), System.currentTimeMillis() / 1000L, AnimationTypes.LogLevel.THREE);
                    }
                }

                @Override
                public void onError(ANError apiError) {
                    recyclerView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    errorTextView.setVisibility(View.VISIBLE);
                }
            });
        } else {
            // The cached path sets the same visibility as a successful fetch and logs the same
            // count event.
            recyclerView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            errorTextView.setVisibility(View.GONE);
            adapter.setSuggestions(suggestionList);
            AnalyticsTracker.getInstance().trackEvent("Keyboard settings inapp", "Friends tab", "friends_count", String.valueOf(suggestionList.size()), System.currentTimeMillis() / 1000L, AnimationTypes.LogLevel.THREE);
        }
        return invitesLayout;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // These fields are filled here, not in onAttach, so they are null until the view is first
        // created.
        this.activityContext = getActivity();
        this.appState = BobbleApp.getInstance().getAppSettings();
        return buildSuggestionsView();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Logs the friend-settings event, then chooses the destination. A logged-in user goes to sync.
     * Otherwise the campaign login screen is used only when the install source mismatches and the
     * "campaign_login_bg" image file exists, so a missing image falls back to the standard login
     * screen. Preferences are read again here instead of using appState.
     */
    private void openSyncOrLogin() {
        BobblePreferences appPreferences = BobbleApp.getInstance().getAppSettings();
        EventLogger.instance.log(EventNames.AnalyticsEvent.app_settings_friend.name(), AppUtils.instance.getOrCreateSessionId());
        boolean loggedIn = false;
        if (appPreferences.userLoggedIn().getValue()) {
            loggedIn = true;
        }
        if (loggedIn) {
            this.activityContext.startActivity(new Intent(this.activityContext, SyncActivity.class));
        } else if (Utils2.isInstallSourceMismatch() && Utils2.getImageFile(getContext(), "campaign_login_bg").exists()) {
            Intent profileIntent2 = new Intent(this.activityContext, CloudLoginActivityCampaign.class);
            profileIntent2.setFlags(268435456);
            this.activityContext.startActivity(profileIntent2);
        } else {
            Intent profileIntent = new Intent(this.activityContext, CloudLoginActivity.class);
            profileIntent.setFlags(268435456);
            this.activityContext.startActivity(profileIntent);
        }
    }
}
