/*
 * Drives a RecyclerView of story templates from one shared list that may also hold a null
 * loading-footer entry, a search-not-found model and a native ad placeholder model, plus an
 * optional leading login-prompt row that exists only in adapter rows. The list is filled from the
 * template repository, from TemplateApiEvent results posted on the event bus, and from string
 * events that clear, reload or rebind it. Index-based change notices pass through rowOf so list
 * indexes line up with adapter rows when the prompt row leads. Rows are bound when they attach to
 * the window, and story images are built on a background executor and posted back to the UI
 * thread, where each step first checks the view's position tag. Taps on any story go to one shared
 * gesture detector that reads the selectedPosition written by the touch listener. selfDestroy
 * unregisters from the bus and nulls the list, so nothing that reads the list may run after it.
 */
package app.invite;

import app.prefs.BobblePreferences;
import app.prefs.DeviceIdProvider;
import app.prefs.ImpressionCounter;
import app.prefs.AppStorage;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.heads.StoryRequestState;

import com.android.inputmethod.EventLogger.StoryRenderingTimeLogger;
import com.androidnetworking.common.ConnectionQuality;
import com.bumptech.glide.Glide;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.activities.CloudLoginActivity;
import com.quadarix.bobbleapp.activities.TemplateCustomizeActivity;
import com.quadarix.bobbleapp.custom.CustomButton;
import com.quadarix.bobbleapp.database.Face;
import com.quadarix.bobbleapp.database.Template;
import com.quadarix.bobbleapp.database.TemplateActor;
import com.quadarix.bobbleapp.model.InAppLoginPromptModel;
import com.quadarix.bobbleapp.model.StoryBadgeEvent;
import com.quadarix.bobbleapp.model.TemplateResourceModel;
import com.quadarix.bobblesdk.core.model.BobbleHead;

import app.contacts.AnalyticsTracker;
import app.contacts.BitmapCache;
import app.repository.TemplateRepository;

import app.analytics.AppUtils;
import app.analytics.RefreshEvent;
import app.analytics.TemplateApiEvent;

import app.analytics2.LoginPromptTracker;

import app.network.ApiClient;
import app.network.TemplateResourceDownloader;

import app.heads2.HeadStore;

import app.threads.AppExecutors;

import app.ime.LoginPromptConfig;

import app.holders.EmptyViewHolder;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

import bolts.Task;
import io.reactivex.disposables.CompositeDisposable;

import app.ads.AdListener;
import app.ads.BobbleInputService;
import app.ads.NativeAdLoader;
import app.ads.ResourceListener;

import app.events.EventLogger;
import app.events.EventNames;

import app.util.AnimationTypes;
import app.util.AppVersionUtils;
import app.util.BitmapEffects;
import app.util.ContactPermissions;
import app.util.FileUtils;
import app.util.HeadChooserUtils;
import app.util.ImageSaver;
import app.util.Logger;
import app.util.ResourceUris;
import app.util.ToastManager;
import app.util.UiUtils;
import app.util.UtmParams;
import app.util.Utils2;
import app.util.ValueUtils;

/**
 * Implements AdListener so the ad loader's callbacks can reserve and refresh the ad placeholder,
 * and ResourceListener so readiness reports can trigger the ad display event; requestNativeAd and
 * onCreateViewHolder pass this adapter to those collaborators.
 */
public class StoryFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AdListener, ResourceListener {


    private final String contentType = "template";

    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Kept apart from context because the share SDK dialog and the request Dialog are built on the
     * activity, while intents, toasts and file checks use context.
     */
    private FragmentActivity activity;
    BobblePreferences appSettings;
    /**
     * Set to null by selfDestroy; showRequestDialog and openCloudLogin return early when it is
     * null, while most other code reads it without checking.
     */
    private Context context;
    /**
     * Becomes true when the "stories" string event arrives and is never reset here;
     * sendNativeAdEvents takes it as its tab-open gate, so no ad display is tracked before the tab
     * has been opened once.
     */
    private boolean storiesRequested = false;
    /**
     * The backing list for every row type and every event handler. Entries may be null (the
     * footer) or flag-only models for the ad and the not-found card. The constructor may fill it
     * from the repository, the stickerResourceUrlApiCallComplete event replaces the reference, and
     * selfDestroy sets it to null.
     */
    private List<TemplateResourceModel> templates = new ArrayList<>();
    /**
     * A single detector serves all story rows and cannot tell which row was touched, so the
     * thumbnail touch listener stores selectedPosition before forwarding each event here.
     */
    private GestureDetector gestureDetector;
    private GestureDetector.SimpleOnGestureListener gestureListener;

    private EventBus eventBus = EventBus.getDefault();

    private StoryActionListener actionListener;
    /**
     * A templates index, not an adapter row; written by the thumbnail touch listener and read by
     * handleTemplateTap when the detector confirms a tap.
     */
    private int selectedPosition = 0;
    private String storageDir;
    /**
     * Read by FooterHolder.bindFooter to show the retry button instead of the spinner; set by a
     * failed non-manual fetch, cleared by a successful fetch and by pressing retry.
     */
    private boolean retryNeeded = false;

    /**
     * Highest index for which sendNativeAdEvents got past its checks; it starts at 0 and only
     * grows, so each later display event needs a larger visible index than the last one.
     */
    private int lastNativeAdPosition;

    /**
     * Index where the ad placeholder is inserted when the list has at least this many entries; the
     * constructor also uses it as the minimum offline list size before requesting an ad.
     */
    private int nativeAdInterval = 2;//native ad Interval
    /**
     * Sentinel meaning no ad placeholder is recorded; isNativeAdPosition rejects it because it is
     * negative.
     */
    private int unsetPosition = -1;
    /**
     * templates index of the ad placeholder or -1; set when the placeholder is inserted,
     * overwritten with the row's index each time an ad row attaches, and reset by clearNativeAd.
     */
    private int nativeAdPosition = -1;
    /**
     * Holds the ad request and the loaded ad; onCreateViewHolder reads its source to choose the ad
     * layout, so a type 3 row created while the source is anything but BOBBLE_API gets the empty
     * fallback holder.
     */
    private NativeAdLoader nativeAdLoader = new NativeAdLoader();

    // Login prompt related fields
    private boolean loginPromptPending = false;  // Set when the stories tab is opened; cleared once the login prompt impression is tracked.
    private boolean loginPromptVisible = false;  // Set to true when login-prompt is displayed successfully.

    // Native ad related fields
    private boolean resourceReady = false;//Whether the ad resource is ready in Stories tab.

    /**
     * Stored when the login card binds with a valid model; trackStoriesImpression needs it
     * non-null to report the prompt's text as shown.
     */
    private InAppLoginPromptModel loginPromptModel;

    private LinearLayoutManager layoutManager;

    /**
     * The list stays empty when the network is available and is filled later from
     * TemplateApiEvent; only offline does it start with repository data so stored stories appear
     * without a fetch.
     */
    public StoryFeedAdapter(Context context, FragmentActivity activity) {

        this.context = context;

        this.activity = activity;

        // The same repository call the stickerResourceUrlApiCallComplete event uses to reload the
        // whole list.
        if (!ContactPermissions.isNetworkAvailable(context))
            templates = TemplateRepository.getInstance().getTemplateModels(null);

        appSettings = BobbleApp.getInstance().getAppSettings();

        // Registration here is paired with the unregister in selfDestroy; without that call this
        // adapter keeps receiving bus events after its screen is gone.
        eventBus.register(this);

        // Double tap is handled as soon as it is recognised, while a single tap is reported only
        // after the detector rules out a second tap, so one gesture never triggers both the
        // customize screen and the gallery save.
        gestureListener = new GestureDetector.SimpleOnGestureListener() {
            public boolean onDoubleTap(MotionEvent motionEvent) {
                StoryFeedAdapter.this.handleTemplateTap(false, true);
                return super.onDoubleTap(motionEvent);
            }

            public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
                StoryFeedAdapter.this.handleTemplateTap(true, false);
                return super.onSingleTapConfirmed(motionEvent);
            }
        };

        gestureDetector = new GestureDetector(context, gestureListener);

        // Directory where rendered story images are looked up by file name cacheKey plus ".png",
        // both by bindStoryItem's memory cache check and by the background loaders.
        storageDir = BitmapCache.getInstance().getDirectoryPath();

        // An ad is requested here only when enough offline entries were loaded to reach the
        // insertion index; with one stored entry and an interval of 2 nothing is requested until a
        // refreshed result set arrives in the TemplateApiEvent handler.
        if (ValueUtils.negate(appSettings.storiesEnabledSetting().get())) {
            if (templates.size() >= (nativeAdInterval)) {
                requestNativeAd();
            }
        }
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public List<TemplateResourceModel> getTemplates() {
        return templates;
    }

    public void setActionListener(StoryActionListener actionListener) {
        this.actionListener = actionListener;
    }

