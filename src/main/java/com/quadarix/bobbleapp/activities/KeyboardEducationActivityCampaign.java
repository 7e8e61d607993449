/*
 * Walks the user through enabling and then selecting the app's keyboard, with a three-page
 * auto-scrolling tutorial, optional campaign branding and a friend-suggestion banner. The enable
 * button, retry button and onResume all check two things: whether the service is in the enabled
 * input-method list and whether it is the selected keyboard. Step one opens system input settings
 * and polls every 100 ms through keyboardEnabledChecker. Step two opens the input-method picker
 * and polls every 300 ms through keyboardSelectedChecker. Once both hold, navigateNext routes
 * onward. A background Timer posts autoScrollRunnable to autoScrollHandler, so setupPagerAdapter,
 * which creates both, must run before the first tick; connection results arrive over EventBus only
 * between onStart and onStop.
 */
package com.quadarix.bobbleapp.activities;

import app.prefs.BobblePreferences;

import app.contacts.AnalyticsTracker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.heads2.HeadStore;

import app.analytics2.CampaignAnalytics;

import app.network.ApiClient;

import app.util.AnimationTypes;
import app.util.ContactPermissions;
import app.util.CrashReporter;
import app.util.Logger;
import app.util.NetworkMonitor;
import app.util.UtmParams;
import app.util.Utils2;
import app.util.ValueUtils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.androidnetworking.widget.ANImageView;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.activities.others.KeyBoardBottomEducationActivity;
import com.quadarix.bobbleapp.custom.AutoResizeTextView;
import com.quadarix.bobbleapp.custom.infiniteviewpager.InfiniteViewPager;
import com.quadarix.bobbleapp.model.Connection;
import com.quadarix.bobbleapp.model.ConnectionsResponse;
import com.quadarix.bobbleapp.services.BobbleInputService;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * State lives in fields shared between the lifecycle callbacks and the polling Runnables. Every
 * Handler here is built with the no-argument constructor from a main-thread callback, so each
 * posted Runnable runs on the UI thread.
 */
