package banners;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The home tab's banners, one per action the user can take, in the order of BannerType: a
 * permission banner only while its permission is not granted. A banner's id is its type's
 * position plus one.
 */
public final class BannerRepository {

    public enum BannerType {
        BANNER_TYPE_CONTACT_PERMISSION,
        BANNER_TYPE_LOCATION_PERMISSION,
        BANNER_TYPE_THEME_CREATION,
        BANNER_TYPE_HEAD_CREATION,
        BANNER_TYPE_NONE
    }

    private BannerRepository() {
    }

    public static List<Banner> getBanners() {
        Context context = BobbleApp.getInstance();
        List<Banner> banners = new ArrayList<>();
        if (!isGranted(context, Manifest.permission.READ_CONTACTS)) {
            banners.add(new Banner(1, context.getString(R.string.banner_contact_permission)));
        }
        if (!isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            banners.add(new Banner(2, context.getString(R.string.banner_location_permission)));
        }
        banners.add(new Banner(3, context.getString(R.string.banner_theme_creation)));
        banners.add(new Banner(4, context.getString(R.string.banner_head_creation)));
        return banners;
    }

    public static BannerType getBannerType(int id) {
        BannerType[] types = BannerType.values();
        return id >= 1 && id < types.length ? types[id - 1] : BannerType.BANNER_TYPE_NONE;
    }

    private static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
