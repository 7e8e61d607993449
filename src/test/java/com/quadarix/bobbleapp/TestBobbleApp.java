package com.quadarix.bobbleapp;

import androidx.work.impl.WorkManagerImpl;

import org.robolectric.TestLifecycleApplication;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

/**
 * The app as the tests run it (robolectric.properties): BobbleApp, whose background work ends with
 * each test. WorkManager is one per process while each test has its own application, so work
 * left running would finish in a later test and stop its network watch on a receiver that test
 * never registered.
 */
public class TestBobbleApp extends BobbleApp implements TestLifecycleApplication {

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        WorkManagerImpl work = WorkManagerImpl.getInstance();
        if (work == null) {
            return;
        }
        try {
            work.cancelAllWork().getResult().get(10, TimeUnit.SECONDS);
            long end = System.currentTimeMillis() + 10_000;
            while (work.getProcessor().hasWork() && System.currentTimeMillis() < end) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
        } catch (Exception e) {
            throw new AssertionError("the test's background work did not end", e);
        }
    }
}
