package com.quadarix.bobbleapp;

import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.constraints.trackers.Trackers;

import com.quadarix.bobbleapp.database.DatabaseManager;
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;
import com.quadarix.bobblesdk.core.interfaces.BobbleModule;
import com.quadarix.bobblesdk.core.interfaces.PeriodicUpdater;

import org.robolectric.TestLifecycleApplication;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The app as the tests run it (robolectric.properties): BobbleApp, whose state ends with each test.
 * Each test has an application of its own, while the JVM keeps what the app holds once per
 * process; so after each test:
 * - the periodic updates still under way end (their work is cancelled next), and the updaters,
 *   one object each per process, are free to run again: one left under way would make the next
 *   test's update return at once;
 * - its background work is cancelled and ends, and the next test's application starts a
 *   WorkManager of its own. WorkManager is one per process: with one left over, work from an
 *   earlier test would end in a later one and stop its battery watch on a receiver that test never
 *   registered, and the constraint trackers would watch the first test's application;
 * - the next test's application opens a legacy database and a keyboard database (BobbleRoomDB)
 *   of its own, in its own files.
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
        try {
            Field onGoing = PeriodicUpdater.class.getDeclaredField("isUpdateOnGoing");
            onGoing.setAccessible(true);
            List<PeriodicUpdater> updaters = periodicUpdaters();
            await(() -> updaters.stream().noneMatch(updater -> isOnGoing(onGoing, updater)));
            for (PeriodicUpdater updater : updaters) {
                onGoing.setBoolean(updater, false);
            }

            WorkManagerImpl work = WorkManagerImpl.getInstance();
            if (work != null) {
                work.cancelAllWork().getResult().get(10, TimeUnit.SECONDS);
                await(() -> !work.getProcessor().hasWork());
                clear(WorkManagerImpl.class, "sDelegatedInstance");
                clear(WorkManagerImpl.class, "sDefaultInstance");
                clear(Trackers.class, "sInstance");
                // its threads end once idle
                for (Executor executor : new Executor[] {work.getConfiguration().getExecutor(),
                        work.getConfiguration().getTaskExecutor()}) {
                    ((ThreadPoolExecutor) executor).setKeepAliveTime(1, TimeUnit.SECONDS);
                    ((ThreadPoolExecutor) executor).allowCoreThreadTimeOut(true);
                }
            }

            clear(DatabaseManager.class, "instance");
            clear(BobbleRoomDB.class, "instance");
        } catch (Exception e) {
            throw new AssertionError("the test's state did not end", e);
        }
    }

    /** Every module's periodic updaters (each application registers the modules again). */
    @SuppressWarnings("unchecked")
    private static List<PeriodicUpdater> periodicUpdaters() throws ReflectiveOperationException {
        Field registered = BobbleModule.class.getDeclaredField("periodicUpdaters");
        registered.setAccessible(true);
        List<BobbleModule> modules = new ArrayList<>(BobbleCoreSDK.getModules());
        modules.add(BobbleCoreSDK.INSTANCE);
        List<PeriodicUpdater> updaters = new ArrayList<>();
        for (BobbleModule module : modules) {
            for (PeriodicUpdater updater : (List<PeriodicUpdater>) registered.get(module)) {
                if (!updaters.contains(updater)) {
                    updaters.add(updater);
                }
            }
        }
        return updaters;
    }

    private static boolean isOnGoing(Field onGoing, PeriodicUpdater updater) {
        try {
            return onGoing.getBoolean(updater);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void clear(Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Lets the worker threads and the main looper run until the condition holds (at most 10 s). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }
}
