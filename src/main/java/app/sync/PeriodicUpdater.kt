package app.sync

import com.quadarix.bobblesdk.content.sdk.BobbleStaticContentSDK
import kotlinx.coroutines.launch
import prefs.FeatureConfig
import com.quadarix.bobblesdk.core.interfaces.PeriodicUpdater as CorePeriodicUpdater

/** Syncs the sticker packs again once the interval from the user config has passed. */
object PeriodicUpdater : CorePeriodicUpdater() {

    override val id = "bobble-content-sticker-packs"

    override val timeIntervalInMillis: Long
        get() = FeatureConfig.getInstance().getDefaultStickerPacksApiRequestInterval() * 1000

    override fun onUpdate() {
        BobbleStaticContentSDK.coroutineScope.launch {
            if (ContentSyncManager.sync()) registerSuccess() else registerFailure()
        }
    }
}
