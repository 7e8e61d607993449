package com.quadarix.bobbleapp;

import android.content.Intent;
import android.net.Uri;

import com.quadarix.bobbleapp.activities.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** A launch intent's deep link reaches handleDeepLink, and routeDeepLink opens its target. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }


    @Test
    public void stickerPackLinkOpensThePackOnTheStickersTab() throws Exception {
        BobbleApp app = (BobbleApp) RuntimeEnvironment.getApplication();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("bobble://stickerPack/42"));
        assertEquals("com.quadarix.bobbleapp.activities.SplashActivity",
                app.getPackageManager().resolveActivity(link, 0).activityInfo.name);

        Intent next = SplashRoutingTest.launchSplash(link, 0);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("stickers", next.getStringExtra(MainActivity.EXTRA_TAB));
        assertEquals("sticker", MainActivity.deepLinkTarget);
        // The pack id 42 comes from the link's path.
        assertEquals(42, MainActivity.deepLinkPackId);
    }

    @Test
    public void webViewLinkOpensItsPage() throws Exception {
        // The url parameter is percent-encoded in the link; the expected data string is its
        // decoded form.
        Intent next = SplashRoutingTest.launchSplash(new Intent(Intent.ACTION_VIEW,
                Uri.parse("bobble://webview?url=https%3A%2F%2Fwww.keyboard.example%2Fen%2Fterms")), 0);
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("https://www.keyboard.example/en/terms", next.getDataString());
    }
}
