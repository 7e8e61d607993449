/*
 * Runs the splash screen's start-up work and decides which screen the view opens. onResume
 * captures the launch intent's data, records display size and launch counters, makes storage
 * folders, starts background setup, a Branch referral session and a Play install-referrer
 * connection. start() and handleDeepLink() then choose the next screen. Reward counts and
 * character-share values from the Branch callback are kept in fields, and routeDefault passes them
 * to openShareScreen, so only routing that runs after the callback carries them. The view is
 * reached through getView() cast to SplashView, so routing and migration steps need a view
 * attached.
 */
package app.splash;

import app.prefs.AppStorage;
import app.prefs.AppUsageStore;
import app.prefs.BobblePreferences;
import app.prefs.CampaignPrefs;
import app.prefs.CharacterStore;
import app.prefs.ScreenMetricsStore;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import app.contacts.ReferralProgressManager;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.Calendar;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import app.startup.AppBootstrap;

import app.network.ApiClient;

import app.util.AppVersionUtils;
import app.util.CrashReporter;
import app.util.FileUtils;
import app.util.FcmNotifier;
import app.util.AppUpgrader;
import app.util.Logger;
import app.util.Utils2;
import app.util.AnimationPackCleaner;
import app.util.ValueUtils;
import app.util.ImageSaver;
import app.util.NetworkMonitor;
import app.util.TrackerInitializer;
import app.util.ContactPermissions;
import app.util.WorkScheduler;

import app.threads.AppExecutors;

import app.repository.AnimationPackRepository;

import app.heads2.HeadStore;

import app.events.CharacterShareEvent;

import app.mvp.BasePresenter;

import bolts.Task;

public class SplashPresenter<V extends SplashView> extends BasePresenter<V> implements SplashPresenterContract<V> {
    private final boolean enabled = true;
    /**
     * The launch intent's data, taken in onResume; while null, handleDeepLink falls through to
     * routeDefault.
     */
    private Uri deepLinkUri = null;
    /**
     * Set through setPendingTarget; on routeDefault's connected path, any non-null value opens the
     * selfie screen instead of the share screen.
     */
    private String pendingTarget;
    /**
     * Counts returned by ReferralProgressManager in the Branch callback; they stay 0 until a
     * non-empty referral arrives and are forwarded to openShareScreen.
     */
    private long rewardPacks = 0;
    private long rewardTemplates = 0;
    private long rewardAnimations = 0;
    /**
     * Preferences taken once from the application in the constructor and shared by the steps
     * below, including the two listeners.
     */
    private BobblePreferences prefs;
    /**
     * Kept in a field so the listener can read the referrer from it, the disconnect handler can
     * reconnect it, and a later startReferrerConnection or onDetach can end it.
     */
    private InstallReferrerClient referrerClient;
    /**
     * Empty until a Branch link supplies them; the share event is posted only once both are
     * non-blank.
     */
    private String characterShareKey = "";
    private String characterShareId = "";

    public SplashPresenter() {
        this.prefs = BobbleApp.getInstance().getAppSettings();
    }