public class KeyboardEducationActivityCampaign extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Fully qualified service class name. It is compared case-insensitively with
     * InputMethodInfo.getServiceName() to find this app's keyboard among the enabled input
     * methods.
     */
    private final String serviceClassName = BobbleInputService.class.getName();

    private Button enableKeyboardButton;
    private View securityPopup;
    /**
     * A java.util.Timer runs its task on its own thread, and a cancelled Timer cannot be scheduled
     * again, so startAutoScrollTimer replaces it with a new instance each time.
     */
    private Timer autoScrollTimer;
    private Button retryButton;
    private InfiniteViewPager viewPager;
    private CirclePageIndicator pageIndicator;
    private Runnable keyboardEnabledChecker;
    private Runnable keyboardSelectedChecker;
    private BobblePreferences prefs;
    /**
     * Separate handlers for the two pollers, so each flow's callbacks can be removed on its own:
     * keyboardEnabledHandler for step one and keyboardCheckHandler for step two.
     */
    private Handler keyboardEnabledHandler;
    private Handler keyboardCheckHandler;
    /**
     * Built in onResume when the keyboard is enabled but not selected. It restarts itself every
     * 100 ms until the window has focus and then opens the picker; onPause cancels it.
     */
    private CountDownTimer focusCheckTimer = null;
    private Context context;
    /**
     * Set by the enable button, so onResume shows the retry popup only after the user has been
     * sent to settings at least once and came back without enabling.
     */
    private boolean retryRequested = false;
    /**
     * Index of the tutorial page the auto-scroll moves to next, kept in 0..2 by
     * autoScrollRunnable.
     */
    private int slideIndex = 0;
    private Handler autoScrollHandler;
    private TextView campaignTextView;
    private ImageView campaignImageView;
    private Runnable autoScrollRunnable;
    private RelativeLayout campaignContainer;
    /**
     * First auto-advance comes 500 ms after the timer starts, then one every 3000 ms.
     */
    final long timerInitialDelay = 500;
    final long timerPeriod = 3000;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // onResume also calls startAutoScrollTimer. Each call cancels the previous Timer, so only
        // one timer ticks at a time.
        startAutoScrollTimer();
    }

    private void startAutoScrollTimer() {
        if (autoScrollTimer != null) {
            autoScrollTimer.cancel();
        }
        autoScrollTimer = new Timer();
        autoScrollTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (viewPager != null) {
                    // Reads the current item on each tick, so a manual swipe is respected. For
                    // example, if the user swiped to page 1, the runnable increments slideIndex
                    // and the next page shown is 2, not the page the timer last set.
                    slideIndex = viewPager.getCurrentItem();
                    // This task runs on the Timer thread, so the ViewPager is only touched inside
                    // the Runnable posted to the main-thread handler.
                    autoScrollHandler.post(autoScrollRunnable);
                }
            }
        }, timerInitialDelay, timerPeriod);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // keyboardEducationActive is cleared on every exit path: back, skip and onDestroy.
        prefs.keyboardEducationActive().set(false);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keyboard_education_activity_campaign);
        context = this;
        prefs = BobbleApp.getInstance().getAppSettings();

        enableKeyboardButton = findViewById(R.id.enableKBButton);
        securityPopup = findViewById(R.id.keyboard_enable_security_popup);
        retryButton = findViewById(R.id.retry_keyboard);
        Button skipButton = findViewById(R.id.skip);
        pageIndicator = findViewById(R.id.indicatorEnableKeyboard);
        campaignContainer = findViewById(R.id.rl_campaignContainer);
        campaignTextView = findViewById(R.id.tv_campaign);
        campaignImageView = findViewById(R.id.iv_campaign);
        viewPager = findViewById(R.id.pagerEnableKeyboard);

        keyboardCheckHandler = new Handler();
        keyboardEnabledHandler = new Handler();

        // INVISIBLE rather than GONE keeps the skip button's space in the layout, so the other
        // views do not shift when it is hidden.
        if (prefs.showSkipButton().get()) {
            skipButton.setVisibility(View.VISIBLE);
        } else {
            skipButton.setVisibility(View.INVISIBLE);
        }

        viewPager.setBackgroundColor(Color.parseColor("#ffffff"));
        ((FrameLayout) securityPopup.getParent()).setBackgroundColor(Color.parseColor("#ffffff"));

        // The indicator stays hidden even though setupPagerAdapter binds it to the pager and uses
        // it to relay page-change events.
        pageIndicator.setVisibility(View.INVISIBLE);

        // Picks the campaign branding. If a non-empty image path points to an existing file, the
        // image is shown; otherwise any stale path is cleared and the campaign text is tried. If
        // the text is also empty, the text view and the whole container are hidden. For example, a
        // path set but the file deleted, with text "<b>Hi</b>", clears the path and shows "Hi"
        // rendered in bold.
        if (!prefs.campaignImagePath().get().isEmpty()) {
            final File enableKeyboardImage = new File(prefs.campaignImagePath().get());
            if (enableKeyboardImage.exists()) {
                Bitmap campaignBitmap = BitmapFactory.decodeFile(enableKeyboardImage.getAbsolutePath());
                campaignImageView.setImageBitmap(campaignBitmap);
                // The analytics call records the branding type "image" with the file path and an
                // empty text argument.
                CampaignAnalytics.logCampaignBrandingShown("image", prefs.campaignImagePath().get(), "", UtmParams.getUtmCampaign());

            } else {
                // Clearing the stale path means later launches skip the file check and go straight
                // to the text branch.
                prefs.campaignImagePath().set("");
                if (prefs.campaignText().get().isEmpty()) {
                    campaignTextView.setVisibility(View.GONE);
                    campaignContainer.setVisibility(View.GONE);
                } else {
                    campaignTextView.setVisibility(View.VISIBLE);
                    // Html.fromHtml with FROM_HTML_MODE_COMPACT exists only from API 24 (N); older
                    // devices use the one-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        campaignTextView.setText(Html.fromHtml(prefs.campaignText().get(), Html.FROM_HTML_MODE_COMPACT));
                    else
                        campaignTextView.setText(Html.fromHtml(prefs.campaignText().get()));
                    CampaignAnalytics.logCampaignBrandingShown("text", "", prefs.campaignText().get(), UtmParams.getUtmCampaign());
                }
            }
        } else {
            if (prefs.campaignText().get().isEmpty()) {
                campaignTextView.setVisibility(View.GONE);
                campaignContainer.setVisibility(View.GONE);
            } else {
                campaignTextView.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    campaignTextView.setText(Html.fromHtml(prefs.campaignText().get(), Html.FROM_HTML_MODE_COMPACT));
                else
                    campaignTextView.setText(Html.fromHtml(prefs.campaignText().get()));
                CampaignAnalytics.logCampaignBrandingShown("text", "", prefs.campaignText().get(), UtmParams.getUtmCampaign());
            }
        }


        // Polls until the keyboard is selected as the current input method.
        keyboardSelectedChecker = new Runnable() {
            @Override
            public void run() {
                // enabled is set only after navigateNext returns. If isKeyboardSelected throws,
                // the finally block still reposts the check after 300 ms and then the exception
                // propagates.
                boolean enabled = false;
                try {
                    if (NetworkMonitor.isKeyboardSelected(context)) {
                        navigateNext();
                        enabled = true;
                    }
                } finally {
                    if (!enabled) {
                        keyboardCheckHandler.postDelayed(this, 300);
                    } else {
                        AnalyticsTracker.getInstance().logEvent("keyboard education", "Keyboard Selected", "keyboard_selected", "", System.currentTimeMillis() / 1000, AnimationTypes.LogLevel.THREE);
                        // Removing the callbacks also drops any duplicate pending copy, for
                        // example one posted both by onResume and by startStepTwo.
                        keyboardCheckHandler.removeCallbacks(keyboardSelectedChecker);
                    }
                    CrashReporter.refresh(getApplicationContext());
                }
            }
        };

        // Polls until the keyboard appears in the list of enabled input methods.
        keyboardEnabledChecker = new Runnable() {
            @Override
            public void run() {
                boolean enabled = false;
                try {
                    // The loop does not stop at the first match; any entry whose service name
                    // matches sets the flag.
                    for (InputMethodInfo inputMethodInfo : getEnabledInputMethods()) {
                        if (inputMethodInfo.getServiceName().equalsIgnoreCase(serviceClassName)) {
                            enabled = true;
                        }
                    }

                } finally {
                    if (!enabled) {
                        // Reposts every 100 ms with no limit. onPause and onStop leave this poller
                        // running, so it keeps checking while the system settings screen is in
                        // front; only success or onDestroy stops it.
                        keyboardEnabledHandler.postDelayed(this, 100);
                    } else {
                        keyboardEnabledHandler.removeCallbacks(keyboardEnabledChecker);
                        // finish() only schedules destruction, so the lines after it still run and
                        // hand off to NetworkMonitor.onKeyboardEnabled and analytics.
                        finish();
                        NetworkMonitor.onKeyboardEnabled(context);
                        AnalyticsTracker.getInstance().logEvent("keyboard education", "Keyboard Enabled", "keyboard_enabled", "", System.currentTimeMillis() / 1000, AnimationTypes.LogLevel.THREE);
                    }
                    CrashReporter.refresh(getApplicationContext());
                }
            }
        };

        enableKeyboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recorded before any check, so even a tap that leads straight to step two or
                // navigateNext counts as a retry request for onResume.
                retryRequested = true;
                boolean keyboardEnabled = false;
                for (InputMethodInfo inputMethodInfo : getEnabledInputMethods()) {
                    if (inputMethodInfo.getServiceName().equalsIgnoreCase(serviceClassName)) {
                        keyboardEnabled = true;
                    }
                }
                boolean keyboardSelected = NetworkMonitor.isKeyboardSelected(context);
                // Three-way decision, also used by the retry button and onResume: not enabled
                // leads to step one (settings), enabled but not selected leads to step two
                // (picker), and both lead to navigateNext.
                if (!keyboardEnabled) {
                    startStepOne();
                } else if (!keyboardSelected) {
                    startStepTwo();
                } else {
                    navigateNext();
                }
            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefs.keyboardEducationActive().set(false);
                AnalyticsTracker.getInstance().logEvent("keyboard education", "Skip tapped", "skip_tapped", "", System.currentTimeMillis() / 1000, AnimationTypes.LogLevel.THREE);
                // Skip routing: if heads exist, go to MainActivity in a cleared task. With no
                // heads, a sync timestamp of 0 opens MainActivity normally, and any other value
                // opens SyncActivity.
                if (HeadStore.INSTANCE.getTotalHeadCount() > 0) {
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                } else {

                    if (prefs.syncTimestamp().get() == 0) {
                        startActivity(new Intent(KeyboardEducationActivityCampaign.this, MainActivity.class));
                        finish();
                    } else
                        openSyncActivity();
                }
                finish();

            }
        });

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (securityPopup != null) {
                    // Hides the security popup before re-running the same enabled/selected check
                    // as the enable button.
                    securityPopup.setVisibility(View.GONE);
                }
                AnalyticsTracker.getInstance().logEvent("keyboard education", "Retry enable keyboard tapped", "retry_enable_keyboard_tapped", "", System.currentTimeMillis() / 1000, AnimationTypes.LogLevel.THREE);
                boolean isKeyboardEnabled = false;
                for (InputMethodInfo inputMethodInfo : getEnabledInputMethods()) {
                    if (inputMethodInfo.getServiceName().equalsIgnoreCase(serviceClassName)) {
                        isKeyboardEnabled = true;
                    }
                }
                boolean isKeyboardSelected = NetworkMonitor.isKeyboardSelected(context);
                if (!isKeyboardEnabled) {
                    startStepOne();
                } else if (!isKeyboardSelected) {
                    startStepTwo();
                } else {
                    navigateNext();
                }
            }
        });

        AnalyticsTracker.getInstance().logEvent("keyboard education", "landed on keyboard education", "landed_on_keyboard_education", "", System.currentTimeMillis() / 1000, AnimationTypes.LogLevel.THREE);
        CrashReporter.refresh(getApplicationContext());
        // The response is not returned here. It arrives as a ConnectionsResponse event at
        // onEventMainThread, and only while the activity is registered with EventBus between
        // onStart and onStop.
        ApiClient.fetchConnections(context, "bobble_welcome_connections", "bobble_welcome", 3);
    }

    @Override
    protected void onDestroy() {
        prefs.keyboardEducationActive().set(false);
        // onDestroy is the only place, other than its own success branch, where the enabled-list
        // poller is removed.
        keyboardEnabledHandler.removeCallbacks(keyboardEnabledChecker);
        keyboardCheckHandler.removeCallbacks(keyboardSelectedChecker);
        CrashReporter.refresh(getApplicationContext());
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // onPause stops the selection poller, the auto-scroll runnable and timer, and the focus
        // timer; onResume recreates each of them as needed.
        keyboardCheckHandler.removeCallbacks(keyboardSelectedChecker);
        autoScrollHandler.removeCallbacks(autoScrollRunnable);
        autoScrollTimer.cancel();
        if (focusCheckTimer != null) {
            focusCheckTimer.cancel();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-evaluates state every time the user returns, for example from the system settings or
        // the picker. This is what advances the flow after each external step.
        boolean isKeyboardEnabled = false;
        for (InputMethodInfo inputMethodInfo : getEnabledInputMethods()) {
            if (inputMethodInfo.getServiceName().equalsIgnoreCase(serviceClassName)) {
                isKeyboardEnabled = true;
            }
        }

        boolean isKeyboardSelected = NetworkMonitor.isKeyboardSelected(context);
        if (!isKeyboardEnabled) {
            // The popup appears only after an enable attempt, and the preference is then set
            // false, so it is shown at most once until that preference is set true again.
            if (retryRequested && prefs.showRetryEnablePopup().get()) {
                securityPopup.setVisibility(View.VISIBLE);
                prefs.showRetryEnablePopup().set(false);
                AnalyticsTracker.getInstance().logEvent("keyboard education", "Retry enable keyboard popup shown", "retry_enable_keyboard_popup_shown", "", System.currentTimeMillis() / 1000, AnimationTypes.LogLevel.THREE);
            }
        } else if (!isKeyboardSelected) {
            prefs.keyboardEnableFlowStarted().set(true);
            // With a 100 ms total and a 100 ms interval, onFinish fires after about 100 ms.
            // Restarting the timer in onFinish turns it into a loop that checks focus every 100 ms
            // and opens the picker once the window holds focus.
            focusCheckTimer = new CountDownTimer(100, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Do nothing.
                }

                @Override
                public void onFinish() {
                    if (hasWindowFocus()) {
                        showInputMethodPicker();
                        focusCheckTimer.cancel();
                    } else {
                        focusCheckTimer.start();
                    }
                }
            };

            focusCheckTimer.start();

            // Selection polling starts 300 ms later and continues until the keyboard is selected
            // or the pause, stop or destroy callbacks remove it.
            keyboardCheckHandler.postDelayed(keyboardSelectedChecker, 300);
            AnalyticsTracker.getInstance().logEvent("keyboard education", "Step 2 Clicked", "step_2_clicked", "", System.currentTimeMillis() / 1000, AnimationTypes.LogLevel.THREE);
        } else {
            navigateNext();
        }
        // The adapter, autoScrollHandler and autoScrollRunnable are rebuilt on each resume. The
        // timer is started afterwards, so its ticks post to the new handler and runnable.
        setupPagerAdapter();
        startAutoScrollTimer();
        CrashReporter.refresh(getApplicationContext());
    }

    @Override
    protected void onStart() {
        // Registered here and unregistered in onStop, so connection events are delivered only
        // while the activity is started.
        EventBus.getDefault().register(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        keyboardCheckHandler.removeCallbacks(keyboardSelectedChecker);
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so updateFriendSuggestions can change
     * views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ConnectionsResponse connectionsResponse) {
        if(connectionsResponse != null) {
            updateFriendSuggestions(connectionsResponse);
        }
    }

    private void startStepOne() {
        // Marks that the enable flow began, starts the 100 ms enabled-list poller after an initial
        // 200 ms, then opens the system input-method settings.
        prefs.keyboardEnableFlowStarted().set(true);
        AnalyticsTracker.getInstance().logEvent("keyboard education", "Step 1 clicked", "step_1_clicked", "", System.currentTimeMillis() / 1000, AnimationTypes.LogLevel.THREE);
        keyboardEnabledHandler.postDelayed(keyboardEnabledChecker, 200);
        openKeyboardSettings();
    }

    /**
     * Returns the system list of enabled input methods, or null when the InputMethodManager
     * service is unavailable.
     */
    private List<InputMethodInfo> getEnabledInputMethods() {
        InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager != null)
            return inputMethodManager.getEnabledInputMethodList();
        else
            return null;
    }

    /**
     * Routes once the keyboard is enabled and selected, then always finishes this activity. If
     * there is no campaign success text and no install-source mismatch, it goes to MainActivity
     * when heads exist, and otherwise to MainActivity or SyncActivity by the sync timestamp. In
     * every other case it opens SuccessEnableKeyboardCampaign with "url" and "text" extras,
     * whatever the head count.
     */
    private void navigateNext() {

        if (HeadStore.INSTANCE.getTotalHeadCount() > 0) {
            Logger.log("DEBUGGING VIEW : OPENING MAIN ACTIVITY");

            // Either a non-empty success text or Utils2.isInstallSourceMismatch() returning true
            // sends the user to the success screen instead.
            if (prefs.campaignSuccessText().get().isEmpty() && !Utils2.isInstallSourceMismatch()) {
                Intent intent = new Intent(context, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            } else {
                Intent intent = new Intent(context, SuccessEnableKeyboardCampaign.class);
                intent.putExtra("url", prefs.campaignSuccessUrl().get());
                intent.putExtra("text", prefs.campaignSuccessText().get());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }

        } else {
            if (prefs.campaignSuccessText().get().isEmpty() && !Utils2.isInstallSourceMismatch()) {
                // A sync timestamp of 0 opens MainActivity; any other value opens SyncActivity.
                if (prefs.syncTimestamp().get() == 0) {
                    Logger.log("DEBUGGING VIEW : OPENING KB EDUCATION ACTIVITY");
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                } else {
                    Logger.log("DEBUGGING VIEW : OPENING SYNC ACTIVITY");
                    openSyncActivity();
                }
            } else {
                Intent intent = new Intent(context, SuccessEnableKeyboardCampaign.class);
                intent.putExtra("url", prefs.campaignSuccessUrl().get());
                intent.putExtra("text", prefs.campaignSuccessText().get());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        }
        finish();
    }

    private void openSyncActivity() {
        Intent syncActivityIntent = new Intent(KeyboardEducationActivityCampaign.this, SyncActivity.class);
        // The isFromSplash extra is always sent as true from this screen.
        syncActivityIntent.putExtra("isFromSplash", true);
        startActivity(syncActivityIntent);
        KeyboardEducationActivityCampaign.this.finish();
    }

    private void startStepTwo() {
        // Opens the picker at once and polls selection every 300 ms. onResume repeats the same
        // steps if the user comes back still not selected.
        prefs.keyboardEnableFlowStarted().set(true);
        showInputMethodPicker();
        keyboardCheckHandler.postDelayed(keyboardSelectedChecker, 300);
        AnalyticsTracker.getInstance().logEvent("keyboard education", "Step 2 Clicked", "step_2_clicked", "", System.currentTimeMillis() / 1000, AnimationTypes.LogLevel.THREE);
    }

    private void showBottomEducation() {
        // Does nothing unless the bottomEducationEnabled preference is true.
        if (!prefs.bottomEducationEnabled().get()) {
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        // The 500 ms delay on the main looper lets the settings screen start first.
        // FLAG_ACTIVITY_NO_HISTORY keeps the overlay off the back stack, and resolveActivity
        // prevents startActivity from being called when nothing handles the intent.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(getApplicationContext(),
                        KeyBoardBottomEducationActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        }, 500);
    }

    private void showInputMethodPicker() {
        // Silently does nothing if the InputMethodManager service is unavailable.
        InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager != null)
            inputMethodManager.showInputMethodPicker();
    }

    private void setupPagerAdapter() {
        EducationPagerAdapter educationPagerAdapter = new EducationPagerAdapter(context);

        viewPager.setAdapter(educationPagerAdapter);
        // With three pages and an offscreen limit of 2, every tutorial page stays instantiated
        // once displayed.
        viewPager.setOffscreenPageLimit(2);
        pageIndicator.setViewPager(viewPager);

        // onPageSelected in the adapter logs each page change.
        pageIndicator.setOnPageChangeListener(educationPagerAdapter);

        autoScrollHandler = new Handler();

        autoScrollRunnable = new Runnable() {
            @Override
            public void run() {
                // Wraps after the third page: slideIndex 2 becomes 3, which resets to 0, so
                // auto-scroll cycles 0, 1, 2, 0 with smooth scrolling. The wrap value must match
                // the adapter's getCount of 3.
                slideIndex++;
                if (slideIndex == 3) {
                    slideIndex = 0;
                }

                if (viewPager != null) {
                    viewPager.setCurrentItem(slideIndex, true);
                }

            }
        };
    }

    /**
     * Fills the friend banner from the server response. It is shown only when prefs exist,
     * suggestions are not hidden, contact permission is granted and the response is non-null;
     * otherwise the layout is made invisible. A non-empty list shows up to three avatars, and an
     * empty or null list shows the "first to discover" text instead.
     */
    private void updateFriendSuggestions(ConnectionsResponse connectionsResponse) {
        RelativeLayout friendSuggestionLayout = findViewById(R.id.friendSuggestionLayout);
        if (prefs != null && ValueUtils.negate(prefs.friendSuggestionsHidden().get()) && ContactPermissions.isGranted(context) && connectionsResponse != null) {
            TextView friendSuggestionCountText = findViewById(R.id.friendSuggestionCountText);
            ANImageView friendSuggestion1 = findViewById(R.id.friendSuggestion1);
            ANImageView friendSuggestion2 = findViewById(R.id.friendSuggestion2);
            ANImageView friendSuggestion3 = findViewById(R.id.friendSuggestion3);
            TextView friendsText = findViewById(R.id.friendsText);

            List<Connection> connectionList = connectionsResponse.getConnectionList();

            if (ValueUtils.isNotNull(connectionList) && ValueUtils.negate(connectionList.isEmpty())) {

                // The analytics label uses the server's count, not the list size. For example, a
                // count of 12 with 3 listed connections logs "friends_12".
                int connectionCount = connectionsResponse.getConnectionCount();

                if (connectionList.size() == 1) {
                    friendSuggestion1.setVisibility(View.VISIBLE);
                    friendSuggestion2.setVisibility(View.INVISIBLE);
                    friendSuggestion3.setVisibility(View.INVISIBLE);

                    Connection connection1 = connectionList.get(0);
                    // Each avatar prefers the thumbnail URL with the original-head placeholders
                    // and falls back to the preview URL with the head placeholders. If both URLs
                    // are blank, the avatar stays visible but no URL is set.
                    if (ValueUtils.isNotBlank(connection1.getConnectionThumbnailImageURL())) {
                        friendSuggestion1.setImageUrl(connection1.getConnectionThumbnailImageURL());
                        friendSuggestion1.setDefaultImageResId(R.drawable.original_head_placeholder1);
                        friendSuggestion1.setErrorImageResId(R.drawable.original_head_placeholder1);
                    } else if (ValueUtils.isNotBlank(connection1.getConnectionPreviewImageURL())) {
                        friendSuggestion1.setDefaultImageResId(R.drawable.bobble_head_placeholder1);
                        friendSuggestion1.setErrorImageResId(R.drawable.bobble_head_placeholder1);
                        friendSuggestion1.setImageUrl(connection1.getConnectionPreviewImageURL());
                    }

                    friendSuggestionCountText.setText(context.getResources().getString(R.string.friends_are_using_bobble_keyboard));
                } else if (connectionList.size() == 2) {
                    friendSuggestion1.setVisibility(View.VISIBLE);
                    friendSuggestion2.setVisibility(View.VISIBLE);
                    friendSuggestion3.setVisibility(View.INVISIBLE);

                    Connection connection1 = connectionList.get(0);
                    Connection connection2 = connectionList.get(1);

                    if (ValueUtils.isNotBlank(connection1.getConnectionThumbnailImageURL())) {
                        friendSuggestion1.setDefaultImageResId(R.drawable.original_head_placeholder1);
                        friendSuggestion1.setErrorImageResId(R.drawable.original_head_placeholder1);
                        friendSuggestion1.setImageUrl(connection1.getConnectionThumbnailImageURL());
                    } else if (ValueUtils.isNotBlank(connection1.getConnectionPreviewImageURL())) {
                        friendSuggestion1.setDefaultImageResId(R.drawable.bobble_head_placeholder1);
                        friendSuggestion1.setErrorImageResId(R.drawable.bobble_head_placeholder1);
                        friendSuggestion1.setImageUrl(connection1.getConnectionPreviewImageURL());
                    }

                    if (ValueUtils.isNotBlank(connection2.getConnectionThumbnailImageURL())) {
                        friendSuggestion2.setDefaultImageResId(R.drawable.original_head_placeholder2);
                        friendSuggestion2.setErrorImageResId(R.drawable.original_head_placeholder2);
                        friendSuggestion2.setImageUrl(connection2.getConnectionThumbnailImageURL());
                    } else if (ValueUtils.isNotBlank(connection2.getConnectionPreviewImageURL())) {
                        friendSuggestion2.setDefaultImageResId(R.drawable.bobble_head_placeholder2);
                        friendSuggestion2.setErrorImageResId(R.drawable.bobble_head_placeholder2);
                        friendSuggestion2.setImageUrl(connection2.getConnectionPreviewImageURL());
                    }

                    friendSuggestionCountText.setText(context.getResources().getString(R.string.friends_are_using_bobble_keyboard));

                } else if (connectionList.size() > 2) {
                    friendSuggestion1.setVisibility(View.VISIBLE);
                    friendSuggestion2.setVisibility(View.VISIBLE);
                    friendSuggestion3.setVisibility(View.VISIBLE);

                    Connection connection1 = connectionList.get(0);

                    if (ValueUtils.isNotBlank(connection1.getConnectionThumbnailImageURL())) {
                        friendSuggestion1.setDefaultImageResId(R.drawable.original_head_placeholder1);
                        friendSuggestion1.setErrorImageResId(R.drawable.original_head_placeholder1);
                        friendSuggestion1.setImageUrl(connection1.getConnectionThumbnailImageURL());
                    } else if (ValueUtils.isNotBlank(connection1.getConnectionPreviewImageURL())) {
                        friendSuggestion1.setDefaultImageResId(R.drawable.bobble_head_placeholder1);
                        friendSuggestion1.setErrorImageResId(R.drawable.bobble_head_placeholder1);
                        friendSuggestion1.setImageUrl(connection1.getConnectionPreviewImageURL());
                    }

                    Connection connection2 = connectionList.get(1);
                    if (ValueUtils.isNotBlank(connection2.getConnectionThumbnailImageURL())) {
                        friendSuggestion2.setDefaultImageResId(R.drawable.original_head_placeholder2);
                        friendSuggestion2.setErrorImageResId(R.drawable.original_head_placeholder2);
                        friendSuggestion2.setImageUrl(connection2.getConnectionThumbnailImageURL());
                    } else if (ValueUtils.isNotBlank(connection2.getConnectionPreviewImageURL())) {
                        friendSuggestion2.setDefaultImageResId(R.drawable.bobble_head_placeholder2);
                        friendSuggestion2.setErrorImageResId(R.drawable.bobble_head_placeholder2);
                        friendSuggestion2.setImageUrl(connection2.getConnectionPreviewImageURL());
                    }

                    Connection connection3 = connectionList.get(2);
                    if (ValueUtils.isNotBlank(connection3.getConnectionThumbnailImageURL())) {
                        friendSuggestion3.setDefaultImageResId(R.drawable.original_head_placeholder3);
                        friendSuggestion3.setErrorImageResId(R.drawable.original_head_placeholder3);
                        friendSuggestion3.setImageUrl(connection3.getConnectionThumbnailImageURL());
                    } else if (ValueUtils.isNotBlank(connection3.getConnectionPreviewImageURL())) {
                        friendSuggestion3.setDefaultImageResId(R.drawable.bobble_head_placeholder3);
                        friendSuggestion3.setErrorImageResId(R.drawable.bobble_head_placeholder3);
                        friendSuggestion3.setImageUrl(connection3.getConnectionPreviewImageURL());
                    }

                    friendSuggestionCountText.setText(context.getResources().getString(R.string.friends_are_using_bobble_keyboard));

                }
                friendSuggestionCountText.setVisibility(View.VISIBLE);
                friendSuggestionLayout.setVisibility(View.VISIBLE);
                // INVISIBLE keeps the friendsText space in the layout while the avatars are shown.
                friendsText.setVisibility(View.INVISIBLE);

                AnalyticsTracker.getInstance().logEvent("keyboard education", "keyboard education social banner", "keyboard_education_social_banner", "friends_" + connectionCount, System.currentTimeMillis() / 1000, AnimationTypes.LogLevel.THREE);
            } else {
                // Reached when the connection list is null or empty. The avatars and the count are
                // hidden and only the invitation text shows.
                friendsText.setText(Html.fromHtml(context.getResources().getString(R.string.first_to_discover_bobble_among_friends)));
                friendSuggestionLayout.setVisibility(View.VISIBLE);
                friendsText.setVisibility(View.VISIBLE);
                friendSuggestion1.setVisibility(View.INVISIBLE);
                friendSuggestion2.setVisibility(View.INVISIBLE);
                friendSuggestion3.setVisibility(View.INVISIBLE);
                friendSuggestionCountText.setVisibility(View.INVISIBLE);
                AnalyticsTracker.getInstance().logEvent("keyboard education", "keyboard education social banner", "keyboard_education_social_banner", "nofriends", System.currentTimeMillis() / 1000, AnimationTypes.LogLevel.THREE);
            }
        } else {
            friendSuggestionLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds the three fixed tutorial pages from one layout, changing only the texts, image and
     * padding, and logs page changes. titleView, subtitleView and imageView are overwritten on
     * every instantiateItem, so they hold only the views of the most recently built page.
     */
    public class EducationPagerAdapter extends androidx.viewpager.widget.PagerAdapter implements ViewPager.OnPageChangeListener {
        private Context context;
        private AutoResizeTextView titleView;
        private AutoResizeTextView subtitleView;
        private ImageView imageView;


        public EducationPagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View finalView = null;
            switch (position) {
                case 0:
                    // Inflated with a null root; the page is added to the container explicitly
                    // before it is returned.
                    finalView = inflater.inflate(R.layout.enable_keyboard_layout_new, null);
                    titleView = finalView.findViewById(malayalam.keyboard.malayalam.stickers.app.R.id.tv_title);
                    titleView.setText(context.getString(R.string.ek_0_title));
                    subtitleView = finalView.findViewById(R.id.tv_subtitle);
                    subtitleView.setText(context.getString(R.string.ek_0_subtitle));
                    subtitleView.setVisibility(View.VISIBLE);
                    imageView = finalView.findViewById(R.id.image_view);
                    imageView.setImageResource(R.drawable.ek_0_image);
                    imageView.setPadding(25, 0, 0, 0);
                    break;
                case 1:
                    finalView = inflater.inflate(R.layout.enable_keyboard_layout_new, null);
                    titleView = finalView.findViewById(malayalam.keyboard.malayalam.stickers.app.R.id.tv_title);
                    titleView.setText(context.getString(R.string.ek_1_title));
                    subtitleView = finalView.findViewById(R.id.tv_subtitle);
                    subtitleView.setText(context.getString(R.string.ek_1_subtitle));
                    subtitleView.setVisibility(View.VISIBLE);
                    imageView = finalView.findViewById(R.id.image_view);
                    imageView.setImageResource(R.drawable.ek_1_image);
                    imageView.setPadding(3, 0, 0, 0);
                    break;
                case 2:
                    finalView = inflater.inflate(R.layout.enable_keyboard_layout_new, null);
                    titleView = finalView.findViewById(malayalam.keyboard.malayalam.stickers.app.R.id.tv_title);
                    titleView.setText(context.getString(R.string.ek_2_title));
                    // On the third page the subtitle view is looked up but gets no text or
                    // visibility change, so it keeps whatever the layout defines.
                    subtitleView = finalView.findViewById(R.id.tv_subtitle);
                    imageView = finalView.findViewById(R.id.image_view);
                    imageView.setImageResource(R.drawable.ek_2_image);
                    imageView.setPadding(7, 0, 0, -60);
                    break;
            }

            // The returned key is the page view itself, which is why isViewFromObject compares by
            // identity and destroyItem casts the object back to a View.
            collection.addView(finalView);

            return finalView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // Must stay equal to the number of switch cases and to the wrap value in
            // autoScrollRunnable; an unmatched position would leave finalView null.
            return 3;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return (view == o);
        }


        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int i) {
            // ViewPager also reports selections made through setCurrentItem, so this event fires
            // for auto-scroll advances as well as real swipes.
            AnalyticsTracker.getInstance().logEvent("keyboard education", "Swipe on tutorial", "swipe_on_tutorial", "", System.currentTimeMillis() / 1000, AnimationTypes.LogLevel.THREE);

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }

    /**
     * Opens the system input-method settings in a new cleared task and schedules the bottom
     * overlay. If no activity resolves the intent, this screen finishes, and onDestroy then
     * removes the enabled poller that startStepOne already posted.
     */
    private void openKeyboardSettings() {
        Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (Utils2.canResolveIntent(intent, getApplicationContext())) {
            startActivity(intent);
            showBottomEducation();
        } else {
            finish();
        }
    }
}
