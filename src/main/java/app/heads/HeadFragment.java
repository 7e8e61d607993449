/*
 * Drives a home screen that lists the user's own heads and friends' heads, head suggestions,
 * invite and login cards, and a social media grid. Once the view is built, head lists, the head
 * count and the current head for each gender arrive through reactive streams that are subscribed
 * on background threads and delivered on the main thread. Every subscription goes into one shared
 * container that is cleared when the view goes and disposed when the fragment is destroyed. The
 * tri-state hasConnections field decides between a loading spinner, an empty-state panel and the
 * scrolling head lists. EventBus messages, activity results and lifecycle callbacks re-run the
 * refresh methods, so each refresh must be safe to call many times.
 */
package app.heads;

import app.prefs.ImpressionCounter;
import app.prefs.BobblePreferences;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.widget.ANImageView;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.activities.CloudLoginActivity;
import com.quadarix.bobbleapp.activities.CloudLoginActivityCampaign;
import com.quadarix.bobbleapp.activities.EditProfileActivity;
import com.quadarix.bobbleapp.activities.HeadActionsActivity;
import com.quadarix.bobbleapp.activities.MainActivity;
import com.quadarix.bobbleapp.activities.SyncActivity;
import com.quadarix.bobbleapp.database.HeadSuggestion;
import com.quadarix.bobbleapp.database.KeyboardSessionManager;
import com.quadarix.bobbleapp.model.Connection;
import com.quadarix.bobbleapp.model.ConnectionsResponse;
import com.quadarix.bobbleapp.model.InAppLoginPromptModel;
import com.quadarix.bobbleapp.model.SocialMediaAccount;
import com.quadarix.bobbleapp.stats.views.HorizontalStatView;
import com.quadarix.bobbleapp.syncapi.SyncToServer;
import com.quadarix.bobbleapp.views.SocialMediaGridView;
import com.quadarix.bobblesdk.core.enums.Gender;
import com.quadarix.bobblesdk.core.executor.BobbleSchedulers;
import com.quadarix.bobblesdk.core.interfaces.head.BobbleHeadCreator;
import com.quadarix.bobblesdk.core.interfaces.head.BobbleHeadManager;
import com.quadarix.bobblesdk.core.model.BobbleHead;
import com.quadarix.bobblesdk.core.model.HeadCategory;
import com.quadarix.bobblesdk.torvirel.sdk.BobbleHeadSDK;

import app.analytics.AppUtils;
import prompts.LoginPromptEvents;
import app.contacts.AnalyticsTracker;
import app.heads2.HeadStore;
import adapters.HeadsAdapter;
import adapters.HeadSuggestionsAdapter;
import repository.HeadSuggestionRepository;
import app.repository.InviteConnectionSuggestionRepository;
import app.threads.AppExecutors;
import app.util.AnimationTypes;
import app.util.ContactPermissions;
import app.util.HeadChooserUtils;
import app.util.Logger;
import app.util.ToastManager;
import app.util.Utils2;
import app.util.ValueUtils;
import invite.InviteSources;
import cloudlogin.EventLogger;
import cloudlogin.EventNames;
import app.events.CharacterShareEvent;
import dialogs.DeleteHeadDialog;
import dialogs.EditNameDialog;
import dialogs.EditRelationDialog;
import popups.PrivacyMenuPopup;
import headstats.HeadEvents;
import listeners.ExpressionViewInterface;
import listeners.LifecycleListener;
import bolts.Task;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.SingleObserver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

public class HeadFragment extends Fragment implements LifecycleListener, HeadsAdapter.HeadClickListener {
    @Override
    public void onPause() {
        super.onPause();
    }
    private static final String TAG = "HeadFragment";
    /**
     * Request code for the head creator; onActivityResult checks it to send the user to the
     * stickers tab after a head is created, so it must differ from headActionsRequestCode.
     */
    private final int createHeadRequestCode = 1000;
    /**
     * Request code for the head actions screen opened from onHeadSelected; onActivityResult
     * matches it before reading the characterId and headSection extras.
     */
    private final int headActionsRequestCode = 0;

    /**
     * Set in onAttach and used for resources, dialogs and intents, so any method that reads it
     * must run after attachment.
     */
    private Context context;
    /**
     * Holds every stream subscription made here; onDestroyView clears it so a recreated view can
     * add new ones, and onDestroy disposes it for good.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Tri-state flag: null means the head count has not arrived yet, which shows the spinner; true
     * or false is set from the count by setHasConnections.
     */
    public Boolean hasConnections = null;
    private ScrollView headsScrollView;
    private RecyclerView myHeadsRecycler;
    private RecyclerView friendsRecycler;
    /**
     * Given to both head recyclers, which both use HeadsAdapter, so item views scrolled off one
     * list can be reused by the other.
     */
    public RecyclerView.RecycledViewPool sharedViewPool = new RecyclerView.RecycledViewPool();
    private RecyclerView suggestionsRecycler;
    private BobblePreferences appState;
    private HeadsAdapter friendsAdapter;
    private HeadsAdapter myHeadsAdapter;
    private HeadSuggestionsAdapter suggestionsAdapter;
    private InAppLoginPromptModel loginPrompt;
    private InAppLoginPromptModel pendingLoginPrompt;
    private ProgressBar loadingProgress;
    private RelativeLayout emptyHeadView;

    private CardView suggestionsCard;
    private CardView cloudLoginCard;
    private CardView inviteFriendsCard;
    private ImageView privacyMenu;
    private ProgressBar downloadProgressBar;
    private TextView downloadProgressText;
    private FrameLayout referralSharingLayout;

    private CardView socialMediaCard;
    SocialMediaGridView socialMediaGrid;

    private HorizontalStatView statView;
    /**
     * Position just past the last visible suggestion, worked out in the scroll listener and
     * reported by trackSuggestionsScroll.
     */
    private int lastVisiblePosition = 0;
    /**
     * Total suggestion count seen at the last rightward scroll; zero until then, which makes
     * trackSuggestionsScroll log nothing.
     */
    private int suggestionItemCount = 0;
    /**
     * True only while the empty-state panel shows its login option; trackLoginShown logs a login
     * view only then.
     */
    private boolean loginShown = false;

