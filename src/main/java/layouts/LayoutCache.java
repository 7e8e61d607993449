package layouts;

import android.content.Context;

import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;

import java.util.List;

import app.layouts.LayoutRepository;
import io.reactivex.Single;

/** The keyboard layouts, read once from the layout database and then kept in memory until the next init. */
public final class LayoutCache {
    private static volatile List<LayoutsModel> layouts;

    private LayoutCache() {
    }

    public static void init(Context context) {
        layouts = null;
    }

    public static Single<List<LayoutsModel>> loadLayouts() {
        return Single.fromCallable(() -> {
            if (layouts == null) {
                layouts = LayoutRepository.getInstance().getAllLayouts();
            }
            return layouts;
        });
    }
}
