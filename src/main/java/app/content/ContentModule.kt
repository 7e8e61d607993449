/*
 * Base class for BobbleModules whose subclasses must supply a new ContentRenderer on each call.
 * Every other hook has a default that does nothing or returns null, so callers must handle null.
 */
package app.content

import android.content.Context
import app.sticker.content.StickerContentRepository
import app.sticker.content.StickerSelectionListener
import com.quadarix.bobblesdk.content_core.model.accessory.Accessory
import com.quadarix.bobblesdk.content_core.model.expression.Expression
import com.quadarix.bobblesdk.content_core.model.wig.Wig
import com.quadarix.bobblesdk.core.interfaces.BobbleModule
import io.reactivex.Single

/** Base class for content modules that provide a renderer for their content */
abstract class ContentModule : BobbleModule() {

    /**
     * Each renderer holds its own MainScope, which is cancelled only by ContentRenderer.dispose.
     */
    abstract fun newContentRenderingInstance(): ContentRenderer

    open fun cleanCache() {
        // Does nothing by default
    }

    open val contentManager: StickerContentRepository? get() = null

    open val contentCompatibilityManager: StickerSelectionListener? get() = null

    open fun getHeadShareContent(context: Context, gender: String): Single<ContentItem>? = null

    open fun getStickerFromJson(jsonData: String, accessories: List<Accessory>?, wigs: List<Wig>?, expression: List<Expression>?, translationLocale: String?, packId: Int): ContentItem? = null
}