    /**
     * Fetched when the fragment object is built, before onAttach, and used for every head query
     * and current-head listener.
     */
    public BobbleHeadManager headManager = BobbleHeadSDK.INSTANCE.getHeadManager();
    String screenName = "app_home";

    /**
     * Updates the empty head view when having heads changes
     */
    private void setHasConnections(Integer numConnections) {
        // Keeps the old value so the empty view is rebuilt only when the answer changes, for
        // example from null to true on the first count of 3, but not from true to true on a later
        // count of 5.
        Boolean temp = hasConnections;
        hasConnections = numConnections > 0;
        if (hasConnections != temp) {
            updateEmptyHeadView();
        }
    }

    private void onCloudLoginClicked(View v) {
        EventLogger.INSTANCE.logLoginTapped(EventNames.AnalyticsEvent.app_home_head.name(), AppUtils.INSTANCE.getOrCreateSessionId());
        Intent intent = new Intent(getContext(), CloudLoginActivity.class);
        startActivity(intent);
    }

    /**
     * Success path of a referral download: schedules hiding of the progress overlay, clears the
     * referral fields so the same link is not handled again, and adds the head to the friends list
     * if that adapter exists.
     */
    private void onHeadDownloaded(BobbleHead head) {
        refreshSuggestionsDelayed();
        MainActivity.referralUserId = "";
        MainActivity.referralHeadId = "";
        if (friendsAdapter != null) {
            friendsAdapter.addHead(head);
        }
    }

    /**
     * Failure path: shows the failure text on the overlay, schedules the overlay to hide after 100
     * ms, and clears the referral fields just as the success path does.
     */
    private void onHeadDownloadFailed(Throwable e) {
        downloadProgressText.setText(context.getString(R.string.downloading_failed));
        refreshSuggestionsDelayed();
        MainActivity.referralUserId = "";
        MainActivity.referralHeadId = "";
    }