    /**
     * Returns at once when invites are off. Zeroes the referral progress counts and turns
     * notifying on before initSession, so each session starts from clean counts. The session uses
     * deepLinkUri, so this must run after onResume has read the intent.
     */
    private void initBranchSession(Activity activity) {
        if (!Utils2.isInviteEnabled())
            return;

        Branch.getAutoInstance(BobbleApp.getInstance().getApplicationContext());
        ReferralProgressManager.getInstance().setRemainingCount(0);
        ReferralProgressManager.getInstance().setTotalCount(0);
        ReferralProgressManager.getInstance().setNotifyEnabled(true);
        Branch.getAutoInstance(BobbleApp.getInstance().getApplicationContext()).initSession(branchCallback, this.deepLinkUri, activity);
    }
    /**
     * Handles Branch's result on success only. Keys are found by substring tests on the JSON text
     * rather than by has(), so a key name appearing anywhere in the text counts; getString then
     * throws if the key is not top-level, and the catch skips every remaining step.
     */
    private Branch.BranchReferralInitListener branchCallback = new Branch.BranchReferralInitListener() {
        @Override
        public void onInitFinished(JSONObject referringParams, BranchError error) {
            if (error == null) {
                try {
                    Logger.debug("BranchTesting", "referral " + referringParams.toString());
                    // The text "{}" means Branch returned no referral data, so nothing is stored
                    // or fetched.
                    if (!referringParams.toString().equals("{}")) {

                        // Without any of the three download keys, the progress counts are zeroed
                        // again before the download calls below.
                        if (!referringParams.toString().contains("downloadPacks") && !referringParams.toString().contains("downloadTemplates") && !referringParams.toString().contains("downloadAnimationPacks")) {
                            ReferralProgressManager.getInstance().setRemainingCount(0);
                            ReferralProgressManager.getInstance().setTotalCount(0);
                        }
                        // Each call's result becomes a reward count later shown through
                        // openShareScreen.
                        rewardPacks = ReferralProgressManager.getInstance().downloadStickerPacks(referringParams);
                        rewardTemplates = ReferralProgressManager.getInstance().downloadAnimationPacks(referringParams, true);
                        rewardAnimations = ReferralProgressManager.getInstance().downloadStories(referringParams,true);

                        if (referringParams.toString().contains("characterShareKey")) {
                            characterShareKey = referringParams.getString("characterShareKey");
                        }
                        if (referringParams.toString().contains("characterShareId")) {
                            characterShareId = referringParams.getString("characterShareId");
                        }
                        // The share event needs both values; one alone is kept in its field but
                        // not posted.
                        if (ValueUtils.isNotBlank(characterShareId) && ValueUtils.isNotBlank(characterShareKey)) {
                            EventBus.getDefault().post(new CharacterShareEvent(characterShareId, characterShareKey));
                        }

                        boolean isNewCampaign = false;
                        CampaignPrefs campaignPrefs = CampaignPrefs.getInstance();
                        // A campaign counts as new when its name differs, ignoring case, from the
                        // stored one; stored "Summer" and incoming "summer" is not new, while
                        // "Winter" is.
                        if (referringParams.toString().contains("utmCampaign")) {
                            isNewCampaign = !referringParams.getString("utmCampaign").equalsIgnoreCase(campaignPrefs.getUtmCampaign());
                            campaignPrefs.setUtmCampaign(referringParams.getString("utmCampaign"));
                            campaignPrefs.setLastUtmCampaign(referringParams.getString("utmCampaign"));
                        }
                        if (referringParams.toString().contains("utmMedium")) {
                            campaignPrefs.setUtmMedium(referringParams.getString("utmMedium"));
                        }
                        if (referringParams.toString().contains("utmSource")) {
                            campaignPrefs.setUtmSource(referringParams.getString("utmSource"));
                        }
                        if (referringParams.toString().contains("utmTerm")) {
                            campaignPrefs.setUtmTerm(referringParams.getString("utmTerm"));
                        }
                        if (referringParams.toString().contains("utmContent")) {
                            campaignPrefs.setUtmContent(referringParams.getString("utmContent"));
                        }
                        // Marks the Branch referral as handled before the campaign values are
                        // saved.
                        prefs.branchReferralPending().set(false);
                        campaignPrefs.save();
                        // Registration is repeated in the background only when a stored campaign
                        // exists after saving.
                        if (ValueUtils.isNotBlank(campaignPrefs.getStoredCampaign())) {
                            ApiClient.registerUserInBackground(BobbleApp.getInstance().getApplicationContext(), true, null, true);
                        }

                        // Config and intent data are refetched only for a new campaign or an
                        // install-source mismatch; otherwise these fetches are skipped on this
                        // path.
                        if (isNewCampaign || Utils2.isInstallSourceMismatch()) {
                            ApiClient.fetchUserConfig(BobbleApp.getInstance().getApplicationContext(), true, true);
                            ApiClient.fetchIntentDefinitions(true);
                            ApiClient.fetchIntentSettings(true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Logger.debug("BranchTesting", "referral " + error.getMessage());
            }
        }
    };

    /**
     * Reads the default display's size in pixels; the screen and display height and width are both
     * set from the same getSize values, while the full DisplayMetrics go to AppVersionUtils
     * separately.
     */
    private void updateScreenMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);

        ScreenMetricsStore.getInstance().setScreenHeight(size.y);
        ScreenMetricsStore.getInstance().setScreenWidth(size.x);
        ScreenMetricsStore.getInstance().setDisplayHeight(size.y);
        ScreenMetricsStore.getInstance().setDisplayWidth(size.x);
        ScreenMetricsStore.getInstance().save();

        AppVersionUtils.saveDisplayMetrics(BobbleApp.getInstance().getApplicationContext(), metrics);
    }

    /**
     * Ends any earlier client before building a new one, so repeated onResume calls leave a single
     * open connection; failures are printed and ignored.
     */
    private void startReferrerConnection(Activity activity) {
        try {
            if (referrerClient != null) {
                referrerClient.endConnection();
            }
            referrerClient = InstallReferrerClient.newBuilder(activity).build();
            referrerClient.startConnection(installReferrerListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private InstallReferrerStateListener installReferrerListener = new InstallReferrerStateListener() {
        @Override
        public void onInstallReferrerSetupFinished(int responseCode) {
            // 0 is the install-referrer OK response; any other code leaves the referrer unrecorded
            // and the connection open.
            if (responseCode == 0) {
                try {
                    String referrer = referrerClient.getInstallReferrer().getInstallReferrer();
                    BobblePreferences bobblePrefs = BobbleApp.getInstance().getAppSettings();

                    try {
                        Logger.debug("SplashPresenter", "referrer received : " + referrer);
                        // The referrer is URL-decoded before storing, e.g. "utm_source%3Dx"
                        // becomes "utm_source=x", and the UTM params are parsed from that decoded
                        // value.
                        bobblePrefs.installReferrer().set(URLDecoder.decode(referrer, "UTF-8"));
                        Utils2.saveUtmParams(bobblePrefs.installReferrer().get());
                        // A nonzero registration state sends registerUser with the new referrer;
                        // state 0 is handled by checkPendingReferrer instead.
                        if (bobblePrefs.registrationState().get() != 0) {
                            ApiClient.registerUser(BobbleApp.getInstance().getApplicationContext(), false, null, true, true);
                        }
                    } catch (Exception e) {
                        // Fall back to the raw referrer when it cannot be decoded
                        bobblePrefs.installReferrer().set(referrer);
                        Utils2.saveUtmParams(referrer);
                        if (bobblePrefs.registrationState().get() != 0) {
                            ApiClient.registerUser(BobbleApp.getInstance().getApplicationContext(), false, null, true, true);
                        }
                        Utils2.logError("SplashPresenter", e);
                    }

                    new StringBuilder().append("onInstallReferrerSetupFinished: ").append(referrer);
                    // Closes the connection once the referrer has been read and stored.
                    referrerClient.endConnection();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onInstallReferrerServiceDisconnected() {
            try {
                // Reconnects with the same listener after the service drops, so the referrer is
                // still read once setup finishes again.
                referrerClient.startConnection(installReferrerListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Runs on a worker thread through runBackgroundInit and returns null only so the lambda fits
     * submit's Callable form. A failure in any step skips the steps after it and is logged.
     */
    private Object initAppComponents() {
        try {
            Context ctx = BobbleApp.getInstance().getApplicationContext();
            AppBootstrap.init(ctx);
            CrashReporter.init(ctx);
            AnimationPackCleaner.clean(ctx);
            TrackerInitializer.init(ctx);
            // Translated info is fetched only with contact permission granted and a non-blank
            // advertising id.
            if (ContactPermissions.isGranted(ctx)) {
                String advertisingId = prefs.advertisingId().get();
                if (ValueUtils.isNotBlank(advertisingId)) {
                    ApiClient.fetchTranslatedInfo(ctx, advertisingId, "", true, AnimationPackRepository.getInstance(), null);
                }
            }

            if (Utils2.isCrashlyticsEnabled(BobbleApp.getInstance())) {
                Utils2.reportCrashlyticsKeys(ctx);
            }
        } catch (Exception e) {
            Utils2.logError("SplashPresenter", e);
        }
        return null;
    }

    private void launchHome() {
        // Suggestions are fetched only when at least one head exists and suggestions are enabled.
        if (HeadStore.INSTANCE.getTotalHeadCount() > 0 && prefs.suggestionsEnabled().get().booleanValue()) {
            ApiClient.fetchConnectionCharacterSuggestions(null);
            ApiClient.fetchInviteFriendSuggestions(null);
        }

        // Flash heads are requested only while they are not yet fetched and onboarding is not
        // done; on a fresh install both are false, so this is true.
        boolean fetchFlashHeads = !prefs.flashHeadsFetched().get().booleanValue() && !prefs.onboardingCompleted().get().booleanValue();
        ApiClient.fetchUserConfig(BobbleApp.getInstance().getApplicationContext(), fetchFlashHeads, true);
    }

    /**
     * Picks a target by case-sensitive substring tests, first match wins, so order matters.
     * "stickerPackDetail" also contains "stickerPack" and "storyEdit" contains "story", so those
     * two shorter tests exclude the longer names. Because of case, "keyboardSettings" does not
     * match "settings" and "gifStore" does not match "store".
     */
    private void routeDeepLink(String link) {
        boolean isSelfieDeepLink = link.contains("selfieActivity");
        boolean isStickerDeepLink = link.contains("stickerActivity");
        boolean isWebViewDeepLink = link.contains("webview");
        boolean isStickerPackDeepLink = link.contains("stickerPack") && !link.contains("stickerPackDetail");
        boolean isStoryDeepLink = link.contains("story") && !link.contains("storyEdit");
        boolean isStickerPackDetailDeepLink = link.contains("stickerPackDetail");
        boolean isStoryEditDeepLink = link.contains("storyEdit");
        boolean isStoreDeepLink = link.contains("store");
        boolean isSettingsDeepLink = link.contains("settings");
        boolean isKeyboardTutorialDeepLink = link.contains("keyboardTutorial");
        boolean isCloudSyncDeepLink = link.contains("cloudSync");
        boolean isEnableKeyboardDeepLink = link.contains("enableKeyboard");
        boolean isKeyboardLanguageDeepLink = link.contains("keyboardLanguages");
        boolean isSocialLoginDeepLink = link.contains("socialLogin");
        boolean isGifStoreDeepLink = link.contains("gifStore");
        boolean isKeyboardSettingsDeepLink = link.contains("keyboardSettings");

        if (isSelfieDeepLink) {
            ((SplashView) getView()).openSelfie();
        } else if (isStickerDeepLink) {
            ((SplashView) getView()).openScreen("sticker", 0);
        } else if (isWebViewDeepLink) {
            ((SplashView) getView()).openWebView(link);
        } else if (isStickerPackDeepLink) {
            // The id is parsed from the text after the key word and passed as the screen's id; the
            // plain targets pass 0.
            long packId = Utils2.parseSuffixLong(link, "stickerPack");
            ((SplashView) getView()).openScreen("sticker", packId);
        } else if (isStoryDeepLink) {
            long templateId = Utils2.parseSuffixLong(link, "story");
            ((SplashView) getView()).openScreen("story", templateId);
        } else if (isStickerPackDetailDeepLink) {
            long packId = Utils2.parseSuffixLong(link, "stickerPackDetail");
            ((SplashView) getView()).openScreen("sticker_pack_detail", packId);
        } else if (isStoryEditDeepLink) {
            long templateId = Utils2.parseSuffixLong(link, "storyEdit");
            ((SplashView) getView()).openScreen("story_edit", templateId);
        } else if (isStoreDeepLink) {
            ((SplashView) getView()).openScreen("store", 0);
        } else if (isSettingsDeepLink) {
            ((SplashView) getView()).openScreen("settings", 0);
        } else if (isKeyboardTutorialDeepLink) {
            ((SplashView) getView()).openScreen("keyboard_tutorial", 0);
        } else if (isCloudSyncDeepLink) {
            ((SplashView) getView()).openScreen("cloud_sync", 0);
        } else if (isEnableKeyboardDeepLink) {
            ((SplashView) getView()).openScreen("enable_keyboard", 0);
        } else if (isKeyboardLanguageDeepLink) {
            ((SplashView) getView()).openScreen("keyboard_languages", 0);
        } else if (isSocialLoginDeepLink) {
            ((SplashView) getView()).openScreen("social_login", 0);
        } else if (isGifStoreDeepLink) {
            ((SplashView) getView()).openScreen("gif_store", 0);
        } else if (isKeyboardSettingsDeepLink) {
            ((SplashView) getView()).openScreen("keyboard_settings", 0);
        } else {
            // A link with no known key word falls back to the normal start-up route.
            routeDefault();
        }
    }

    /**
     * Priority: unfinished onboarding, then a pending character, then network available or offline
     * allowed, otherwise the no-network screen.
     */
    private void routeDefault() {
        if (!prefs.onboardingCompleted().get().booleanValue()) {
            ((SplashView) getView()).showOnboarding();
        } else if (CharacterStore.getInstance().hasPendingCharacter()) {
            ((SplashView) getView()).openShareScreen(rewardPacks,rewardTemplates,rewardAnimations, characterShareKey, characterShareId);
        } else if ((prefs.offlineModeAllowed().get().booleanValue() || NetworkMonitor.isConnected(BobbleApp.getInstance().getApplicationContext()))) {
            // With network, a pending target from setPendingTarget wins over the share screen.
            if (pendingTarget == null) {
                ((SplashView) getView()).openShareScreen(rewardPacks,rewardTemplates,rewardAnimations, characterShareKey, characterShareId);
            } else {
                ((SplashView) getView()).openSelfie();
            }
        } else {
            ((SplashView) getView()).showNoNetwork();
        }
    }

    /**
     * Moves initAppComponents to a shared worker thread so onResume does not wait for it.
     */
    private void runBackgroundInit() {
        AppExecutors.getInstance().getExecutors().forCommonThreadTasks().submit(() ->initAppComponents());
    }

    /**
     * Each migration runs only when its flag calls for it; both read the view's context, so a view
     * must be attached.
     */
    private void initSyncOptions() {
        if (ValueUtils.negate(prefs.legacyDataMigrated().get())) {
            AppUpgrader.migrateLegacyData(((SplashView) getView()).getContext().getApplicationContext());
        }
        if (ValueUtils.identity(prefs.settingsMigrationPending().get())) {
            AppUpgrader.migrateThemes(((SplashView)getView()).getContext(), prefs);
        }
    }

    /**
     * Only an unregistered user (state 0) is registered here; the advertising id lookup runs on a
     * worker thread and registration is skipped when it yields null.
     */
    private void checkPendingReferrer() {
        if (prefs.registrationState().get() == 0) {
            AppExecutors.getInstance().getExecutors().forCommonThreadTasks().submit(new Callable<Object>() {
                @Override
                public Object call() {
                    String advertisingId = Utils2.getAdvertisingId(prefs);
                    if (ValueUtils.isNotNull(advertisingId)) {
                        ApiClient.registerUserInBackground(BobbleApp.getInstance().getApplicationContext(), false, advertisingId, true);
                    }
                    return null;
                }
            });
        }
    }

    /**
     * Removes the notification posted under id 1020, if shown; a missing service or any failure is
     * ignored.
     */
    private void cancelNotification() {
        try {
            NotificationManager notificationManager = (NotificationManager) ((SplashView)getView()).getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancel(1020);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stores the time 24 hours from now in milliseconds; at noon, the next prompt time is noon the
     * following day.
     */
    private void saveNextPromptTime() {
        Calendar cal = Calendar.getInstance();
        int promptInterval = 24;
        cal.add(Calendar.HOUR, promptInterval);
        long nextPromptTime = cal.getTimeInMillis();
        prefs.nextPromptTime().set(nextPromptTime);
    }

    /**
     * Creates the keyboard folder under the image root and records it as both keyboard
     * directories, adds a .nomedia file so media scanners skip it, then creates a pictures
     * subfolder named by a string resource. Results of mkdirs and createNewFile are not checked,
     * so existing folders and files are accepted.
     */
    private void createDirectories() {
        File parentStorageDir = ImageSaver.getImageRoot();

        String keyboardDirPath = parentStorageDir.getAbsolutePath() + File.separator + "kb_malayalam";
        File malayalamKeyboardDir = new File(keyboardDirPath);
        malayalamKeyboardDir.mkdirs();
        AppStorage.getInstance().setKeyboardDirectory(malayalamKeyboardDir.getAbsolutePath());
        AppStorage.getInstance().setKeyboardResourceDirectory(malayalamKeyboardDir.getAbsolutePath());

        File malNoMedia = new File(parentStorageDir.getAbsolutePath() + File.separator + "kb_malayalam" + File.separator + ".nomedia");
        try {
            malNoMedia.createNewFile();
        } catch (IOException e) {
            Utils2.logError("SplashPresenter", e);
        }

        // Needs an attached view, since the folder name comes from the view's resources.
        File savedImagesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), ((SplashView) getView()).getContext().getResources().getString(R.string.bobble));
        savedImagesDir.mkdirs();
        AppStorage.getInstance().setPicturesDirectory(savedImagesDir.getAbsolutePath());
        AppStorage.getInstance().save();

    }

    /**
     * Checks appLaunchCount for 0, so it must stay before onResume raises that count; the folder
     * is made on an io thread without waiting for it.
     */
    private void prepareAnimations() {
        // Only on the very first launch
        if (prefs.appLaunchCount().get() == 0) {
            Completable.fromAction(() -> {
                        createAnimationDirectory();
                    })
                    .subscribeOn(Schedulers.io())
                    .subscribe();
        }
    }

    @Override
    public void start() {
        // Login takes priority; otherwise the feature check decides between a delayed and an
        // immediate home screen.
        if (prefs.loginRequired().get().booleanValue()) {
            ((SplashView)getView()).openLogin();
        }else if (Utils2.isFeatureAvailable()) {
            // Open home after a 3 second delay
            Observable.just(1).delay(3, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new DisposableObserver<Integer>() {
                @Override
                public void onNext(Integer t) {
                    // The view may detach during the delay, so it is checked before opening home.
                    if (SplashPresenter.this.getView() != null)
                        ((SplashView)SplashPresenter.this.getView()).openHome();
                }
                @Override
                public void onError(Throwable e) { }
                @Override
                public void onComplete() { }
            });
        } else {
            ((SplashView)getView()).openHome();
        }
    }


    /**
     * All steps share one try, so an exception in any step skips the rest, including the Branch
     * session and referrer connection. deepLinkUri is read first because initBranchSession and
     * handleDeepLink use it.
     */
    @Override
    public void onResume(Activity activity) {
        try {
            deepLinkUri = activity.getIntent().getData();
            Utils2.cleanupStorage();
            cancelNotification();
            updateScreenMetrics(activity);
            prepareAnimations();
            // Incremented after prepareAnimations, which looks for the first launch.
            prefs.appLaunchCount().set(prefs.appLaunchCount().get() + 1);
            prefs.resumedFromBackground().set(false);
            prefs.sessionTracked().set(false);
            createDirectories();
            runBackgroundInit();
            WorkScheduler.enqueueAll();
            BobbleApp.getInstance().setResumed(false);
            initBranchSession(activity);
            checkPendingReferrer();
            initSyncOptions();
            saveNextPromptTime();
            launchHome();
            CrashReporter.onAppOpen(BobbleApp.getInstance().getApplicationContext());
            startReferrerConnection(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void checkAppUpdate() {
        try {
            // Syncs only with a connection and a recorded last update time other than 0.
            if ((NetworkMonitor.isWifiConnected(((SplashView)getView()).getContext()) || NetworkMonitor.isConnected(((SplashView)getView()).getContext())) && AppUsageStore.getInstance().getLastUpdateTime()!=0)  {
                ApiClient.syncStoreGcm(((SplashView)getView()).getContext());
            }
        }catch (Exception e){
            e.printStackTrace();
            Utils2.logError("SplashPresenter", e);
        }
    }

    @Override
    public void onDetach() {
        // Ends the referrer connection so it does not outlive the view.
        super.onDetach();

        if (referrerClient!=null) {
            referrerClient.endConnection();
        }

        clearState();
    }

    /**
     * Static because it touches only AppStorage; the path is resolved inside app storage as
     * resources/bobbleAnimations.
     */
    private static void createAnimationDirectory() {
        FileUtils.ensureDirectory(AppStorage.getInstance().resolvePath(File.separator + "resources" + File.separator + "bobbleAnimations"));
    }

    private void clearState() {
    }

    @Override
    public void onAttach(V view) {
        super.onAttach(view);
    }

    @Override
    public void onRetry() {
        ((SplashView)getView()).openLogin();
    }

    /**
     * Routing is posted to the UI thread through a Bolts Task because it calls the view; it uses
     * the deepLinkUri captured by the latest onResume.
     */
    @Override
    public void handleDeepLink() {
        Task.call(new Callable<Object>() {
            @Override
            public Object call() {
                if (deepLinkUri != null) {
                    String link = deepLinkUri.toString();
                    if (ValueUtils.isNotBlank(link)) {
                        routeDeepLink(link);
                    }
                } else {
                    routeDefault();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void setPendingTarget(String targetScreen) {
        // Read later by routeDefault when choosing between the selfie and share screens.
        pendingTarget = targetScreen;
    }
}
