package app.contacts;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.quadarix.bobbleapp.BobbleApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import app.compat.SdkVersionFactory;
import app.compat.modern.ModernFactory;

@RunWith(RobolectricTestRunner.class)
public class PackageFilterTest {

    /**
     * Host apps are classified from the default lists, a stored list replaces its defaults, the
     * app itself is never a launcher or browser, a blocked version of a messenger is refused, and
     * a list from the server replaces the one in use.
     */
    @Test
    public void hostAppsAreClassified() throws Exception {
        BobbleApp.getInstance().getAppSettings().getStoreListPref().set("[\"com.example.store\"]");
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        whatsapp.versionName = "2.21.6.12";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsapp);
        Field instance = PackageFilter.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        PackageFilter filter = PackageFilter.getInstance();

        assertTrue(filter.isMessengerPackage("com.whatsapp"));
        assertTrue(filter.isBrowserPackage("com.android.chrome"));
        assertTrue(filter.isStorePackage("com.example.store"));
        assertFalse(filter.isStorePackage("com.android.vending"));
        assertTrue(filter.isLauncherPackage("com.oppo.launcher"));
        assertFalse(filter.isLauncherPackage("malayalam.keyboard.malayalam.stickers.app"));
        assertTrue(filter.isStickerPackage("malayalam.keyboard.malayalam.stickers.app"));
        assertFalse(filter.isVersionAllowed("com.whatsapp"));
        assertTrue(filter.isVersionAllowed("org.telegram.messenger"));

        filter.setMessengerPackages(List.of("org.example.chat"));
        assertTrue(filter.isMessengerPackage("org.example.chat"));
        assertFalse(filter.isMessengerPackage("com.whatsapp"));
    }

    /** On this SDK level (35) the factory for API 24 and above is picked. */
    @Test
    public void factoryFollowsTheSdkLevel() {
        assertTrue(new SdkVersionFactory().createFactory() instanceof ModernFactory);
    }
}