    /**
     * Load connection's heads
     */
    private void loadFnfHeads() {
        // Queries only the FNF category; the stream can emit many times, and each emission
        // replaces the whole friends list.
        BobbleHeadManager.Config config = new BobbleHeadManager.Config()
                .withHeadCategories(HeadCategory.FNF);

        disposables.add(
                headManager.getBobbleHeads(config)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<List<BobbleHead>>() {
                            // Per-subscription flag, so the heads-viewed event is logged once for
                            // the first emission and not for later updates of the same stream;
                            // each new call to this method logs once more.
                            boolean first = true;

                            @Override
                            public void accept(List<BobbleHead> heads) {
                                // Needs friendsAdapter to exist, which setUpAfterViewCreated
                                // ensures by building the recyclers before it calls this method.
                                friendsAdapter.updateList(heads);
                                if (first) {
                                    logHeadsShown(heads, "fnf");
                                    first = false;
                                }
                            }
                        })
        );
    }

    private void loadMyHeads() {
        // Own heads take the SELF and MASCOT categories, so mascot heads show in this list;
        // onHeadSelected stops before opening actions for them.
        BobbleHeadManager.Config config = new BobbleHeadManager.Config()
                .withHeadCategories(HeadCategory.SELF, HeadCategory.MASCOT);

        disposables.add(
                headManager.getBobbleHeads(config)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<List<BobbleHead>>() {
                            // Same once-per-subscription logging guard as in loadFnfHeads, here
                            // for the my_heads list.
                            boolean first = true;

                            @Override
                            public void accept(List<BobbleHead> heads) {
                                myHeadsAdapter.updateList(heads);
                                if (first) {
                                    logHeadsShown(heads, "my_heads");
                                    first = false;
                                }
                            }
                        })
        );
    }

    /**
     * Logs every listed head id, plus the subset whose character is the current head for either
     * gender, tagged with the list it came from ("fnf" or "my_heads").
     */
    private void logHeadsShown(List<BobbleHead> heads, String from) {
        List<String> headIds = new ArrayList<>(heads.size());
        List<String> currentHeadIds = new ArrayList<>(heads.size());
        for (BobbleHead head : heads) {
            headIds.add(head.getHeadId());
            // Current-head state is checked by character id, but the id added to the list is the
            // head id.
            if (headManager.isCurrentHead(head.getCharacterId())) {
                currentHeadIds.add(head.getHeadId());
            }
        }
        HeadEvents.INSTANCE.logHeadsViewed("app_home",
            null,
            headIds,
            currentHeadIds,
            false,
            from
        );
    }

    private void onPromptConfirmed() {
        // Counts an impression only when the login card is actually visible and a prompt is
        // loaded; otherwise the "heads" event does nothing.
        if (cloudLoginCard != null && loginPrompt != null && cloudLoginCard.getVisibility() == View.VISIBLE) {
            // Read-increment-write on the shared counter, for example a stored 2 becomes 3 before
            // the prompt-shown event is logged.
            int impressions = ImpressionCounter.getInstance().getCount() + 1;
            ImpressionCounter.getInstance().setCount(impressions);
            LoginPromptEvents.INSTANCE.logPromptShown(
                    loginPrompt.getDescription(),
                    loginPrompt.getActionButtonText()
            );
        }
    }

    private void launchHeadCreator(BobbleHeadCreator.InitialSource initialSource) {
        // Starts the creator for a result under createHeadRequestCode, so a successful creation
        // comes back to onActivityResult and switches MainActivity to the stickers tab.
        BobbleHeadSDK.INSTANCE.getHeadCreator().newBuilder(context)
                .setScreenName("app_head_creation_screen")
                .setInitialSource(initialSource)
                .setKeyboardView(false)
                .startActivityForResult(this, createHeadRequestCode);
    }

    /**
     * Update head suggestion view with new suggestions
     */
    private void refreshHeadLists() {
        // Both refreshes share suggestionsCard and suggestionsAdapter; each one hides the card
        // only when the adapter has no items of any kind.
        refreshSuggestions();
        refreshInviteSuggestions();
    }

    /**
     * Update head suggestion view with new suggestions
     */
    private void refreshSuggestions() {
        // Does nothing until setupSuggestionsRecycler has built the adapter, so calls from
        // onResume or events that arrive earlier have no effect.
        if (ValueUtils.isNotNull(suggestionsAdapter)) {
            List<HeadSuggestion> suggestions = HeadSuggestionRepository.getHeadSuggestions();
            // A null list and an empty list both take the else branch below.
            if (ValueUtils.isNotNull(suggestions) && ValueUtils.negate(suggestions.isEmpty())) {
                suggestionsCard.setVisibility(View.VISIBLE);

                // Moves the suggestion with the highlighted id into slot 0 by swapping it with the
                // suggestion there. If no id matches, the suggestion already at index 0 is
                // highlighted. The id is then reset to 0, so this runs once per highlight request.
                if (MainActivity.highlightedSuggestionId != 0) {
                    HeadSuggestion first = suggestions.get(0);
                    int index = 0;
                    for (int i = 0; i < suggestions.size(); i++) {
                        HeadSuggestion current = suggestions.get(i);
                        if (current.getId() == MainActivity.highlightedSuggestionId) {
                            first = current;
                            index = i;
                            break;
                        }
                    }
                    first.setHighlighted(true);
                    suggestions.set(index, suggestions.get(0));
                    suggestions.set(0, first);
                    MainActivity.highlightedSuggestionId = 0;
                }

                // Swap example: ids [4, 7, 9] with highlight id 9 give index 2 and become [9, 7,
                // 4], with suggestion 9 marked highlighted.
                suggestionsAdapter.setSuggestions(suggestions);
            } else {
                // An empty result leaves the card and any earlier items alone if the adapter still
                // holds invite suggestions or older head suggestions.
                if (suggestionsAdapter.getItemCount() == 0) {
                    suggestionsCard.setVisibility(View.GONE);

                    // The invite card is brought up only for a logged-in user whose suggestion
                    // list came back non-null and empty, not when it came back null.
                    if (ValueUtils.identity(appState.userLoggedIn().get()) && ValueUtils.isNotNull(suggestions) && ValueUtils.identity(suggestions.isEmpty())) {
                        updateInviteCard();
                    }
                }
            }
        }
    }

    private void refreshInviteSuggestions() {
        if (ValueUtils.isNotNull(suggestionsAdapter)) {
            // Unlike refreshSuggestions, this path calls isEmpty on the returned list without a
            // null check, so the repository is relied on to return a list.
            List<KeyboardSessionManager> suggestions = InviteConnectionSuggestionRepository.getInvitableSuggestions();
            // Invite suggestions go to the same adapter as head suggestions, through a separate
            // setter.
            if (ValueUtils.negate(suggestions.isEmpty())) {
                suggestionsCard.setVisibility(View.VISIBLE);
                suggestionsAdapter.setInviteSuggestions(suggestions);
            } else {
                if (suggestionsAdapter.getItemCount() == 0) {
                    suggestionsCard.setVisibility(View.GONE);
                }
            }
        }
    }

    private void updatePrivacyMenuVisibility() {
        if (appState != null) {
            // The menu needs at least one head across all categories and a logged-in user;
            // appState is null only before onAttach, in which case the visibility is left as it
            // is.
            if (HeadStore.INSTANCE.getTotalHeadCount() > 0 && appState.userLoggedIn().get()) {
                privacyMenu.setVisibility(View.VISIBLE);
            } else {
                privacyMenu.setVisibility(View.GONE);
            }
        }
    }

    // Shows the invite friends card when it is enabled, hides both prompt cards otherwise
    private void updateInviteCard() {
        // The preference is turned off by onInviteDismissed, after which every call hides the card
        // again.
        if (!appState.showInviteCard().get()) {
            cloudLoginCard.setVisibility(View.GONE);
            inviteFriendsCard.setVisibility(View.GONE);
            return;
        }

        // Texts and listeners are bound again on every call; each setOnClickListener call replaces
        // the earlier listener, so repeated calls from onResume and refreshSuggestions add no
        // extra handlers.
        TextView desc = inviteFriendsCard.findViewById(R.id.invite_friends_textview2);
        desc.setText(context.getString(R.string.start_inviting_to_get_heads));

        TextView title = inviteFriendsCard.findViewById(R.id.invite_friends_textview1);
        title.setText(context.getString(R.string.invite_friends));

        Button inviteNow = inviteFriendsCard.findViewById(malayalam.keyboard.malayalam.stickers.app.R.id.loginButton);
        inviteNow.setText(context.getString(R.string.invite_now));
        // Invite now runs trackHeadSuggestion on the UI thread through onInviteNowClicked.
        inviteNow.setOnClickListener(this::onInviteNowClicked);

        ImageView cross = inviteFriendsCard.findViewById(malayalam.keyboard.malayalam.stickers.app.R.id.cancelLoginButton);
        cross.setOnClickListener(this::onInviteDismissed);

        // The login card and the invite card share this slot, so showing the invite card always
        // hides the login card.
        cloudLoginCard.setVisibility(View.GONE);
        inviteFriendsCard.setVisibility(View.VISIBLE);
    }

    /**
     * Loads social media accounts to display in the social media grid
     */
    private void loadSocialMediaAccounts() {
        // The observer adds its own Disposable in onSubscribe, so this call is cancelled along
        // with the other subscriptions.
        Utils2.fetchSocialMediaAccounts()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new SingleObserver<List<SocialMediaAccount>>() {
                @Override
                public void onSuccess(List<SocialMediaAccount> accounts) {
                    if (accounts.size() > 0) {
                        socialMediaCard.setVisibility(View.VISIBLE);
                        // The impression is tracked here only if the head count has already
                        // arrived as true; if it is still null, updateEmptyHeadView tracks it
                        // later when it shows the head lists.
                        if (hasConnections != null && hasConnections)
                        {
                            socialMediaGrid.trackImpression();
                        }
                    } else {
                        socialMediaCard.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(Throwable t) {
                    // Any fetch error hides the card rather than showing an empty grid.
                    socialMediaCard.setVisibility(View.GONE);
                }

                @Override
                public void onSubscribe(Disposable d) {
                    disposables.add(d);
                }
            });
    }

    /**
     * Register change listener for current head
     */
    private void observeCurrentHead(Gender gender) {
        // One listener per gender; setUpAfterViewCreated registers MALE and FEMALE, and each
        // emission carries the new head id for that gender.
        disposables.add(
                headManager.getCurrentHeadChangeListener(gender.getValue())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(headId -> updateCurrentHead(gender, headId))
        );
    }

    private void updateCurrentHead(Gender gender, Long headId) {
        // Both adapters get the update, since the current head can be in either list; both must
        // already exist, which the setup order ensures.
        friendsAdapter.setCurrentHead(gender, headId);
        myHeadsAdapter.setCurrentHead(gender, headId);
    }


    /**
     * Counts own and friends' heads asynchronously and stores whether there are any
     */
    private void loadHeadCount() {
        // Counts SELF and FNF only, so mascot heads alone do not count as having heads.
        BobbleHeadManager.Config config = new BobbleHeadManager.Config()
                .withHeadCategories(HeadCategory.SELF, HeadCategory.FNF);
        // The count feeds setHasConnections, which is what moves the screen out of the loading
        // state.
        disposables.add(headManager.getBobbleHeadsCount(config)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(numHeads -> setHasConnections(numHeads))
        );
    }

    /**
     * Set the empty head view visible if there are no heads
     */
    private void updateEmptyHeadView() {
        // Null means the count has not arrived, so only the spinner changes and both content views
        // keep their current visibility.
        if (hasConnections == null) {
            loadingProgress.setVisibility(View.VISIBLE);
        } else {
            loadingProgress.setVisibility(View.GONE);

            // The empty panel needs both no SELF or FNF heads and a head-created timestamp of 0;
            // once any head was ever created, the lists show even when empty.
            if (!hasConnections && appState.headCreatedTimestamp().get() == 0) {
                TextView emptyHeadTextHeader = (TextView) emptyHeadView.findViewById(R.id.emptyHeadTextViewHeader);
                TextView emptyHeadTextSubtitle = (TextView) emptyHeadView.findViewById(R.id.emptyHeadTextViewSubtitle);
                TextView friendSuggestionHeader = (TextView) emptyHeadView.findViewById(R.id.friendSuggestionHeaderTextView);
                RelativeLayout loginLayout = (RelativeLayout) emptyHeadView.findViewById(R.id.rv_login);
                LinearLayout friendSuggestionLayout = (LinearLayout) emptyHeadView.findViewById(R.id.friendSuggestionLayout);
                // This local shadows the field; both come from
                // BobbleApp.getInstance().getAppSettings().
                BobblePreferences appState = BobbleApp.getInstance().getAppSettings();
                ConnectionsResponse connectionResponse = appState.getConnectionsResponse();
                // With at least one stored connection the panel invites the user to join friends
                // and hides the login layout here; the login block below then sets that layout's
                // visibility again.
                if (connectionResponse != null && connectionResponse.getConnectionList() != null && connectionResponse.getConnectionList().size() > 0) {
                    emptyHeadTextHeader.setText(context.getString(R.string.join_your_friends));
                    emptyHeadTextSubtitle.setText(context.getString(R.string.to_get_unlimited_stickers_gifs_stories));
                    friendSuggestionHeader.setVisibility(View.VISIBLE);
                    friendSuggestionLayout.setVisibility(View.VISIBLE);
                    loginLayout.setVisibility(View.GONE);

                    List<Connection> connectionList = connectionResponse.getConnectionList();
                    ANImageView friendSuggestion1 = (ANImageView) emptyHeadView.findViewById(R.id.friendSuggestion1);
                    ANImageView friendSuggestion2 = (ANImageView) emptyHeadView.findViewById(R.id.friendSuggestion2);
                    // Up to two avatars are filled: one connection fills only the first, and two
                    // or more fill the first two in list order.
                    if (ValueUtils.isNotNull(connectionList) && ValueUtils.negate(connectionList.isEmpty())) {
                        int size = connectionList.size();
                        if (size == 1) {
                            friendSuggestion1.setVisibility(View.VISIBLE);
                            friendSuggestion2.setVisibility(View.GONE);

                            Connection connection1 = connectionList.get(0);
                            // The thumbnail URL is preferred over the preview URL, each with its
                            // own placeholder; if both are blank the image keeps whatever it
                            // showed before.
                            if (ValueUtils.isNotBlank(connection1.getConnectionThumbnailImageURL())) {
                                friendSuggestion1.setImageUrl(connection1.getConnectionThumbnailImageURL());
                                friendSuggestion1.setDefaultImageResId(R.drawable.original_head_placeholder1);
                                friendSuggestion1.setErrorImageResId(R.drawable.original_head_placeholder1);
                            } else if (ValueUtils.isNotBlank(connection1.getConnectionPreviewImageURL())) {
                                friendSuggestion1.setImageUrl(connection1.getConnectionPreviewImageURL());
                                friendSuggestion1.setDefaultImageResId(R.drawable.bobble_head_placeholder1);
                                friendSuggestion1.setErrorImageResId(R.drawable.bobble_head_placeholder1);
                            }
                        }

                        // Separate from the size == 1 branch, so a list of exactly one never
                        // reaches this block.
                        if (size >= 2) {
                            friendSuggestion1.setVisibility(View.VISIBLE);
                            friendSuggestion2.setVisibility(View.VISIBLE);

                            Connection connection1 = connectionList.get(0);
                            if (ValueUtils.isNotBlank(connection1.getConnectionThumbnailImageURL())) {
                                friendSuggestion1.setImageUrl(connection1.getConnectionThumbnailImageURL());
                                friendSuggestion1.setDefaultImageResId(R.drawable.original_head_placeholder1);
                                friendSuggestion1.setErrorImageResId(R.drawable.original_head_placeholder1);
                            } else if (ValueUtils.isNotBlank(connection1.getConnectionPreviewImageURL())) {
                                friendSuggestion1.setImageUrl(connection1.getConnectionPreviewImageURL());
                                friendSuggestion1.setDefaultImageResId(R.drawable.bobble_head_placeholder1);
                                friendSuggestion1.setErrorImageResId(R.drawable.bobble_head_placeholder1);
                            }

                            // The second avatar follows the same thumbnail-then-preview rule with
                            // the second set of placeholders.
                            Connection connection2 = connectionList.get(1);
                            if (ValueUtils.isNotBlank(connection2.getConnectionThumbnailImageURL())) {
                                friendSuggestion2.setImageUrl(connection2.getConnectionThumbnailImageURL());
                                friendSuggestion2.setDefaultImageResId(R.drawable.original_head_placeholder2);
                                friendSuggestion2.setErrorImageResId(R.drawable.original_head_placeholder2);
                            } else if (ValueUtils.isNotBlank(connection2.getConnectionPreviewImageURL())) {
                                friendSuggestion2.setImageUrl(connection2.getConnectionPreviewImageURL());
                                friendSuggestion2.setDefaultImageResId(R.drawable.bobble_head_placeholder2);
                                friendSuggestion2.setErrorImageResId(R.drawable.bobble_head_placeholder2);
                            }
                        }
                    }
                } else {
                    // With no stored connections the friend suggestion parts are hidden, and the
                    // login block below alone decides what the panel offers.
                    friendSuggestionHeader.setVisibility(View.GONE);
                    friendSuggestionLayout.setVisibility(View.GONE);
                }

                TextView loginButton = (TextView) emptyHeadView.findViewById(R.id.loginTextView);
                if (loginButton != null) {
                    // Login is offered only to a logged-out user; the value stays in loginShown
                    // for trackLoginShown.
                    loginShown = !appState.userLoggedIn().get().booleanValue();
                    // INVISIBLE rather than GONE keeps the layout's space, so the rest of the
                    // panel does not shift when login is hidden.
                    loginLayout.setVisibility(loginShown ? View.VISIBLE : View.INVISIBLE);

                    TextView textOr = (TextView) emptyHeadView.findViewById(R.id.tv_or);
                    if (textOr != null) {
                        textOr.setVisibility(loginShown ? View.VISIBLE : View.INVISIBLE);
                    }

                    loginButton.setOnClickListener(this::onCloudLoginClicked);
                }

                // The two content views swap, so only one of the empty panel and the head lists is
                // visible at a time.
                headsScrollView.setVisibility(View.GONE);
                emptyHeadView.setVisibility(View.VISIBLE);
            } else {
                // The login option is not on screen in this state, so a later trackLoginShown logs
                // nothing.
                loginShown = false;
                headsScrollView.setVisibility(View.VISIBLE);
                // The head lists are now visible, so the social media grid impression is tracked
                // here as well as in loadSocialMediaAccounts.
                socialMediaGrid.trackImpression();
                emptyHeadView.setVisibility(View.GONE);
            }
        }
    }

    private void showDownloadProgress() {
        // The bar's progress, secondary progress and indeterminate tints all take the same single
        // color.
        int color = context.getResources().getColor(R.color.fluorescent_orange);
        ColorStateList colorStateList = ColorStateList.valueOf(color);
        downloadProgressBar.setProgressTintList(colorStateList);
        downloadProgressBar.setSecondaryProgressTintList(colorStateList);
        downloadProgressBar.setIndeterminateTintList(colorStateList);

        downloadProgressText.setText("");
        // Sets a fixed partial value at the start of a download; hideDownloadProgress sets 100
        // when the overlay closes.
        downloadProgressBar.setProgress(40);

        // Clears the stored referral link once the overlay is shown, so it is not handled a second
        // time.
        MainActivity.referralLink = "";

        referralSharingLayout.setVisibility(View.VISIBLE);
    }

    private void downloadConnectionHead2(String v, String layer) {
        // Without a network the request is dropped quietly: no overlay, no message, and the
        // referral fields are not cleared.
        if (!ContactPermissions.isNetworkAvailable(context)) {
            return;
        }
        // The overlay is shown before the request starts; onHeadDownloaded or onHeadDownloadFailed
        // hides it again after 100 ms.
        showDownloadProgress();
        // v is the shared head id and layer the sender's share key, as passed by
        // downloadHeadFromEvent; the download takes the share key first.
        disposables.add(BobbleHeadSDK.INSTANCE.getHeadSyncManager().downloadConnectionHead(layer, v, "direct_link")
            .subscribeOn(BobbleSchedulers.INSTANCE.common())
            .observeOn(BobbleSchedulers.main())
            .subscribe(this::onHeadDownloaded, this::onHeadDownloadFailed)
        );
    }

    private void setUpAfterViewCreated() {
        Logger.debug(TAG, "afterViewCreated");
        // Both head recyclers and adapters must exist before the current-head listeners and head
        // loads below, since their callbacks write into both adapters.
        setupMyHeadsRecycler();
        setupFnfRecycler();

        observeCurrentHead(Gender.MALE);
        observeCurrentHead(Gender.FEMALE);
        // The suggestions adapter is built before refreshHeadLists, because both refreshes do
        // nothing while it is null.
        setupSuggestionsRecycler();
        loadMyHeads();
        loadFnfHeads();
        // Runs alongside the list loads; hasConnections stays null, and the spinner stays up,
        // until this count arrives.
        loadHeadCount();
        refreshHeadLists();
    }

    private void setupFnfRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context,
                LinearLayoutManager.HORIZONTAL,
                false);

        friendsRecycler.setLayoutManager(layoutManager);
        friendsAdapter = new HeadsAdapter(this, context, "fnf");
        // The shared pool is set before the adapter, and the same pool goes to the my-heads
        // recycler.
        friendsRecycler.setRecycledViewPool(sharedViewPool);
        friendsRecycler.setAdapter(friendsAdapter);
    }

    private void setupSuggestionsRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context,
                LinearLayoutManager.HORIZONTAL,
                false);

        suggestionsRecycler.setLayoutManager(layoutManager);
        // Each item's add button reports its own view, and onAddSuggestionClicked turns that view
        // into an adapter position.
        suggestionsAdapter = new HeadSuggestionsAdapter(context, this::onAddSuggestionClicked);
        suggestionsRecycler.setAdapter(suggestionsAdapter);
        suggestionsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only rightward scrolls (dx > 0) update the counters, so scrolling back leaves
                // the furthest position reached.
                if (dx > 0) {
                    int visibleItemCount = layoutManager.getChildCount();
                    int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();
                    int total = layoutManager.getItemCount();
                    // For example, first visible position 3 with 4 children attached gives 7; with
                    // 12 items trackSuggestionsScroll reports "12::7".
                    lastVisiblePosition = visibleItemCount + pastVisibleItems;
                    suggestionItemCount = total;
                }
            }
        });
    }

    private void setupMyHeadsRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context,
                LinearLayoutManager.HORIZONTAL,
                false);

        myHeadsRecycler.setLayoutManager(layoutManager);
        // The "my_heads" tag is passed back as headSource in onHeadSelected and used as the head
        // section for actions.
        myHeadsAdapter = new HeadsAdapter(this, context, "my_heads");
        myHeadsRecycler.setRecycledViewPool(sharedViewPool);
        myHeadsRecycler.setAdapter(myHeadsAdapter);
    }


    private void onAddSuggestionClicked(View view) {
        // Login is checked before network, so a logged-out user sees the login toast even when
        // offline.
        if (!appState.userLoggedIn().get()) {
            ToastManager.getInstance().showResource(R.string.login_to_continue);
            return;
        }
        if (!ContactPermissions.isNetworkAvailable(context)) {
            ToastManager.getInstance().showResource(R.string.no_internet_connection);
            return;
        }
        if (ValueUtils.isNotNull(suggestionsRecycler) && ValueUtils.isNotNull(suggestionsAdapter)) {
            // The tapped view sits directly inside the item root, so its parent is what the
            // recycler can map to a position.
            View v = (View) view.getParent();
            int position = suggestionsRecycler.getChildAdapterPosition(v);
            // -1 means the item view has no adapter position, for example while it is detached, so
            // the tap is ignored.
            if (position == -1) {
                return;
            }

            // The adapter performs the add and returns a Disposable, which may be null; it is
            // tracked below only when present.
            Disposable disposable = suggestionsAdapter.addHead(
                    position,
                    new HeadSuggestionsAdapter.AddHeadCallback() {
                        @Override
                        public void onHeadAdded(BobbleHead head) {
                            friendsAdapter.addHead(head);
                            // The new head goes to both lists, and the suggestions are then
                            // rebuilt so the added one can drop out.
                            myHeadsAdapter.addHead(head);
                            refreshSuggestions();
                        }

                        @Override
                        public void onFailed() {
                        }
                    }
            );

            if (disposable != null) {
                disposables.add(disposable);
            }

            // Logged on every tap that reaches this point, before the add finishes; the timestamp
            // is in whole seconds.
            AnalyticsTracker.getInstance().logEvent("Heads screen", "Head suggestions", "head_suggestion_add_head_btn_tapped", "", System.currentTimeMillis() / 1000, AnimationTypes.LogLevel.THREE);
        }
    }

    private void hideDownloadProgress() {
        // Sets the bar to 100 before the overlay is hidden, so it starts from the value set by
        // showDownloadProgress the next time it opens.
        downloadProgressBar.setProgress(100);
        referralSharingLayout.setVisibility(View.GONE);
    }

    private void onInviteNowClicked(View view) {
        // Task.call runs the callable on the UI thread executor; trackHeadSuggestion returns null
        // only to satisfy the Callable signature.
        Task.call(this::trackHeadSuggestion, Task.UI_THREAD_EXECUTOR);
    }

    private void handleHeadAction(Intent intent, String headSection, BobbleHead head) {
        // The action string comes from the head actions screen's result intent; a null action does
        // nothing.
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        // Each known action opens its dialog with the screen name and section; any other action
        // string is ignored.
        switch (action) {
            case "editName":
                EditNameDialog editNameDialog = new EditNameDialog(context, head, screenName, headSection);
                editNameDialog.show();
                break;
            case "deleteHead":
                DeleteHeadDialog deleteHeadDialog = new DeleteHeadDialog(context, head, screenName, headSection);
                deleteHeadDialog.showDialog();
                break;
            case "editRelation":
                EditRelationDialog editRelationDialog = new EditRelationDialog(context, head, screenName, headSection);
                editRelationDialog.show();
                break;
        }
    }

    private Object trackHeadSuggestion() {
        // Starts the invite flow with the head_suggestion source name.
        HeadChooserUtils.startInvite(context, InviteSources.Source.head_suggestion.name());
        return null;
    }

    private void onCreateHeadClicked(View v) {
        AnalyticsTracker.getInstance().logEvent("Home overlay screen", "Add face button tapped", "add_face_heads_screen", "", System.currentTimeMillis() / 1000, AnimationTypes.LogLevel.THREE);
        // Same analytics event and camera source as onCreateFaceHeadClicked; the two entry points
        // behave the same.
        launchHeadCreator(BobbleHeadCreator.InitialSource.CAMERA);
    }

    private void onCreateFaceHeadClicked(View v) {
        AnalyticsTracker.getInstance().logEvent("Home overlay screen", "Add face button tapped", "add_face_heads_screen", "", System.currentTimeMillis() / 1000, AnimationTypes.LogLevel.THREE);
        launchHeadCreator(BobbleHeadCreator.InitialSource.CAMERA);
    }

    private void onCreatePersonalHeadClicked(View v) {
        // Personal and friends entry points log different sections and open the creator on
        // different sources: camera for my_heads, gallery for fnf.
        HeadEvents.INSTANCE.logCreateHeadTapped(screenName, false, "my_heads");
        launchHeadCreator(BobbleHeadCreator.InitialSource.CAMERA);
    }

    private void onCreateFriendsHeadClicked(View v) {
        HeadEvents.INSTANCE.logCreateHeadTapped(screenName, false, "fnf");
        launchHeadCreator(BobbleHeadCreator.InitialSource.GALLERY);
    }

    private void onPrivacyMenuClicked(View v) {
        PrivacyMenuPopup popup = new PrivacyMenuPopup(context, this::onPrivacyOptionSelected);
        // The popup reports the chosen option to onPrivacyOptionSelected, which pushes the
        // preferences to the server whatever the option.
        popup.showAt(privacyMenu);
    }

    private void onSyncClicked(View v) {
        EventLogger.INSTANCE.logLoginTapped(EventNames.AnalyticsEvent.app_home_head.name(), AppUtils.INSTANCE.getOrCreateSessionId());
        // The destination depends on login state and on whether the campaign login image exists;
        // see openSyncOrLogin.
        openSyncOrLogin();
    }

    private void onInviteDismissed(View v) {
        // The choice is stored, so updateInviteCard keeps the card hidden on later resumes.
        appState.showInviteCard().set(false);
        inviteFriendsCard.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Head actions need the result intent; the create-head check below does not read data, so
        // it also runs with a null intent.
        if (data != null && requestCode == headActionsRequestCode && resultCode == Activity.RESULT_OK) {
            // -1 is the default when the extra is missing, and the result is then dropped.
            long characterId = data.getLongExtra("characterId", -1);
            String headSection = data.getStringExtra("headSection");
            if (characterId == -1) {
                return;
            }
            // The head is looked up on an IO thread and the dialog opens on the main thread with
            // the same result intent, which carries the action.
            disposables.add(headManager.getHeadById(characterId, null)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(head -> handleHeadAction(data, headSection, head))
            );
        }
        if (requestCode == createHeadRequestCode && resultCode == Activity.RESULT_OK) {
            FragmentActivity activity = getActivity();
            // Only a MainActivity host can switch tabs; any other host ignores the result.
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).openTab("stickers");
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        Logger.debug(TAG, "onAttach");
        super.onAttach(context);
        // Context and appState are stored here, before onCreateView, which reads both while
        // building the view.
        this.context = context;
        appState = BobbleApp.getInstance().getAppSettings();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(TAG, "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // All view references are found here before setUpAfterViewCreated runs, because the setup
        // and refresh methods write to them without null checks.
        View view = inflater.inflate(R.layout.fragment_head, container, false);
        headsScrollView = (ScrollView) view.findViewById(R.id.headsView);
        emptyHeadView = (RelativeLayout) view.findViewById(R.id.emptyHeadView);
        loadingProgress = (ProgressBar) view.findViewById(com.facebook.R.id.progress_bar);
        myHeadsRecycler = (RecyclerView) view.findViewById(R.id.myHeadsRecyclerView);
        friendsRecycler = (RecyclerView) view.findViewById(R.id.friendsHeadRecyclerView);
        suggestionsRecycler = (RecyclerView) view.findViewById(R.id.headSuggestionsRecyclerView);
        final ImageView educationVideo = (ImageView) view.findViewById(R.id.createNewPersonalHeadCard);
        final ImageView instagramVideo = (ImageView) view.findViewById(R.id.createNewFriendsHeadCard);
        final TextView syncFace = (TextView) view.findViewById(R.id.lp_sync_button);
        suggestionsCard = (CardView) view.findViewById(R.id.headSuggestionsCardLayout);
        cloudLoginCard = (CardView) view.findViewById(R.id.cloudLoginCardView);
        inviteFriendsCard = (CardView) view.findViewById(R.id.inviteFriendsCardView);
        privacyMenu = (ImageView) view.findViewById(R.id.headPrivacyMenu);

/**
 * Social Media Grid
 */
        socialMediaCard = (CardView) view.findViewById(R.id.Social_media_tab_CardView);
        socialMediaGrid = view.findViewById(R.id.social_media_grid_home);

        /**
         * Stats view
         */
        statView = view.findViewById(R.id.horizontal_stat_view);
        // The stat view's login, sync and edit profile taps each start their own activity from the
        // stored context.
        statView.setExpressionViewInterface(new ExpressionViewInterface() {
            @Override
            public void onLoginTap() {
                EventLogger.INSTANCE.logLoginTapped(EventNames.AnalyticsEvent.app_home_my_stats.name(), AppUtils.INSTANCE.getOrCreateSessionId());
                Intent intent = new Intent(context, CloudLoginActivity.class);
                context.startActivity(intent);
            }

            @Override
            public void onUserSyncTap() {
                Intent intent = new Intent(context, SyncActivity.class);
                context.startActivity(intent);
            }

            @Override
            public void onEditProfileTap() {
                Intent intent = new Intent(context, EditProfileActivity.class);
                // The edit screen gets the cloud account id read from settings at tap time.
                intent.putExtra("cloudAccountId", BobbleApp.getInstance().getAppSettings().cloudAccountId().get());
                context.startActivity(intent);
            }
        });

        referralSharingLayout = (FrameLayout) view.findViewById(R.id.referralHeadSharingLayout);
        downloadProgressText = (TextView) view.findViewById(R.id.downloadProgressHeadReferalText);
        downloadProgressBar = (ProgressBar) view.findViewById(R.id.downloadProgressHeadReferal);
        Button okButton = (Button) view.findViewById(R.id.referralHeadSharingOkButton);
        // OK on the referral overlay hides it after the same 100 ms delay used by the download
        // callbacks.
        okButton.setOnClickListener(this::onReferralOkClicked);

        final Button faceCreation = (Button) view.findViewById(R.id.create_new_head);
        ImageView add_new_face = (ImageView) view.findViewById(R.id.create_new_head_image);
        faceCreation.setOnClickListener(this::onCreateHeadClicked);
        add_new_face.setOnClickListener(this::onCreateFaceHeadClicked);
        educationVideo.setOnClickListener(this::onCreatePersonalHeadClicked);
        instagramVideo.setOnClickListener(this::onCreateFriendsHeadClicked);

        // Visibility is set once here, and again on each resume when login state or head count may
        // have changed.
        updatePrivacyMenuVisibility();
        privacyMenu.setOnClickListener(this::onPrivacyMenuClicked);
        syncFace.setOnClickListener(this::onSyncClicked);
        // Starts all loads and refreshes; updateInviteCard and loadSocialMediaAccounts run after
        // it.
        setUpAfterViewCreated();
        updateInviteCard();
        loadSocialMediaAccounts();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear disposes current subscriptions but keeps the container open, so a view created
        // later can add new ones.
        disposables.clear();
    }

    @Override
    public void onDestroy() {
        Logger.debug(TAG, "onDestroy");
        super.onDestroy();
        // Reset to null, so if this object built a view again the spinner would show until a new
        // count arrives.
        hasConnections = null;
        // Every subscription created in this fragment is passed to disposables.add, so this one call
        // covers all of them.
        disposables.dispose();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String delta) {
        // Messages are matched as plain strings; the first three ignore case, while "heads" must
        // match exactly.
        if (delta.equalsIgnoreCase("loginSuccessful")) {
            // Hide the cloud login card
            cloudLoginCard.setVisibility(View.GONE);
        } else if (delta.equalsIgnoreCase("refreshHeadSuggestion")) {
            refreshSuggestions();
        } else if (delta.equalsIgnoreCase("refreshInviteSuggestion")) {
            refreshInviteSuggestions();
        } else if (delta.equals("heads")) {
            onPromptConfirmed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-runs the card, menu and suggestion refreshes, since login state, preferences and
        // suggestions can change while the screen is away.
        updateInviteCard();
        updatePrivacyMenuVisibility();
        refreshHeadLists();
        if (statView != null) {
            // The stat view is refreshed only after onCreateView has assigned it.
            statView.refresh();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration happens in onStart and is paired with unregister in onStop, so the
        // onEventMainThread handlers only run while the fragment is started.
        EventBus.getDefault().register(this);
        Logger.debug(TAG, "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        Logger.debug(TAG, "onStop");
    }

    @Override
    public void onPromptCleared() {
        // Clears the active prompt and redraws both head lists; either adapter may still be null
        // if no view has been built.
        loginPrompt = null;
        if (friendsAdapter != null) {
            friendsAdapter.refresh();
        }
        if (myHeadsAdapter != null) {
            myHeadsAdapter.refresh();
        }
    }

    @Override
    public void onPromptRefreshed() {
        // Promotes the pending prompt to active, then rebuilds the suggestions.
        loginPrompt = pendingLoginPrompt;
        refreshSuggestions();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ConnectionsResponse CR) {
        if (CR != null) {
            // The event's contents are not read; updateEmptyHeadView reads the connections
            // response stored in settings.
            updateEmptyHeadView();
        }
    }

    private void refreshSuggestionsDelayed() {
        // The Handler binds to the calling thread's looper; the download callbacks are observed on
        // the main scheduler and the OK button runs on the main thread, so the overlay is hidden
        // on the main thread after 100 ms.
        new Handler().postDelayed(this::hideDownloadProgress, 100);
    }

    private void downloadHeadFromEvent(CharacterShareEvent event) {
        // Passes the shared head id first and the sender id second, which is the order
        // downloadConnectionHead2 takes them in.
        downloadConnectionHead2(event.getSharedHeadId(), event.getSenderId());
    }




    private void onReferralOkClicked(View view) {
        // Hides the overlay after the same 100 ms delay used by the download paths.
        refreshSuggestionsDelayed();
    }

    private void onPrivacyOptionSelected(int position) {
        // The selected position is not used; any choice triggers a full preference sync.
        syncPreferencesInBackground();
    }

    public void trackLoginShown() {
        // Logs a login view only while the empty panel is offering login.
        if (loginShown) {
            EventLogger.INSTANCE.logLoginViewed(EventNames.AnalyticsEvent.app_home_head.name(), AppUtils.INSTANCE.getOrCreateSessionId());
        }
    }

    public void openSyncOrLogin() {
        // Logged-in users go to sync; logged-out users get the campaign screen only if the
        // campaign is active and its image file exists, otherwise the normal login screen.
        if (appState.userLoggedIn().get()) {
            Intent intent = new Intent(getActivity(), SyncActivity.class);
            startActivity(intent);
        }
        // Use the campaign login screen when its background image is available
        else if (Utils2.isLoginCampaignActive() && Utils2.getImageFile(getContext(), "campaign_login_bg").exists()) {
            Intent intent = new Intent(getContext(), CloudLoginActivityCampaign.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getContext(), CloudLoginActivity.class);
            startActivity(intent);
        }
    }

    public void syncPreferencesInBackground() {
        // Runs the upload on the shared common-thread executor so the network call stays off the
        // main thread.
        AppExecutors.getInstance().getExecutors().forCommonThreadTasks().submit(this::sendPreferencesToServer);
    }

    private Object sendPreferencesToServer() {
        // Skips the upload when no context has been stored yet.
        if (context != null) {
            SyncToServer.sendUserPreferenceToServer(context);
        }
        return null;
    }

    public void trackSuggestionsScroll() {
        // Nothing is logged until a rightward scroll has recorded a total; the label is
        // "total::lastVisiblePosition".
        if (suggestionItemCount > 0) {
            AnalyticsTracker.getInstance().logEvent("Heads screen", "Head suggestions scroll", "head_suggestions_scrolled", suggestionItemCount + "::" + lastVisiblePosition, System.currentTimeMillis() / 1000, AnimationTypes.LogLevel.THREE);
        }
    }

    @Subscribe
    public void onHeadDownloadRequested(CharacterShareEvent event) {
        // Both the shared head id and the sender id must be non-blank, or the event is ignored.
        if (ValueUtils.isNotBlank(event.getSharedHeadId()) && ValueUtils.isNotBlank(event.getSenderId())) {
            // The subscriber has no thread mode set, so it can run on the posting thread; the
            // download is moved to the main thread because it changes views.
            AppExecutors.getInstance().getExecutors().forMainThreadTasks().execute(
                    () -> downloadHeadFromEvent(event)
            );
        }
    }

    @Override
    public void onHeadSelected(BobbleHead head, String headSource) {
        HeadEvents.INSTANCE.logHeadTapped(screenName, false, head, headSource);
        // The tap is logged for every head, but mascot heads open no actions screen.
        if (head.isMascotHead()) {
            return;
        }
        Intent intent = new Intent(context, HeadActionsActivity.class);
        intent.putExtra("characterId", head.getCharacterId());
        intent.putExtra("headSection", headSource);
        // CLEAR_TOP reuses an existing actions screen in the task instead of stacking a second
        // one; the result comes back under headActionsRequestCode.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, headActionsRequestCode);
    }
}
