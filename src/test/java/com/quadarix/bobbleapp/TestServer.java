package com.quadarix.bobbleapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import appserver.AppServer;
import io.branch.referral.Branch;

/** Starts the replacement server for a test class and points the app's servers and Branch's at it. */
public final class TestServer {

    private TestServer() {
    }

    static String start() throws IOException {
        String base = AppServer.start();
        Branch.setAPIUrl(base + "/branch/");
        return base;
    }

    /** Lets the worker threads and the main looper run until the condition holds (at most 10 s). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
