/*
 * Checks that once the Robolectric application exists, the head module is registered with the core
 * SDK and has its directories. Looking the module up by the HeadModule interface must return the
 * same singleton instance, and both its root directory, named bobble-head, and its cache directory
 * must exist on disk.
 */
package com.quadarix.bobblesdk.core;

import com.quadarix.bobblesdk.core.interfaces.head.HeadModule;
import com.quadarix.bobblesdk.torvirel.sdk.BobbleHeadSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The app's start boots the SDK modules found by name, each with its own directories. */
@RunWith(RobolectricTestRunner.class)
public class BobbleCoreSDKTest {

    @Test
    public void startRegistersTheHeadModuleWithItsDirectories() {
        RuntimeEnvironment.getApplication();
        assertSame(BobbleHeadSDK.INSTANCE, BobbleCoreSDK.getModule(HeadModule.class));
        File rootDir = new File(BobbleHeadSDK.INSTANCE.getRootDir());
        assertTrue(rootDir.isDirectory());
        assertEquals("bobble-head", rootDir.getName());
        assertTrue(new File(BobbleHeadSDK.INSTANCE.getCacheDir()).isDirectory());
    }
}