    // Marks the downloaded template as ready and refreshes its row.
    public void onTemplateDownloaded(final long templateId) {
        // Runs on the UI thread because it reads the list and calls notifyItemChanged. The match
        // is on the template's local id, unlike findTemplatePosition which compares server ids.
        Task.call(new Callable<Object>() {
            @Override
            public Object call() {
                try {
                    int position = -1;
                    for (TemplateResourceModel resourceModel : templates) {
                        if (resourceModel.getTemplate() != null && resourceModel.getTemplate().getId() == templateId) {
                            new StringBuilder().append("notify download complete ").append(templateId);
                            position = templates.indexOf(resourceModel);
                            break;
                        }
                    }
                    if (position != -1) {
                        TemplateResourceModel resourceModel = templates.get(position);
                        // The template is reread from the repository and flagged downloaded before
                        // it replaces the model's copy; if the lookup yields null the resulting
                        // exception is caught below and the row is not refreshed.
                        Template template = TemplateRepository.getTemplate(resourceModel.getTemplate().getId());
                        template.setDownloaded(true);
                        resourceModel.setTemplate(template);
                        // The list index becomes an adapter row here; e.g. index 3 is announced as
                        // row 4 while the login prompt row is enabled, and as row 3 otherwise.
                        notifyItemChanged(rowOf(position));
                        new StringBuilder().append("replaced template model : ").append(templateId);
                    }
                    return null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * The position is a templates index; the loaded ad is bound only when the entry there is the
     * ad placeholder, so an ad holder attached at any other index is left unbound.
     */
    private void bindNativeAdHolder(BobbleInputService holder, int position) {
        if (!isNativeAdPosition(position)) return;

        holder.bindNativeAd(nativeAdLoader);
    }

    /**
     * Repeats the constructor's setting check, so callers such as the refresh path in the
     * TemplateApiEvent handler get no request when the setting rules it out. The adapter passes
     * itself as the listener argument, and the AdListener callbacks below react only to the native
     * ad type.
     */
    private void requestNativeAd() {

        if (ValueUtils.negate(appSettings.storiesEnabledSetting().get())) {
            nativeAdLoader.requestAd(-1L,
                    "stories", "StoriesTab", "", AnimationTypes.AdPlacement.APP,
                    this, true, false, false);
        }
    }

    /**
     * Inserts a flag-only model that getItemViewType maps to type 3 and records its index; it
     * sends no change notice itself, so the row appears with the caller's next notify or with
     * onAdLoadSuccess.
     */
    private void addNativeAdPlaceholder() {
        TemplateResourceModel resourceModel = new TemplateResourceModel();
        resourceModel.setNativeAd(true);
        //Insert native ad at interval position in the feed, if sufficient data is loaded.
        if (templates.size() >= nativeAdInterval) {
            // Example: with 5 entries and an interval of 2 the placeholder becomes index 2 and the
            // former entries 2 to 4 move to 3 to 5.
            templates.add(nativeAdInterval, resourceModel);
            nativeAdPosition = nativeAdInterval;
        }

        //Insert native ad at end of the feed, if sufficient data is not loaded.
        else {
            // Example: with 1 entry the placeholder is appended at index 1; with an empty list it
            // lands at index 0.
            templates.add(resourceModel);
            nativeAdPosition = templates.size() - 1;
        }
    }

    /**
     * Forgets the recorded index and resets the loader; a placeholder model already in the list is
     * not removed here, which is why the refresh path calls this right after the list has been
     * cleared and refilled.
     */
    private void clearNativeAd() {
        nativeAdPosition = unsetPosition;
        nativeAdLoader.reset();
    }

    /**
     * Takes a templates index, not an adapter row; a null list, a negative index such as the -1
     * sentinel, an index past the end and a null footer entry all give false.
     */
    public boolean isNativeAdPosition(int position) {
        if (templates == null) return false;
        if (position < 0 || position >= templates.size()) return false;

        TemplateResourceModel item = templates.get(position);
        return item != null && item.isNativeAd();
    }

    /**
     * Logs the stories event only while the login card is bound and visible. The impression
     * counter is raised and the prompt reported as shown at most once per "stories" event, because
     * the pending flag set by that event is cleared here.
     */
    private void trackStoriesImpression() {

        if (loginPromptVisible) {
            EventLogger.INSTANCE.logEvent(EventNames.AnalyticsEvent.app_home_stories.name(), AppUtils.INSTANCE.getOrCreateSessionId());

            if (loginPromptPending && loginPromptModel != null) {
                int count = ImpressionCounter.getInstance().getCount();
                ImpressionCounter.getInstance().setCount(count + 1);
                LoginPromptTracker.INSTANCE.trackShown(loginPromptModel.getDescription(), loginPromptModel.getActionButtonText());
                loginPromptPending = false;
            }
        }
    }

    // Single tap opens the customize screen, double tap saves the story to the gallery.
    private void handleTemplateTap(boolean isSingleTap, boolean isDoubleTap) {
        // The list may have shrunk after the touch set selectedPosition, so an index past the end
        // ignores the tap.
        if (selectedPosition >= templates.size()) {
            return;
        }
        TemplateResourceModel resourceModel = templates.get(selectedPosition);
        // Only a story whose image has been set reacts; bindStoryItem clears the loaded flag and
        // the thumbnail callbacks in loadThumbnail set it again.
        if (resourceModel != null && resourceModel.getTemplate().isLoaded()) {
            if (isSingleTap) {
                Intent intent = new Intent(context, TemplateCustomizeActivity.class);
                intent.putExtra("templateId", resourceModel.getTemplate().getId());
                context.startActivity(intent);
                AnalyticsTracker.getInstance().logEvent("Feed screen", "Open Customize", "open_customize_template", "", (System.currentTimeMillis() / 1000L), AnimationTypes.LogLevel.THREE);
            } else if (isDoubleTap) {
                // The bitmap is rebuilt from the template and its cache key rather than read from
                // the view, and written to the app's save directory with a name built from a fixed
                // prefix and a suffix from AppVersionUtils.
                String filePath = AppStorage.getInstance().getSaveDirectory() + File.separator + "acme_" + AppVersionUtils.getUniqueSuffix() + ".png";
                ImageSaver.saveToGallery(BitmapEffects.createTemplateBitmap(context, resourceModel.getTemplate(), resourceModel.getTemplate().getCacheKey()), filePath, context, true);
                Toast.makeText(context, "Image Saved in Gallery", Toast.LENGTH_SHORT).show();
                AnalyticsTracker.getInstance().logEvent("Feed screen", "Double tap save", "double_tap_save_story", String.valueOf(resourceModel.getTemplate().getServerId()), (System.currentTimeMillis() / 1000L), AnimationTypes.LogLevel.THREE);
            }
        }
    }

    /**
     * The footer is the null last entry; only a null last entry is removed, so calling this on a
     * list without a footer, or an empty list, does nothing.
     */
    private void removeLoadingFooter() {
        //Check if loadingFooter is already set and if so remove it.

        int lastPosition = templates.size() - 1;

        if (lastPosition >= 0 && templates.get(lastPosition) == null) {
            templates.remove(lastPosition);
            notifyItemRemoved(rowOf(lastPosition));
        }
    }


    /**
     * Sends an ad display event only when the tab has been opened, the index is positive and
     * greater than lastNativeAdPosition, the recorded placeholder is still in place and the ad
     * resources are ready. Example: with lastNativeAdPosition 0 and the ad attached at index 2,
     * the first call with 2 passes the checks and stores 2, and a repeat call with 2 returns
     * early.
     */
    public void sendNativeAdEvents(boolean isStoriesOpened,
                                   boolean isResourceReady,
                                   int visibleIndex) {

        if (!isStoriesOpened) return; // Stories is not open

        if (nativeAdLoader == null || templates == null) return;

        if (visibleIndex <= 0) return;

        new StringBuilder().append("sendAdsEvents: position :-").append(visibleIndex);

        // A native ad is placed and this index is past the last tracked one
        if (!ValueUtils.isNotEmpty(templates)
                || !isNativeAdPosition(nativeAdPosition)
                || visibleIndex <= lastNativeAdPosition) return;

        if (!isResourceReady) return;

        new StringBuilder().append("isNativeAdDisplayedEvent :-false isResourceReady :- ").append(isResourceReady);

        if (nativeAdLoader == null) return;

        // Native ad display event can be sent
        if (nativeAdLoader.getNativeAd() != null
                && nativeAdLoader.getAdSource() == AnimationTypes.ContentSource.BOBBLE_API) {
            nativeAdLoader.trackAdEvent(
                    "AcmeAPI", "native", nativeAdLoader.getContentId(),
                    nativeAdLoader.getNativeAd().getTitle(),
                    AnimationTypes.ImpressionType.DISPLAYED,
                    nativeAdLoader.getNativeAd().getPreviewResourceType(),
                    nativeAdLoader.getNativeAd().getRecommendationIdentifier(),
                    "",
                    nativeAdLoader.getNativeAd().getSource());
        }

        // Stored once the checks above pass, even when no event went out because the ad was null
        // or came from another source, so that index is not tried again.
        lastNativeAdPosition = visibleIndex;
    }

    /**
     * This compares server ids and returns -1 when none match. Entries without a template are
     * skipped.
     */
    public int findTemplatePosition(long templateId) {
        // The result is a templates index; a caller that notifies the adapter with it has to
        // convert it through rowOf first.
        boolean containsAtPosition = false;
        int position = 0;
        for (int i = 0; i < templates.size(); i++) {
            TemplateResourceModel item = templates.get(i);
            if (item != null && item.getTemplate() != null && item.getTemplate().getServerId() == templateId) {
                position = i;
                containsAtPosition = true;
                break;
            }
        }
        return containsAtPosition ? position : -1;
    }

    /**
     * Only sets the flag; the footer shows the retry button the next time it is bound, as happens
     * through the notify in showLoadingFooter.
     */
    public void enableRetry() {
        if (!retryNeeded)
            retryNeeded = true;
    }


    /**
     * Called on each successful fetch before the footer is removed, so a footer bound later shows
     * the spinner again.
     */
    public void disableRetry() {
        if (retryNeeded)
            retryNeeded = false;
    }

    /**
     * Left empty because every row type is bound in onViewAttachedToWindow, which runs each time a
     * row comes into view.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {

        // The config flag is read on every call, just as rowOf and getItemViewType read it, so all
        // three agree on the extra leading row.
        return LoginPromptConfig.isLoginPromptEnabled() ? templates.size() + 1 : templates.size();
    }

    /** The adapter row of a templates index: one further down while the login prompt row leads. */
    private int rowOf(int index) {
        // Example: appending at list index 9 while the prompt is enabled is announced as adapter
        // row 10.
        return LoginPromptConfig.isLoginPromptEnabled() ? index + 1 : index;
    }

    /**
     * Maps rows to view types: 4 for the login prompt at row 0, 1 for the null footer entry, 2 for
     * the search-not-found model, 3 for the ad placeholder and 0 for a story; onCreateViewHolder
     * and onViewAttachedToWindow switch on the same numbers.
     */
    @Override
    public int getItemViewType(int position) {
        if (!LoginPromptConfig.isLoginPromptEnabled()) {
            if (templates.get(position) == null) {
                return 1;
            } else if ((templates.get(position) != null) && templates.get(position).isSearchResultNotFound()) {
                return 2;
            } else if (templates.get(position) != null && templates.get(position).isNativeAd()) {
                return 3;
            } else {
                return 0;
            }
        } else {
            // Row 0 is the prompt, so every other row reads the list one index back; e.g. row 5
            // reads index 4.
            if (position == 0) return 4;
            if (templates.get(position - 1) == null) {
                return 1;
            } else if (templates.get(position - 1) != null && templates.get(position - 1).isSearchResultNotFound()) {
                return 2;
            } else if (templates.get(position - 1) != null && templates.get(position - 1).isNativeAd()) {
                return 3;
            } else {
                return 0;
            }
        }
    }

    /**
     * Appends a null footer only when the last entry is not already null, so repeated calls keep a
     * single footer; when one is already there it is just rebound so a changed retryNeeded shows.
     * An empty list gets no footer at all.
     */
    public void showLoadingFooter() {

        if (ValueUtils.isNotEmpty(templates) && templates.get(templates.size() - 1) != null) {

            templates.add(null);
            notifyItemInserted(rowOf(templates.size() - 1));

        } else {
            if (ValueUtils.isNotEmpty(templates)) {
                this.notifyItemChanged(rowOf(templates.size() - 1));
            }
        }
    }

    /**
     * The placeholder is inserted when loading starts, before any ad exists, so the row is
     * reserved in the list ahead of time.
     */
    @Override
    public void onAdLoadStart(NativeAdLoader nativeAdLoader, AnimationTypes.AdType adType) {
        if (adType == AnimationTypes.AdType.NATIVE) {
            addNativeAdPlaceholder();
        }
    }

    /**
     * Refreshes the placeholder row once the ad has loaded; the bounds check skips the notice when
     * the list has become shorter than the recorded index.
     */
    @Override
    public void onAdLoadSuccess(NativeAdLoader nativeAdLoader, AnimationTypes.AdType adType) {
        if (adType == AnimationTypes.AdType.NATIVE) {
            if (nativeAdPosition != unsetPosition) {
                //Notify dataset to show native ad, if loaded at correct position.
                if (nativeAdPosition < templates.size()) {
                    notifyItemChanged(rowOf(nativeAdPosition));
                }
            }
        }
    }

    @Override
    public void onAdLoadFailure(NativeAdLoader nativeAdLoader, AnimationTypes.AdType adType) {
    }


    /**
     * Inflates the empty layout first as the fallback holder, which is returned for any unmatched
     * type and for ad rows whose loader source is not BOBBLE_API.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View view = inflater.inflate(R.layout.item_empty_recylerview, parent, false);

        viewHolder = new EmptyViewHolder(view);

        switch (viewType) {

            case 0:
                view = inflater.inflate(R.layout.item_stories, parent, false);
                viewHolder = new StoryItemHolder(view);
                break;

            case 1:
                view = inflater.inflate(R.layout.template_last_layout, parent, false);
                viewHolder = new FooterHolder(view);
                break;

            case 2:
                view = inflater.inflate(R.layout.empty_story_search_view, parent, false);
                viewHolder = new SearchRequestHolder(view);
                break;

            case 3:
                if (nativeAdLoader.getAdSource() == AnimationTypes.ContentSource.BOBBLE_API) {

                    view = inflater.inflate(R.layout.layout_native_ad_story, parent, false);
                    viewHolder = new BobbleInputService(context, view, AnimationTypes.AdPlacement.APP, "stories", this);
                }
                break;
            case 4:

                view = inflater.inflate(R.layout.in_app_login_prompt_card, parent, false);
                viewHolder = new LoginPromptHolder(view);
                break;

        }

        return viewHolder;
    }

    /**
     * On success the footer is removed first, so the size taken below excludes it; a forced
     * refresh or a new search replaces the whole list and restarts ad placement, and otherwise
     * only new entries are appended. On failure while not searching, a manual fetch ends loading
     * with a toast and other fetches switch the footer to retry; a failed search on an empty list
     * shows the not-found card.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TemplateApiEvent newEvent) {

        if (newEvent.isSuccess()) {
            disableRetry();
            removeLoadingFooter();

            // The event carries only a request id; the results themselves are read from the
            // repository by that id.
            List<TemplateResourceModel> templateResourceModels = TemplateRepository.getInstance().getTemplateModelsFor(newEvent.getRequestId());

            if (templateResourceModels != null) {
                if (StoryRequestState.forceRefresh || StoryRequestState.newSearch) {
                    // The list is cleared and announced before the refill so the view drops its
                    // old rows first; only forceRefresh is reset here, while newSearch is reset at
                    // the end of this method for every event.
                    StoryRequestState.forceRefresh = false;
                    templates.clear();
                    notifyDataSetChanged();
                    templates.addAll(templateResourceModels);
                    clearNativeAd();
                    requestNativeAd();
                    notifyDataSetChanged();
                } else {
                    // Example: with 10 entries left after the footer is removed, startSize is 10
                    // and the announced range starts at index 10, or 11 with the login prompt row.
                    int startSize = templates.size();
                    for (TemplateResourceModel template : templateResourceModels) {
                        // Null entries and entries already present by equals are skipped, so a
                        // page delivered twice adds no duplicate rows.
                        if (template != null && !templates.contains(template)) {
                            templates.add(template);
                        }
                    }

                    // Only an auto_call result that brought a positive count posts a badge event
                    // carrying that count.
                    if (newEvent.getReason() != null && newEvent.getReason().equals("auto_call") && newEvent.getCount() > 0) {
                        StoryBadgeEvent storyBadgeEvent = new StoryBadgeEvent();
                        storyBadgeEvent.count = newEvent.getCount();
                        storyBadgeEvent.visibility = true;
                        EventBus.getDefault().post(storyBadgeEvent);

                        new StringBuilder().append("templates added : ").append(templateResourceModels.size());
                    }
                    // When every received entry was already present the inserted range has a count
                    // of 0.
                    notifyItemRangeInserted(rowOf(startSize), templates.size() - startSize);
                }
            }
        } else if (newEvent.isFailure()) {
            if (StoryRequestState.searchQuery.isEmpty()) {
                // A manual fetch that fails is treated as the end of the feed: a toast says no
                // more stories were found and the footer is removed instead of offering retry.
                if (newEvent.getReason().equals("manual_call")) {
                    Toast.makeText(context, R.string.no_more_story_found, Toast.LENGTH_SHORT).show();
                    removeLoadingFooter();
                } else {
                    enableRetry();
                    showLoadingFooter();
                }
            } else {
                // The not-found card is added only to an empty list, so the card from an earlier
                // failed search, or existing results, stop a second card from being stacked.
                if (templates.size() == 0) {
                    TemplateResourceModel resourceModel = new TemplateResourceModel();
                    resourceModel.setSearchResultNotFound(true);
                    templates.add(resourceModel);
                    notifyDataSetChanged();
                }
            }
        }
        StoryRequestState.newSearch = false;
    }

    /**
     * Stores readiness for later calls and retries the display event at the recorded placeholder
     * index; that call sends nothing unless the stories tab has already been opened.
     */
    @Override
    public void onResourceReady(boolean isResourceReady) {
        resourceReady = isResourceReady;

        sendNativeAdEvents(storiesRequested, resourceReady, nativeAdPosition);
        new StringBuilder().append("isResourceReady: ").append(isResourceReady);
    }


    /**
     * Undoing the prompt offset turns the adapter row back into a templates index, so the prompt
     * row itself gets -1, which only case 4 receives and that case does not use.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder.getLayoutPosition() < getItemCount()) {
            int position = LoginPromptConfig.isLoginPromptEnabled() ? holder.getLayoutPosition() - 1 : holder.getLayoutPosition();

            Logger.debug("DebuggingRecyclerView", "Position:" + holder.getLayoutPosition() + ":itemTYpe:" + holder.getItemViewType());
            switch (holder.getItemViewType()) {
                case 0:
                    // Skips a story row whose index now lies past the end of a list that shrank.
                    if (position < templates.size())
                        ((StoryItemHolder) holder).bindStoryItem(position);
                    break;
                case 1:

                    ((FooterHolder) holder).bindFooter();
                    break;
                case 2:
                    ((SearchRequestHolder) holder).bindSearchRequestViews();

                    break;
                case 3:
                    if (holder instanceof BobbleInputService) {
                        bindNativeAdHolder((BobbleInputService) holder, position);
                    }

                    // Store the visible native ad position.
                    nativeAdPosition = position;
                    // Attaching the ad row is the main trigger for the display event;
                    // sendNativeAdEvents drops it until the tab is open and the ad resources are
                    // ready.
                    sendNativeAdEvents(storiesRequested, resourceReady, position);

                    break;
                case 4:

                    ((LoginPromptHolder) holder).bindLoginPrompt();
                    break;
            }

        }
    }

    /**
     * Cancels the resource download queued for a story that leaves the screen, keyed by its local
     * id, the same key loadIncompleteTemplate uses when it requests downloads on bind.
     */
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        int position = LoginPromptConfig.isLoginPromptEnabled() ? holder.getLayoutPosition() - 1 : holder.getLayoutPosition();
        // The range check rejects the prompt row's -1 and stale indexes; the null check below
        // skips the footer entry.
        if (holder.getLayoutPosition() != RecyclerView.NO_POSITION && position >= 0 && position < templates.size()) {
            TemplateResourceModel resourceModel = templates.get(position);
            if (resourceModel != null && resourceModel.getTemplate() != null) {
                new StringBuilder().append("onViewDetachedFromWindow: holder.getLayoutPosition() ").append(holder.getLayoutPosition());
                TemplateResourceDownloader.getInstance().cancelDownload(resourceModel.getTemplate().getId());
            }
        }
    }

    /**
     * Unregisters from the bus, drops the context, listener, gesture objects and preferences,
     * nulls the list and resets the ad loader. Methods that read templates without a null check,
     * such as getItemCount and getItemViewType, must not run after this.
     */
    public void selfDestroy() {
        eventBus.unregister(this);
        disposables.dispose();
        context = null;
        actionListener = null;
        appSettings = null;
        gestureListener = null;
        gestureDetector = null;
        templates = null;
        clearNativeAd();
    }

    /**
     * A character change rebinds every row, the repository-ready event swaps in the full
     * repository list, and the clear event empties the list; any other string, including
     * "hideProgressBar", changes nothing in the first chain.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String s) {
        if (s.equals("onCharacterChanged")) {
            notifyDataSetChanged();
        } else if (s.equals("stickerResourceUrlApiCallComplete")) {

            List<TemplateResourceModel> allModels = TemplateRepository.getInstance().getTemplateModels(null);
            // The reference is replaced rather than merged; showDeleteConfirm routes through this
            // same branch after marking a story deleted.
            templates = allModels;
            notifyDataSetChanged();

        } else if (s.equals(AnimationTypes.CLEAR_EVENT)) {
            templates.clear();
            notifyDataSetChanged();
        }

        // Checked separately from the chain above and case-insensitively; it marks the tab opened,
        // arms the login prompt impression, and retries the ad display event at the recorded
        // placeholder index.
        if (s.equalsIgnoreCase("stories")) {
            storiesRequested = true;
            loginPromptPending = true;
            trackStoriesImpression();
            sendNativeAdEvents(storiesRequested, resourceReady, nativeAdPosition);
        }

    }

    /**
     * Appends a story model posted on the bus and rebinds everything, then posts the
     * "hideProgressBar" string for whichever subscriber shows that progress.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TemplateResourceModel action) {
        templates.add(action);
        notifyDataSetChanged();
        EventBus.getDefault().post("hideProgressBar");

    }

    /**
     * Rebinds all rows without touching the list, for example after state those rows read has
     * changed elsewhere.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshEvent refreshEvent) {
        notifyDataSetChanged();
    }

    /**
     * Callbacks to the hosting screen: a story share with its file-provider URI, type string,
     * local id and list index; a request for stories from the footer button; and a notice that a
     * story thumbnail was touched.
     */
    public interface StoryActionListener {
        void onShareRequested(Uri uri, String filePath, long id, int position);

        void onRequestStories();

        void onStoryTouched();
    }

    /**
     * Card shown when a search finds nothing. It offers three ways to ask for the missing story:
     * two share to specific installed apps and one opens a request dialog, and each path reports
     * the query to the server unless it equals the last one recorded as sent.
     */
    public class SearchRequestHolder extends RecyclerView.ViewHolder {

        TextView facebookText;
        TextView twitterText;
        TextView mailText;
        TextView titleText;

        LinearLayout facebookLayout;
        LinearLayout twitterLayout;
        LinearLayout mailLayout;

        SearchRequestHolder(View itemView) {
            super(itemView);

            facebookLayout = (LinearLayout) itemView.findViewById(R.id.layoutFb);
            twitterLayout = (LinearLayout) itemView.findViewById(R.id.layoutTwitter);
            mailLayout = (LinearLayout) itemView.findViewById(R.id.layoutMail);

            facebookText = (TextView) itemView.findViewById(R.id.textFb);
            twitterText = (TextView) itemView.findViewById(R.id.textTwitter);
            mailText = (TextView) itemView.findViewById(R.id.textMail);
            titleText = (TextView) itemView.findViewById(io.branch.referral.R.id.text1);
        }

        /**
         * Posts the query as feedback with the device id, app and OS versions and email; offline
         * nothing is sent. It leaves lastRequestedQuery unchanged, so only the dialog path records
         * a query as sent.
         */
        void sendRequestToServer(String message) {

            if (ContactPermissions.isNetworkAvailable(context)) {
                BobblePreferences appSettings = BobbleApp.getInstance().getAppSettings();

                HashMap<String, String> params = new HashMap<>();
                params.put("deviceId", DeviceIdProvider.getInstance().getDeviceId());
                params.put("appVersion", String.valueOf(appSettings.savedAppVersion().get()));
                params.put("sdkVersion", android.os.Build.VERSION.RELEASE);
                params.put("email", AppVersionUtils.getEmail(context));
                params.put("message", message);
                params.put("type", "storyRequest-search");

                ApiClient.sendFeedback(context, params, null);
            }
        }

        /**
         * Each time the card attaches, the title and three labels are rebuilt from the current
         * query and all three click listeners are set again.
         */
        void bindSearchRequestViews() {
            titleText.setText(String.format("%s \"%s\"", context.getString(R.string.empty_story_search1), StoryRequestState.searchQuery));
            facebookText.setText(String.format("%s #%s %s", context.getString(R.string.request_for), StoryRequestState.searchQuery, context.getString(R.string.bobble_stories).toLowerCase()));
            twitterText.setText(String.format("%s #%s %s", context.getString(R.string.request_for), StoryRequestState.searchQuery, context.getString(R.string.bobble_stories).toLowerCase()));
            mailText.setText(String.format("%s #%s %s", context.getString(R.string.request_for), StoryRequestState.searchQuery, context.getString(R.string.bobble_stories).toLowerCase()));


            facebookLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // The share SDK dialog opens only when the package named here is installed; in
                    // either case the query is reported below when it differs from the last
                    // recorded one.
                    if (AppVersionUtils.isAppInstalled(context, "com.facebook.katana")) {
                        try {
                            ShareLinkContent content = new ShareLinkContent.Builder().setContentTitle("AcmeStoryRequest")
                                    .setContentDescription(String.format(context.getString(R.string.story_request), StoryRequestState.searchQuery))
                                    .setContentUrl(Uri.parse("http://acme.example/story-request"))
                                    .build();
                            ShareDialog shareDialog = new ShareDialog(activity);
                            shareDialog.show(content);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.app_not_installed_facebook), Toast.LENGTH_SHORT).show();
                    }
                    if (!StoryRequestState.lastRequestedQuery.equals(StoryRequestState.searchQuery))
                        sendRequestToServer(StoryRequestState.searchQuery);
                    AnalyticsTracker.getInstance().logEvent("Acme store screen", "Search Request Story", "search_request_story", "facebook", (System.currentTimeMillis() / 1000L), AnimationTypes.LogLevel.THREE);
                }
            });
            twitterLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    try {
                        if (AppVersionUtils.isAppInstalled(context, "com.twitter.android")) {
                            Intent i = new Intent(Intent.ACTION_SEND);
                            i.setType("text/plain");
                            // The send intent is pinned to the component found for that package
                            // and started only if it resolves, so no chooser appears and nothing
                            // opens when no activity matches.
                            ComponentName cn = Utils2.findActivityComponent(context, i, "com.twitter.android");
                            i.putExtra(Intent.EXTRA_TEXT, String.format(context.getString(R.string.story_request_twitter), StoryRequestState.searchQuery));
                            i.setComponent(cn);
                            if (i.resolveActivity(context.getPackageManager()) != null) {
                                context.startActivity(i);
                            }
                        } else {
                            Toast.makeText(context, context.getResources().getString(R.string.app_not_installed_twitter), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!StoryRequestState.lastRequestedQuery.equals(StoryRequestState.searchQuery))
                        sendRequestToServer(StoryRequestState.searchQuery);

                    AnalyticsTracker.getInstance().logEvent("Acme store screen", "Search Request Story", "search_request_story", "twitter", (System.currentTimeMillis() / 1000L), AnimationTypes.LogLevel.THREE);
                }
            });
            mailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog receives both the current query and the last recorded one so it
                    // can skip a duplicate request.
                    showRequestDialog(StoryRequestState.searchQuery, StoryRequestState.lastRequestedQuery);
                    AnalyticsTracker.getInstance().logEvent("Acme store screen", "Search Request Story", "search_request_story", "mail", (System.currentTimeMillis() / 1000L), AnimationTypes.LogLevel.THREE);
                }
            });
        }

        /**
         * Submitting empty text, or text made only of spaces and underscores, shows a hint and
         * keeps the dialog open. Text equal to lastRequest is not sent again but is acknowledged
         * when online; any other text is sent, and when online the prefilled query, not the edited
         * text, is recorded as the last request.
         */
        void showRequestDialog(final String text, final String lastRequest) {
            // The dialog is built on the activity, but context is checked because selfDestroy
            // clears it.
            if (context == null) {
                return;
            }
            LayoutInflater li = LayoutInflater.from(activity);
            View promptsView = li.inflate(R.layout.popup_request_story, null);
            final EditText userInput = (EditText) promptsView.findViewById(R.id.editText);
            final CustomButton negativeButton = (CustomButton) promptsView.findViewById(R.id.negativeButton);
            final CustomButton positiveButton = (CustomButton) promptsView.findViewById(R.id.positiveButton);
            final TextView header = (TextView) promptsView.findViewById(R.id.header);

            final Dialog dialog = new Dialog(activity);
            // Clearing these two window flags lets the dialog take focus and work with the soft
            // keyboard, so the text field can be edited.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
            dialog.setContentView(promptsView);
            header.setText(context.getResources().getString(R.string.request_story));
            userInput.setText(text);
            // Places the cursor after the prefilled query so typing continues at the end.
            userInput.setSelection(userInput.getText().length());
            dialog.setOnKeyListener(new Dialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getAction() == KeyEvent.ACTION_UP) {
                        dialog.cancel();
                        return true;
                    }
                    return false;
                }
            });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface arg0) {

                }
            });
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dialog.cancel();
                }
            });
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Example: "_ _" matches the pattern and is rejected like empty input.
                    if (userInput.getText().toString().isEmpty() || userInput.getText().toString().length() <= 0 || userInput.getText().toString().matches("[_ ]+")) {
                        if (userInput.getText().toString().length() == 0 || userInput.getText().toString().matches("[_ ]+")) {
                            Toast.makeText(context, context.getResources().getString(R.string.empty_request), Toast.LENGTH_LONG).show();
                        }
                    } else if (userInput.getText().toString().equals(lastRequest)) {
                        dialog.cancel();
                        if (ContactPermissions.isNetworkAvailable(context)) {
                            Toast.makeText(context, context.getResources().getString(R.string.request_sent), Toast.LENGTH_LONG).show();
                            StoryRequestState.lastRequestedQuery = StoryRequestState.searchQuery;

                        } else {
                            Toast.makeText(context, context.getResources().getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        BobblePreferences appSettings = BobbleApp.getInstance().getAppSettings();

                        HashMap<String, String> params = new HashMap<>();
                        params.put("deviceId", DeviceIdProvider.getInstance().getDeviceId());
                        params.put("appVersion", String.valueOf(appSettings.savedAppVersion().get()));
                        params.put("sdkVersion", android.os.Build.VERSION.RELEASE);
                        params.put("email", AppVersionUtils.getEmail(context));
                        params.put("message", userInput.getText().toString());
                        params.put("type", "storyRequest-search");

                        // The request is sent before the network check; that check only chooses
                        // the toast and whether the query is recorded.
                        ApiClient.sendFeedback(context, params, null);
                        dialog.cancel();
                        if (ContactPermissions.isNetworkAvailable(context)) {
                            Toast.makeText(context, context.getResources().getString(R.string.request_sent), Toast.LENGTH_LONG).show();
                            StoryRequestState.lastRequestedQuery = text;

                        } else {
                            Toast.makeText(context, context.getResources().getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
            dialog.show();
        }
    }


    /**
     * Footer row backed by the null last entry; it shows a spinner while more stories load or a
     * retry button after a failed automatic fetch.
     */
    public class FooterHolder extends RecyclerView.ViewHolder {

        CustomButton requestButton;
        CustomButton retryButton;
        ProgressBar progressBar;

        FooterHolder(View itemView) {
            super(itemView);
            requestButton = (CustomButton) itemView.findViewById(R.id.requestStory);
            retryButton = (CustomButton) itemView.findViewById(R.id.retry);
            progressBar = (ProgressBar) itemView.findViewById(malayalam.keyboard.malayalam.stickers.app.R.id.progressBar);
        }

        /**
         * Every view is hidden first and then at most one is shown: retry when retryNeeded,
         * otherwise the spinner, except that an empty list offline shows retry and an empty list
         * online also starts a fetch. The request button stays hidden in every branch.
         */
        private void bindFooter() {
            progressBar.setVisibility(View.GONE);
            retryButton.setVisibility(View.GONE);
            requestButton.setVisibility(View.GONE);

            if (retryNeeded) {
                progressBar.setVisibility(View.GONE);
                retryButton.setVisibility(View.VISIBLE);
                requestButton.setVisibility(View.GONE);
            } else {
                if (templates != null && templates.size() == 0) {
                    if (ContactPermissions.isNetworkAvailable(context)) {
                        progressBar.setVisibility(View.VISIBLE);
                        retryButton.setVisibility(View.GONE);
                        requestButton.setVisibility(View.GONE);
                        // The fetch uses the shared key and extra from StoryRequestState and is
                        // tagged manual_call, the reason the failure branch of the
                        // TemplateApiEvent handler checks.
                        ApiClient.fetchTemplates(context, "manual_call", StoryRequestState.fetchKey, StoryRequestState.fetchExtra);
                    } else {
                        progressBar.setVisibility(View.GONE);
                        retryButton.setVisibility(View.VISIBLE);
                        requestButton.setVisibility(View.GONE);
                    }
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    retryButton.setVisibility(View.GONE);
                    requestButton.setVisibility(View.GONE);
                }
            }

            requestButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    actionListener.onRequestStories();
                }
            });

            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Retry clears the flag and shows the spinner at once before fetching; offline
                    // it only shows a toast and the retry button stays.
                    if (ContactPermissions.isNetworkAvailable(context)) {
                        retryNeeded = false;
                        progressBar.setVisibility(View.VISIBLE);
                        retryButton.setVisibility(View.GONE);
                        requestButton.setVisibility(View.GONE);
                        ApiClient.fetchTemplates(context, "manual_call", StoryRequestState.fetchKey, StoryRequestState.fetchExtra);
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Row for one story: it binds the caption, placeholder, share, save, delete and direct-share
     * actions, then gets the story image rendered off the main thread and posted into the
     * thumbnail. Holders are recycled, so every async step compares the views' position tags with
     * the position it was started for before touching them.
     */
    public class StoryItemHolder extends RecyclerView.ViewHolder {

        TextView captionView;
        SimpleDraweeView thumbnail;
        TextView shareButton;
        ImageButton saveButton;
        ImageButton deleteButton;
        ImageButton whatsappButton;
        LinearLayout actionLayout;
        LinearLayout progressLayout;

        StoryItemHolder(View itemView) {
            super(itemView);

            thumbnail = (SimpleDraweeView) itemView.findViewById(R.id.templateImage);
            captionView = itemView.findViewById(R.id.caption);
            shareButton = itemView.findViewById(R.id.shareButton);
            saveButton = (ImageButton) itemView.findViewById(R.id.saveInButton);
            deleteButton = (ImageButton) itemView.findViewById(R.id.deleteButton);
            whatsappButton = (ImageButton) itemView.findViewById(R.id.whatsappButton);
            actionLayout = (LinearLayout) itemView.findViewById(R.id.actionLayout);
            progressLayout = (LinearLayout) itemView.findViewById(R.id.story_creation_progress_layout);
            captionView.setClickable(false);

        }

        /**
         * Seen server ids are kept as a JSON array string in preferences and each id is tracked
         * only the first time; e.g. with [5, 9] stored, 9 is skipped and 12 is tracked and stored
         * as [5, 9, 12]. A stored value that does not parse throws, which is caught, so nothing is
         * tracked.
         */
        private void recordSeenStory(long serverId) {
            try {
                JSONArray jsonArray = new JSONArray(appSettings.viewedStoriesSetting().get());
                if (jsonArray.length() == 0) {
                    AnalyticsTracker.getInstance().trackStorySeen(serverId);
                    jsonArray.put(serverId);
                    appSettings.viewedStoriesSetting().set(jsonArray.toString());
                } else {
                    boolean containsIt = false;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        if (serverId == jsonArray.getLong(i)) {
                            containsIt = true;
                            break;
                        }
                    }
                    if (!containsIt) {
                        AnalyticsTracker.getInstance().trackStorySeen(serverId);
                        jsonArray.put(serverId);
                        appSettings.viewedStoriesSetting().set(jsonArray.toString());
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * On a shared background executor: when no rendered file exists at
         * storageDir/cacheKey.png, the bitmap is built through the repository, put into the bitmap
         * cache under the key, and the file URI is posted to the thumbnail with render timing; a
         * null bitmap marks the template not downloaded and leaves the placeholder. An existing
         * file is posted directly without timing.
         */
        private void loadTemplateImageAsync(final int itemPosition, final String cacheKey, final long autoStartTime) {
            // The model is read before the task is queued, so the task works on this entry even if
            // the list changes while it waits.
            final TemplateResourceModel templateModel = templates.get(itemPosition);
            AppExecutors.getInstance().getExecutors().forCommonThreadTasks().submit(new Callable() {
                @Override
                public Object call() {

                    String templateFilePath = storageDir + File.separator + cacheKey + ".png";

                    boolean isTemplatePresent = FileUtils.fileExists(context, templateFilePath);

                    new StringBuilder().append("isTemplatePresent : ").append(isTemplatePresent).append(" doWorkForCompleteTemplate template id : ").append(templateModel.getTemplate().getId());

                    if (!isTemplatePresent) {

                        Pair<Bitmap, Long> resultPair = TemplateRepository.getInstance().buildTemplateBitmap(context, templateModel, false);

                        Bitmap imageBitmap = resultPair.first;

                        if (imageBitmap != null) {

                            BitmapCache.getInstance().put(cacheKey, imageBitmap);

                            // Weak references let these views be collected if the row goes away
                            // before the posted UI task runs; loadThumbnail checks each one before
                            // use.
                            loadThumbnail(itemPosition, new WeakReference<>(thumbnail), new
                                    WeakReference<>(actionLayout), new WeakReference<>(progressLayout), ResourceUris.toFileOrResourceUri(context, templateFilePath), templateFilePath,
                                    new Pair<>(autoStartTime, resultPair.second));

                        } else {
                            templateModel.getTemplate().setDownloaded(false);
                        }
                    } else {

                        loadThumbnail(itemPosition, new WeakReference<>(thumbnail), new
                                WeakReference<>(actionLayout), new WeakReference<>(progressLayout), ResourceUris.toFileOrResourceUri(context, templateFilePath), templateFilePath, null);
                    }
                    return null;
                }
            });
        }

        /**
         * Builds a hierarchy with no fade and the given placeholder; bindStoryItem uses it only
         * when the drawee has no hierarchy yet and otherwise swaps the placeholder on the existing
         * one.
         */
        private GenericDraweeHierarchy buildPlaceholderHierarchy(int imageDrawableId) {
            GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(context.getResources());
            Drawable placeholder = ContextCompat.getDrawable(context, imageDrawableId);
            return builder.setFadeDuration(0).setPlaceholderImage(placeholder).build();
        }

        /**
         * Binds the story at a templates index. It clears the loaded flag so taps wait for the new
         * image, picks a tall placeholder for the single layout and a wide one otherwise, and
         * wires every button to this template. A custom template shows its cached render or
         * renders it in the background; any other goes through loadIncompleteTemplate.
         */
        private void bindStoryItem(final int position) {
            if (ValueUtils.isListEmpty(templates) || templates.get(position) == null) {
                return;
            }

            final Template template = templates.get(position).getTemplate();
            if (template == null) {
                return;
            }

            final long timeStartRendering = System.currentTimeMillis();

            // Excellent or good measured connection quality counts as good; only a weaker link
            // makes the progress layout visible here, and this method never hides it itself.
            boolean isNetworkGood = Utils2.quality() == ConnectionQuality.EXCELLENT || Utils2.quality() == ConnectionQuality.GOOD;

            recordSeenStory(template.getServerId());

            new StringBuilder().append("setUpStoryItemLayout: position : ").append(position).append(" template id ").append(template.getId());

            actionLayout.setVisibility(View.GONE);
            if (!isNetworkGood) {
                progressLayout.setVisibility(View.VISIBLE);
            }
            // handleTemplateTap ignores taps until loadThumbnail's callbacks set this flag again.
            template.setLoaded(false);

            GenericDraweeHierarchy genericDraweeHierarchy = thumbnail.getHierarchy();

            if (template.getLayout().equals("single")) {

                if (genericDraweeHierarchy == null) {
                    genericDraweeHierarchy = buildPlaceholderHierarchy(R.drawable.loading_icon_single_template);
                } else {
                    Drawable placeholderDrawable = ContextCompat.getDrawable(context, R.drawable.loading_icon_single_template);
                    genericDraweeHierarchy.setPlaceholderImage(placeholderDrawable);
                }

                // The aspect ratio is width over height, so 0.66 gives a portrait frame about 2:3
                // for the single layout.
                thumbnail.setAspectRatio(0.66f);
                thumbnail.setHierarchy(genericDraweeHierarchy);

            } else {

                if (genericDraweeHierarchy == null) {
                    genericDraweeHierarchy = buildPlaceholderHierarchy(R.drawable.loading_icon_multiple_template);
                } else {
                    Drawable placeholderDrawable = ContextCompat.getDrawable(context, R.drawable.loading_icon_multiple_template);
                    genericDraweeHierarchy.setPlaceholderImage(placeholderDrawable);
                }

                // 1.33 gives a landscape frame about 4:3 for every other layout.
                thumbnail.setAspectRatio(1.33f);
                thumbnail.setHierarchy(genericDraweeHierarchy);

            }

            // The thumbnail URL is shown only while the network is not good.
            if (template.getThumbnailUrl() != null && !isNetworkGood) {
                thumbnail.setImageURI(Uri.parse(template.getThumbnailUrl()));
            }

            // loadThumbnail compares these tags with the position it was started for, so a
            // recycled view now showing another story is not overwritten.
            thumbnail.setTag(position);
            actionLayout.setTag(position);

            whatsappButton.setVisibility(View.GONE);

            if (template.getCaption() != null && !template.getCaption().isEmpty()) {
                captionView.setVisibility(View.VISIBLE);

                captionView.setText(template.getCaption());
            } else {
                captionView.setVisibility(View.INVISIBLE);
            }


            // The touch listener records the row and notifies the host before the shared detector
            // sees the event; returning true consumes every touch so the detector receives whole
            // gesture sequences.
            thumbnail.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    StoryFeedAdapter.this.actionListener.onStoryTouched();
                    selectedPosition = position;
                    StoryFeedAdapter.this.gestureDetector.onTouchEvent(event);
                    return true;
                }
            });

            // The direct-share button was hidden above so a recycled row does not keep it; it is
            // shown again only when the app with that package is installed.
            boolean isWhatsAppInstalled = AppVersionUtils.isAppInstalled(StoryFeedAdapter.this.context, "com.whatsapp");

            if (isWhatsAppInstalled) {
                whatsappButton.setVisibility(View.VISIBLE);
            }

            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String filePath = AppStorage.getInstance().getSaveDirectory() + File.separator + "acme_" + AppVersionUtils.getUniqueSuffix() + ".png";
                    // The bitmap is rebuilt from the template and its cache key rather than taken
                    // from the view; the analytics label joins the current head tag and the server
                    // id.
                    Bitmap bitmap = BitmapEffects.createTemplateBitmap(StoryFeedAdapter.this.context, template, template.getCacheKey());

                    ImageSaver.saveToGallery(bitmap, filePath, StoryFeedAdapter.this.context, true);

                    Toast.makeText(StoryFeedAdapter.this.context, StoryFeedAdapter.this.context.getString(R.string.story_saved_in_gallery), Toast.LENGTH_SHORT).show();
                    AnalyticsTracker.getInstance().logEvent("Feed screen", "Choose option", "save_editors_pick_" + HeadStore.INSTANCE.getHeadTag() + "_" + template.getServerId(), "", (System.currentTimeMillis() / 1000L), AnimationTypes.LogLevel.THREE);
                }
            });

            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // A file-provider URI for a freshly built bitmap goes to the host together
                    // with the local id and the list index.
                    Uri uri = Utils2.createFileProviderUri(BitmapEffects.createTemplateBitmap(StoryFeedAdapter.this.context, template, template.getCacheKey()), StoryFeedAdapter.this.context);

                    actionListener.onShareRequested(uri, "template", template.getId(), position);
                    AnalyticsTracker.getInstance().logEvent("Feed screen", "Open share popup", "share_popup_open_template_" + template.getServerId(), "", (System.currentTimeMillis() / 1000L), AnimationTypes.LogLevel.TWO);
                }
            });

            whatsappButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Uri uri = Utils2.createFileProviderUri(BitmapEffects.createTemplateBitmap(StoryFeedAdapter.this.context, template, template.getCacheKey()), StoryFeedAdapter.this.context);

                        Intent shareWithIntent = new Intent(Intent.ACTION_SEND);
                        shareWithIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        shareWithIntent.setType("image/*");
                        shareWithIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        // Text is attached only when the setting allows it: the template's own
                        // text when it has no campaign or its campaign equals the current UTM
                        // campaign, otherwise the default share text; a template without share
                        // text also gets the default.
                        if (appSettings.shareTextEnabled().get()) {
                            if (template.getShareText() != null && template.getCampaign() == null)
                                shareWithIntent.putExtra(Intent.EXTRA_TEXT, template.getShareText());
                            else if (template.getShareText() != null && template.getCampaign() != null) {
                                if (template.getCampaign().equals(UtmParams.getUtmCampaign()))
                                    shareWithIntent.putExtra(Intent.EXTRA_TEXT, template.getShareText());
                                else
                                    shareWithIntent.putExtra(Intent.EXTRA_TEXT, appSettings.defaultShareText().get());
                            } else {
                                shareWithIntent.putExtra(Intent.EXTRA_TEXT, appSettings.defaultShareText().get());
                            }
                        }
                        shareWithIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The intent is pinned to that package's image share activity and started
                        // only when the package manager resolves it, so nothing opens if that
                        // activity is missing.
                        shareWithIntent.setClassName("com.whatsapp", Utils2.getShareActivityName("com.whatsapp", "image/*"));
                        shareWithIntent.setPackage("com.whatsapp");

                        ResolveInfo resolveInfo = StoryFeedAdapter.this.context.getPackageManager().resolveActivity(shareWithIntent, PackageManager.MATCH_DEFAULT_ONLY);
                        if (resolveInfo != null) {
                            StoryFeedAdapter.this.context.startActivity(shareWithIntent);
                            AnalyticsTracker.getInstance().logEvent("Feed screen", "Open whatsapp share popup", "share_whatsapp_popup_open_template_" + HeadStore.INSTANCE.getHeadTag() + "_" + template.getServerId(), "", (System.currentTimeMillis() / 1000L), AnimationTypes.LogLevel.TWO);
                        }

                    } catch (Exception e) {
                        // Any failure while building the bitmap, the URI or the intent is logged
                        // and reported with a generic error toast.
                        e.printStackTrace();
                        ToastManager.getInstance().show(StoryFeedAdapter.this.context.getString(R.string.some_error_occured));
                    }
                }
            });

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    PopupWindow popupWindow = createSideMenu(StoryFeedAdapter.this.context, template.getServerId(), template.getId());

                    int[] location = new int[2];
                    v.getLocationOnScreen(location);
                    // The popup is placed from the button's on-screen position and raised by twice
                    // the button's height; e.g. a button at y 800 and 48 px high puts the popup at
                    // y 704.
                    popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1] - v.getHeight() * 2);
                }
            });


            // Custom templates get the key "template" + local id + head id when a head is found;
            // e.g. id 42 with head 7 gives "template427". A render for that key already in
            // Fresco's memory cache is shown at once with the actions; otherwise it is rendered in
            // the background.
            if (template.isCustomTemplate()) {

                String cacheKey = "template";
                cacheKey += template.getId();

                BobbleHead bobbleHead = HeadStore.INSTANCE.findHead(null, null);
                if (bobbleHead != null) {
                    cacheKey += bobbleHead.getHeadId();
                }
                template.setCacheKey(cacheKey);

                boolean inMemoryCache = Fresco.getImagePipeline().isInBitmapMemoryCache(ResourceUris.toFileOrResourceUri(context, storageDir + File.separator + cacheKey + ".png"));

                if (inMemoryCache) {
                    thumbnail.setImageURI(ResourceUris.toFileOrResourceUri(context, storageDir + File.separator + cacheKey + ".png"));
                    actionLayout.setVisibility(View.VISIBLE);
                    template.setLoaded(true);
                    new StringBuilder().append("templateImage inMemoryCache for id : ").append(template.getId());
                    progressLayout.setVisibility(View.GONE);

                } else {

                    loadTemplateImageAsync(position, cacheKey, timeStartRendering);
                }
            } else {
                loadIncompleteTemplate(position, template, timeStartRendering);
            }
        }


        /**
         * Popup with report, customize and delete actions for one story; each action dismisses the
         * popup before acting, and the width is fixed at 110 dp.
         */
        private PopupWindow createSideMenu(Context context, Long serverId, long templateId) {

            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popUpView = layoutInflater.inflate(R.layout.popup_template_side_menu, null);

            final PopupWindow popupWindow = new PopupWindow(popUpView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int width = UiUtils.intDpToPx(110, context);
            popupWindow.setWidth(width);

            TextView btnReportAbuse = (TextView) popUpView.findViewById(R.id.btn_report_abuse);
            TextView btnEditTemplate = (TextView) popUpView.findViewById(R.id.btnCustomizeTemplate);
            TextView btnDelete = (TextView) popUpView.findViewById(R.id.btnStoryDelete);

            btnReportAbuse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    HeadChooserUtils.reportTemplate(context, serverId);
                    AnalyticsTracker.getInstance().logEvent("Feed screen", "Choose option", "report_editors_pick_" + serverId, "", (System.currentTimeMillis() / 1000L), AnimationTypes.LogLevel.THREE);
                }
            });
            btnEditTemplate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    Intent intent = new Intent(context, TemplateCustomizeActivity.class);
                    intent.putExtra("templateId", templateId);
                    context.startActivity(intent);
                    AnalyticsTracker.getInstance().logEvent("Feed screen", "Open Customize", "open_customize_template", "", (System.currentTimeMillis() / 1000L), AnimationTypes.LogLevel.THREE);

                }
            });

            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();

                    showDeleteConfirm(serverId, templateId);
                }
            });


            // A background drawable together with outside-touchable and focusable lets a touch
            // outside the popup or the back key dismiss it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);

            return popupWindow;
        }

        /**
         * On yes, the stored template is flagged deleted and saved, then the list is reloaded from
         * the repository through the string-event path. Any failure to show the dialog is only
         * logged, and the builder is returned either way.
         */
        public AlertDialog.Builder showDeleteConfirm(Long serverId, long templateId) {

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(R.string.really_want_to_delete).setCancelable(false).setTitle(R.string.bobble).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichbutton) {

                    Template template = TemplateRepository.getTemplate(templateId);
                    template.setDeleted(true);
                    TemplateRepository.saveTemplate(template);
                    StoryFeedAdapter.this.onEventMainThread("stickerResourceUrlApiCallComplete");

                    AnalyticsTracker.getInstance().logEvent("Feed screen", "Choose option", "delete_editors_pick_" + serverId, "", (System.currentTimeMillis() / 1000L), AnimationTypes.LogLevel.TWO);
                }
            }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichbutton) {
                }
            });

            try {
                builder.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return builder;
        }


        /**
         * Background check for a story whose parts may be missing. The main image and each actor's
         * face are looked up on disk; any missing one with a URL is queued for download under the
         * story's local id. Only when the main image exists and every found face is present is the
         * story marked downloaded and rendered or shown under the same key scheme as custom
         * templates; otherwise the placeholder stays.
         */
        private void loadIncompleteTemplate(final int position, final Template template, final long autoRenderStartTime) {
            AppExecutors.getInstance().getExecutors().forCommonThreadTasks().submit(new Callable() {
                @Override
                public Object call() {

                    // The list and the index are checked again inside the task because the list
                    // may be replaced, cleared or nulled before the task runs.
                    if (ValueUtils.isNull(templates) || ValueUtils.isNull(template)) {
                        return null;
                    }
                    if (position < 0 || position >= templates.size()) {
                        return null;
                    }

                    if (ValueUtils.isNull(templates.get(position))) {
                        return null;
                    }
                    if (ValueUtils.isNull(templates.get(position).getTemplate())) {
                        return null;
                    }

                    new StringBuilder().append("story is incomplete").append(templates.get(position).getTemplate().getId());
                    boolean areAllImagesReady = true;
                    boolean isTemplateImagePresent = false;

                    if (template.getLocalImage() != null && FileUtils.fileExists(context, template.getLocalImage())) {
                        isTemplateImagePresent = true;
                    } else {
                        areAllImagesReady = false;
                        if (template.getImageUrl() != null) {
                            TemplateResourceDownloader.getInstance().requestDownload(template, template.getId());
                        }
                    }

                    List<TemplateActor> templateActors = templates.get(position).getTemplateActors();

                    // A story with no actors needs only its main image.
                    if (!templateActors.isEmpty()) {

                        for (TemplateActor templateActor : templateActors) {
                            if (templateActor != null && templateActor.getCharacterId() != null) {

                                // Each actor is resolved to its character and then to its face
                                // within this model's own lists; an actor, character or face that
                                // cannot be found is not counted as missing.
                                com.quadarix.bobbleapp.database.Character c = TemplateRepository.getInstance().findCharacter(templates.get(position).getCharacters(), templateActor.getCharacterId());

                                if (c != null && c.getFaceId() != null) {
                                    Face face = TemplateRepository.getInstance().findFace(templates.get(position).getFaces(), c.getFaceId());

                                    if (face != null && !FileUtils.fileExists(context, face.getLocalImage())) {
                                        areAllImagesReady = false;
                                        if (face.getImageUrl() != null) {
                                            TemplateResourceDownloader.getInstance().requestDownload(face, template.getId());
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (areAllImagesReady && isTemplateImagePresent) {
                        template.setDownloaded(true);

                        String cacheKey = "template";
                        // The same key scheme as custom templates, so both paths look up the same
                        // rendered file and memory cache entry.
                        cacheKey += +template.getId();

                        BobbleHead bobbleHead = HeadStore.INSTANCE.findHead(null, null);
                        if (bobbleHead != null) {
                            cacheKey += bobbleHead.getHeadId();
                        }
                        template.setCacheKey(cacheKey);

                        boolean inBitmapMemoryCache = Fresco.getImagePipeline().isInBitmapMemoryCache(ResourceUris.toFileOrResourceUri(context, storageDir + File.separator + cacheKey + ".png"));
                        String templatePath = storageDir + File.separator + cacheKey + ".png";
                        if (!inBitmapMemoryCache) {
                            boolean isTemplatePresent = FileUtils.fileExists(context, templatePath);
                            new StringBuilder().append("isTemplatePresent : ").append(isTemplatePresent).append(" doWorkForIncompleteTemplate template id : ").append(template.getId());
                            if (!isTemplatePresent) {
                                Pair<Bitmap, Long> resultPair = TemplateRepository.getInstance().buildTemplateBitmap(context, templates.get(position), false);
                                Bitmap imageBitmap = resultPair.first;

                                if (imageBitmap != null) {
                                    BitmapCache.getInstance().put(cacheKey, imageBitmap);

                                    Pair<Long, Long> autoRenderStats = null;
                                    // Render timing is passed on only when a start time was given
                                    // and the build reported a nonzero time.
                                    if (autoRenderStartTime != 0 && resultPair.second != null && resultPair.second != 0L) {
                                        autoRenderStats = new Pair<>(autoRenderStartTime, resultPair.second);
                                    }
                                    loadThumbnail(position,
                                            new WeakReference<>(thumbnail),
                                            new WeakReference<>(actionLayout),
                                            new WeakReference<>(progressLayout),
                                            ResourceUris.toFileOrResourceUri(context, templatePath), templatePath, autoRenderStats);

                                } else {
                                    template.setDownloaded(false);
                                }
                            } else {
                                loadThumbnail(position, new WeakReference<>(thumbnail),
                                        new WeakReference<>(actionLayout),
                                        new WeakReference<>(progressLayout),
                                        ResourceUris.toFileOrResourceUri(context, templatePath), templatePath, null);
                            }
                        } else {
                            loadThumbnail(position, new WeakReference<>(thumbnail),
                                    new WeakReference<>(actionLayout),
                                    new WeakReference<>(progressLayout),
                                    ResourceUris.toFileOrResourceUri(context, templatePath), templatePath, null);
                        }
                    }
                    return null;
                }
            });
        }

        /**
         * Posts to the UI thread a Fresco controller for the rendered file URI, applied only while
         * the thumbnail's tag still equals the position. Its listener marks the template loaded
         * once the image is set; on failure it decodes the rendered file, then the template's
         * local image, directly into the view. Timing is logged only when both values in the pair
         * are nonzero.
         */
        private void loadThumbnail(int position,
                                   WeakReference<SimpleDraweeView> innerThumbnail,
                                   WeakReference<LinearLayout> innerActionLayout,
                                   WeakReference<LinearLayout> innerProgressLayout,
                                   Uri uri,
                                   final String finalTemplatePath,
                                   Pair<Long, Long> timeNeededPair) {


            Callable c = new Callable() {
                @Override
                public Object call() {
                    try {
                        // The model is read again by index when the task runs, so it reflects the
                        // list at that moment.
                        TemplateResourceModel templateResourceModel = templates.get(position);

                        if (innerThumbnail != null && innerThumbnail.get() != null) {
                            if (position == (int) innerThumbnail.get().getTag()) {
                                BaseControllerListener controllerListener = new BaseControllerListener() {

                                    @Override
                                    public void onFailure(String id, Throwable throwable) {
                                        try {
                                            super.onFailure(id, throwable);

                                            new StringBuilder().append("onFailure: templateId ").append(templateResourceModel.getTemplate().getId());
                                            Bitmap b = BitmapEffects.loadBitmapFromPath(context, finalTemplatePath);
                                            if (b != null) {
                                                innerThumbnail.get().setImageBitmap(b);
                                                templateResourceModel.getTemplate().setLoaded(true);
                                            } else {
                                                b = BitmapEffects.loadBitmapFromPath(context, templateResourceModel.getTemplate().getLocalImage());
                                                if (b != null) {
                                                    innerThumbnail.get().setImageBitmap(b);
                                                    templateResourceModel.getTemplate().setLoaded(true);
                                                }
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                                        try {
                                            super.onFinalImageSet(id, imageInfo, animatable);
                                            templateResourceModel.getTemplate().setLoaded(true);

                                            new StringBuilder().append("onFinalImageSet: templateId ").append(templateResourceModel.getTemplate().getId());

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                };

                                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().
                                        setControllerListener(controllerListener).setUri(uri).build();

                                innerThumbnail.get().setController(controller);

                                if (timeNeededPair != null && timeNeededPair.first != null && timeNeededPair.first != 0L) {
                                    if (timeNeededPair.second != null && timeNeededPair.second != 0L) {
                                        long time = System.currentTimeMillis() - timeNeededPair.first;
                                        StoryRenderingTimeLogger.getInstance().addStoryRenderingTime(time, timeNeededPair.second);

                                    }
                                }
                                AnalyticsTracker.getInstance().trackStoryRender(templateResourceModel.getTemplate().getId());
                            }

                            // The actions appear and the progress hides as soon as the controller
                            // is set, without waiting for the image, and only while the action
                            // layout's tag still matches this position.
                            if (innerActionLayout != null && innerActionLayout.get() != null && position == (int) innerActionLayout.get().getTag()) {
                                innerActionLayout.get().setVisibility(View.VISIBLE);
                                innerProgressLayout.get().setVisibility(View.GONE);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            };

            // Bolts runs the callable on the UI thread executor, which the view calls above
            // require.
            Task.call(c, Task.UI_THREAD_EXECUTOR);
        }
    }

    /**
     * Card row at adapter row 0 whose text, colours and background all come from the remote login
     * prompt model.
     */
    public class LoginPromptHolder extends RecyclerView.ViewHolder {

        CardView loginCard;

        LoginPromptHolder(View itemView) {

            super(itemView);

            loginCard = (CardView) itemView;
        }

        /**
         * Logs the stories event right away, then opens the login screen tagged with the stories
         * prompt landing source; nothing happens once selfDestroy has cleared the context.
         */
        private void openCloudLogin(View view) {
            if (context == null) {
                return;
            }
            EventLogger.INSTANCE.logEventImmediately(
                    EventNames.AnalyticsEvent.app_home_stories.name(),
                    AppUtils.INSTANCE.getOrCreateSessionId()
            );

            Intent intent = new Intent(context, CloudLoginActivity.class);
            intent.putExtra("landingSource", "stories_prompt");
            context.startActivity(intent);
        }

        /**
         * The card shows only when the prompt is enabled and the model is valid; setting
         * loginPromptVisible lets trackStoriesImpression count the impression. A disabled prompt
         * clears that flag, while an invalid model only hides the card and leaves the flag as it
         * was.
         */
        private void bindLoginPrompt() {
            if (LoginPromptConfig.isLoginPromptEnabled()) {

                loginCard.setVisibility(View.VISIBLE);

                TextView loginButton = loginCard.findViewById(R.id.lp_sync_button);
                TextView description = loginCard.findViewById(R.id.lp_description);
                TextView titleText = loginCard.findViewById(R.id.lp_title);
                ImageView backgroundImage = loginCard.findViewById(R.id.lp_background_image);

                InAppLoginPromptModel model = LoginPromptConfig.getLoginPromptModel();

                if (model != null && context != null && model.isValid()) {

                    loginCard.setOnClickListener(this::openCloudLogin);
                    loginPromptModel = model;

                    description.setText(model.getDescription());
                    description.setText(model.getDescription());
                    GradientDrawable shape = new GradientDrawable();
                    // Color.parseColor accepts forms such as "#RRGGBB" and throws on a string it
                    // does not recognise, so every colour field in the model must use such a form.
                    shape.setColor(Color.parseColor(model.getActionButtonBackgroundColor()));
                    shape.setCornerRadius(8f);

                    loginButton.setText(model.getActionButtonText());
                    loginButton.setTextColor(Color.parseColor(model.getActionButtonTextColor()));
                    loginButton.setBackground(shape);

                    description.setTextColor(Color.parseColor(model.getDescriptionTextColor()));

                    titleText.setText(model.getTitleText());
                    titleText.setTextColor(Color.parseColor(model.getTitleTextColor()));

                    // Glide shows the bundled banner while the remote background loads and keeps
                    // it if the load fails.
                    Glide.with(context)
                            .load(model.getBackgroundImageURL())
                            .error(R.drawable.bobble_login_banner_sync_head)
                            .placeholder(R.drawable.bobble_login_banner_sync_head)
                            .into(backgroundImage);

                    loginPromptVisible = true;

                } else {

                    loginCard.setVisibility(View.GONE);
                }


            } else {
                loginPromptVisible = false;
                loginCard.setVisibility(View.GONE);
            }
        }
    }
}
