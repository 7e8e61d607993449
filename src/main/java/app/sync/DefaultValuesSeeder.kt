/*
 * Seeds content once per install from resources the host configures, on the content SDK's
 * coroutine scope so the caller returns at once. seed() returns early when there is no static
 * content config or the stored flag says seeding is done. Otherwise the coroutine writes the
 * watermark file, parses and stores the packs, and only then sets the flag.
 */
package app.sync

import android.content.Context
import android.graphics.Bitmap
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import app.content2.ContentManagerImpl
import cache.WatermarkCache
import com.quadarix.bobblesdk.content.model.api.ApiStickerPack
import com.quadarix.bobblesdk.content.sdk.BobbleStaticContentSDK
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.BLog
import com.squareup.moshi.Types
import kotlinx.coroutines.launch
import java.io.FileOutputStream

/**
 * On first start, stores the host app's seeded sticker packs (a JSON array of packs in a raw
 * resource) and its default watermark, so stickers work before the first sync.
 */
object DefaultValuesSeeder {

    private const val SEEDED = "default_values_seeded"

    fun seed() {
        val config = BobbleCoreSDK.config.staticContentConfig ?: return
        val prefs = BobbleCoreSDK.getDefaultSharedPreferences("bobble_content_seed", Context.MODE_PRIVATE)
        if (prefs.getBoolean(SEEDED, false)) return
        val context = BobbleStaticContentSDK.applicationContext
        BobbleStaticContentSDK.coroutineScope.launch {
            try {
                // A resource id of 0 means nothing is configured, so each step is skipped on its
                // own; when both are 0 the flag is still set.
                if (config.seededWatermark != 0) {
                    val watermark = ContextCompat.getDrawable(context, config.seededWatermark)?.toBitmap()
                    FileOutputStream(WatermarkCache.defaultWatermarkPath).use {
                        // PNG is lossless, so the quality value of 100 has no effect on the
                        // written file.
                        watermark?.compress(Bitmap.CompressFormat.PNG, 100, it)
                    }
                }
                if (config.seededContentJson != 0) {
                    val json = context.resources.openRawResource(config.seededContentJson).bufferedReader().use { it.readText() }
                    val type = Types.newParameterizedType(List::class.java, ApiStickerPack::class.java)
                    val packs = BobbleStaticContentSDK.moshi.adapter<List<ApiStickerPack>>(type).fromJson(json).orEmpty()
                    ContentManagerImpl.storeNewPacks(packs, true)
                }
                // The flag is written only after both steps succeed; any exception skips it, so
                // the next seed() call runs the whole seeding again.
                prefs.edit().putBoolean(SEEDED, true).apply()
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }
    }
}
