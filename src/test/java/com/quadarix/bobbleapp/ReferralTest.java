/*
 * Drives SplashActivity through a referral launch with no outside services. installPlayStore
 * registers a store package, its referrer service and that service's intent filter with the shadow
 * package manager, and binds the service name to a stub that returns the given referrer. The test
 * builds the activity only as far as create, reaches the presenter's private branchCallback by
 * reflection, and calls onInitFinished with referral JSON. It then starts and resumes the activity
 * and checks the next started intent, MainActivity's static fields, the collected share events and
 * the stored referrer.
 */
package com.quadarix.bobbleapp;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;
import com.quadarix.bobbleapp.activities.MainActivity;
import com.quadarix.bobbleapp.activities.SplashActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.events.CharacterShareEvent;
import io.branch.referral.Branch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Play install referrer and Branch's referral parameters reach the share screen and the
 * character-share event. Play Store and Branch's servers can't be had: the test installs a Play
 * Store that answers the referrer, and hands SplashPresenter's Branch listener the parameters
 * Branch would deliver.
 */
@RunWith(RobolectricTestRunner.class)
public class ReferralTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }


    /**
     * onShare is public and annotated, so EventBus registration finds it; events are kept in
     * arrival order.
     */
    public static class ShareEvents {
        final List<CharacterShareEvent> events = new ArrayList<>();

        @Subscribe
        public void onShare(CharacterShareEvent event) {
            events.add(event);
        }
    }

    private static void installPlayStore(BobbleApp app, String referrer) throws Exception {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo vending = new PackageInfo();
        vending.packageName = "com.android.vending";
        vending.versionCode = 80837300;
        vending.applicationInfo = new ApplicationInfo();
        vending.applicationInfo.packageName = vending.packageName;
        pm.installPackage(vending);
        ComponentName service = new ComponentName(vending.packageName, "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        // The service entry and its BIND_GET_INSTALL_REFERRER_SERVICE filter let a bind intent for
        // that action resolve to this package.
        pm.addServiceIfNotPresent(service);
        pm.addIntentFilterForService(service, new IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"));
        // As on a device, ending the connection doesn't report the service as disconnected.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        // Any bind to that component gets this stub, which answers c with a Bundle whose
        // install_referrer is the referrer exactly as passed, still percent-encoded.
        shadowOf(app).setComponentNameAndServiceForBindService(service, new IGetInstallReferrerService.Stub() {
            @Override
            public Bundle c(Bundle request) {
                Bundle details = new Bundle();
                details.putString("install_referrer", referrer);
                return details;
            }
        });
    }

    @Test
    public void referralParametersReachTheShareScreenAndTheShareEvent() throws Exception {
        BobbleApp app = (BobbleApp) RuntimeEnvironment.getApplication();
        // Onboarding is marked complete before the activity is built.
        app.getAppSettings().onboardingCompleted().set(true);
        // The referrer is passed percent-encoded; the last assertion expects it stored decoded.
        installPlayStore(app, "utm_source%3Dfriend%26utm_campaign%3Dinvite");
        ShareEvents shares = new ShareEvents();
        EventBus.getDefault().register(shares);

        // Only create runs here, so the presenter exists but start and resume have not yet acted
        // on any referral.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, new Intent()).create();
        // presenter and branchCallback are private fields reached by name; renaming either makes
        // this test fail at run time.
        Field presenter = SplashActivity.class.getDeclaredField("presenter");
        presenter.setAccessible(true);
        Field callback = presenter.getType().getDeclaredField("branchCallback");
        callback.setAccessible(true);
        ((Branch.BranchReferralInitListener) callback.get(presenter.get(controller.get()))).onInitFinished(
                new JSONObject("{\"downloadPacks\":\"[7]\",\"characterShareKey\":\"sender-1\",\"characterShareId\":\"head-9\"}"), null);
        // Start, resume and visible run after the parameters are handed over, and idling the
        // looper then runs the work they posted.
        Activity splash = controller.start().resume().visible().get();
        ShadowLooper.idleMainLooper();
        // Unregistered so the subscriber does not stay on the default EventBus.
        EventBus.getDefault().unregister(shares);

        Intent share = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), share.getComponent().getClassName());
        // downloadPacks "[7]" is expected to arrive as the long extra rewardPacks equal to 7.
        assertEquals(7, share.getLongExtra("rewardPacks", 0));
        assertEquals("stickers", share.getStringExtra(MainActivity.EXTRA_TAB));
        assertEquals("head-9", MainActivity.referralHeadId);
        assertEquals("sender-1", MainActivity.referralUserId);
        // Exactly one share event, carrying characterShareId as the head id and characterShareKey
        // as the sender id.
        assertEquals(1, shares.events.size());
        assertEquals("head-9", shares.events.get(0).getSharedHeadId());
        assertEquals("sender-1", shares.events.get(0).getSenderId());
        assertEquals("utm_source=friend&utm_campaign=invite", app.getAppSettings().installReferrer().get());
    }
}
