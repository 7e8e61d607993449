/*
 * Starts the test server once for the class, then checks that Robolectric's Application is the
 * app's singleton and has finished its core setup. It also checks that clean-cache work is
 * enqueued and that the launcher intent resolves to SplashActivity. After SplashActivity starts,
 * it polls WorkManager until BackgroundWorker_Job work appears.
 */
package com.quadarix.bobbleapp;

import android.content.Intent;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.quadarix.bobbleapp.activities.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The Application's onCreate runs its whole initialisation and the LAUNCHER activity opens. */
@RunWith(RobolectricTestRunner.class)
public class ColdStartTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // One server for the whole class, running before the first test.
        TestServer.start();
    }


    @Test
    public void coldStartInitialisesTheAppAndOpensTheLauncher() throws Exception {
        BobbleApp app = (BobbleApp) RuntimeEnvironment.getApplication();
        // The Application Robolectric built must be the same object getInstance returns.
        assertSame(app, BobbleApp.getInstance());
        assertTrue(app.isCoreInitialised());
        // the content modules registered their work (the sticker module's cache cleanup)
        assertFalse(WorkManager.getInstance(app).getWorkInfosForUniqueWork("clean-cache").get().isEmpty());

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        Robolectric.buildActivity(SplashActivity.class, launch).setup();

        List<WorkInfo> work = null;
        // The job is enqueued asynchronously, so this polls up to 50 times, 100 ms apart (about 5
        // seconds), idling the main looper each time, and stops as soon as work is found.
        for (int i = 0; i < 50 && (work == null || work.isEmpty()); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("BackgroundWorker_Job").get();
        }
        assertFalse(work.isEmpty());
    }
}
