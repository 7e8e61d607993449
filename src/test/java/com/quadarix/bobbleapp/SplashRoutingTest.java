/*
 * Drives SplashActivity under Robolectric and checks which screen it starts, given the stored
 * settings and the network state. Each test either sets a flag in the app's settings or empties
 * the active network, builds the splash, and then reads the intent it started. launchSplash and
 * nextStarted poll the activity's started-activity queue, idling the main looper between tries, so
 * delayed routing is caught as well as immediate routing. The replacement server is started once
 * for the class, before any splash is built.
 */
package com.quadarix.bobbleapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.quadarix.bobbleapp.activities.MainActivity;
import com.quadarix.bobbleapp.activities.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** SplashPresenter picks the first screen from the stored state and the network. */
@RunWith(RobolectricTestRunner.class)
public class SplashRoutingTest {

    /**
     * Runs once, before any test in the class builds a splash, so the app's requests and Branch's
     * already go to the replacement server.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }


    /** Starts the splash as the launcher does and returns the screen it opens within waitMs. */
    static Intent launchSplash(Intent intent, long waitMs) throws InterruptedException {
        // setup() drives the activity through its start-up lifecycle, so whatever the splash
        // starts while starting up is already queued when polling begins.
        Activity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        return nextStarted(splash, waitMs);
    }

    /** The next screen the activity opens, idling the main looper every 100 ms for up to waitMs. */
    private static Intent nextStarted(Activity activity, long waitMs) throws InterruptedException {
        // Idling once before the first check means posted work that is due now is counted even
        // with waitMs 0. With waitMs 5000 the loop below tries at most 50 more times, 100 ms
        // apart, and returns null if nothing was started.
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(activity).getNextStartedActivity();
        for (long waited = 0; next == null && waited < waitMs; waited += 100) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    private static BobbleApp app() {
        return (BobbleApp) RuntimeEnvironment.getApplication();
    }

    @Test
    public void freshInstallOpensOnboarding() throws Exception {
        // waitMs 0 counts only what the splash starts during setup or in main-looper tasks due at
        // once. With no settings changed, it must open the onboarding screen.
        Intent next = launchSplash(new Intent(), 0);
        assertEquals("com.quadarix.bobbleapp.activities.KeyboardEducationActivityCampaign", next.getComponent().getClassName());
    }

    @Test
    public void requiredLoginOpensLogin() throws Exception {
        // Only loginRequired is set here; onboarding stays as stored, and the splash must open the
        // login screen.
        app().getAppSettings().loginRequired().set(true);
        Intent next = launchSplash(new Intent(), 0);
        assertEquals("com.quadarix.bobbleapp.activities.CloudLoginActivity", next.getComponent().getClassName());
    }

    @Test
    public void onboardedUserOnlineOpensTheShareScreenAtHome() throws Exception {
        // With onboarding done and the network left as the shadow reports it, the splash opens
        // MainActivity and passes "home" in the tab extra.
        app().getAppSettings().onboardingCompleted().set(true);
        Intent next = launchSplash(new Intent(), 0);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("home", next.getStringExtra(MainActivity.EXTRA_TAB));
    }

    @Test
    public void withoutNetworkTheSplashOffersRetryThenOpensHome() throws Exception {
        app().getAppSettings().onboardingCompleted().set(true);
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network info is how the splash is made to see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, new Intent()).setup().get();
        ShadowLooper.idleMainLooper();
        // While offline, the no-network view is shown at once and no screen has been started yet.
        assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_no_network).getVisibility());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Without a tap on retry, the splash still moves on within 5 s (at most 50 polls) and
        // opens home, just as the online case does.
        Intent next = nextStarted(splash, 5000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("home", next.getStringExtra(MainActivity.EXTRA_TAB));
    }

    @Test
    public void retryOpensLogin() throws Exception {
        app().getAppSettings().onboardingCompleted().set(true);
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, new Intent()).setup().get();
        ShadowLooper.idleMainLooper();
        // Tapping retry starts the login screen straight away: it is read from the queue with no
        // idling or waiting.
        splash.findViewById(R.id.splash_retry).performClick();
        assertEquals("com.quadarix.bobbleapp.activities.CloudLoginActivity",
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
