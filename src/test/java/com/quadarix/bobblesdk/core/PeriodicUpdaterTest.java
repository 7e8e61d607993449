/*
 * Drives a counting PeriodicUpdater through the order of calls that decides whether onUpdate runs:
 * a first unforced update, a forced one before the first is registered as done, registerSuccess,
 * then an unforced and a forced update within the interval. The expected counts of 1, 1 and 2 show
 * that an update not yet registered blocks even a forced one, and that the interval only holds
 * back unforced calls.
 */
package com.quadarix.bobblesdk.core;

import com.quadarix.bobblesdk.core.interfaces.PeriodicUpdater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** A periodic update runs once per interval unless forced, and never twice at the same time. */
@RunWith(RobolectricTestRunner.class)
public class PeriodicUpdaterTest {

    private static class CountingUpdater extends PeriodicUpdater {
        int runs;

        @Override
        public String getId() {
            return "test-updater";
        }

        @Override
        public long getTimeIntervalInMillis() {
            // One hour, 3,600,000 ms, much longer than the test takes, so the unforced update
            // after registerSuccess falls inside the interval.
            return 60 * 60 * 1000L;
        }

        @Override
        public boolean requiresInternet() {
            return false;
        }

        @Override
        public void onUpdate() {
            runs++;
        }
    }

    @Test
    public void updateRunsOncePerIntervalUnlessForced() {
        RuntimeEnvironment.getApplication();
        CountingUpdater updater = new CountingUpdater();
        updater.update(false);
        updater.update(true);
        assertEquals("a running update is not started again", 1, updater.runs);
        updater.registerSuccess();
        updater.update(false);
        assertEquals("within the interval nothing runs", 1, updater.runs);
        updater.update(true);
        assertEquals(2, updater.runs);
    }
}
