package modules;

import com.quadarix.bobblesdk.core.BobbleCoreSDK;

import io.reactivex.Completable;

/** Brings the SDK's content (sticker packs and the like) up to date when its update interval has passed. */
public final class AssetSync {

    private AssetSync() {
    }

    public static Completable sync() {
        return Completable.fromAction(() -> BobbleCoreSDK.INSTANCE.runPeriodicUpdaters(false));
    }
}
