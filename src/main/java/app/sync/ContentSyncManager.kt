package app.sync

import app.content2.ContentManagerImpl
import com.quadarix.bobblesdk.content.sdk.BobbleStaticContentSDK
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.ContextUtils

/** Brings the sticker packs of the user's locale from the content server into the local store. */
object ContentSyncManager {

    /** Returns whether the sync reached the server; failures are logged, not thrown. */
    suspend fun sync(): Boolean {
        val locale = ContextUtils.getLocale(BobbleStaticContentSDK.applicationContext).toString()
        return try {
            ContentManagerImpl.storeAutoDownloadPacks(locale)
            true
        } catch (e: Exception) {
            BLog.printStackTrace(e)
            false
        }
    }
}
