/*
 * Describes one piece of renderable content by its id, media type and gender. Subclasses must
 * supply the preview URL, the isOtfSupported flag and the content type. The optional assets, share
 * data and trackers default to null.
 */
package app.content

import com.quadarix.bobblesdk.content_core.model.accessory.Accessory
import com.quadarix.bobblesdk.content_core.model.expression.Expression
import com.quadarix.bobblesdk.content_core.model.wig.Wig
import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.core.model.Tracker

abstract class ContentItem(
    open val id: Int,
    val type: MediaType,
    open val gender: Gender = Gender.UNISEX
) {
    /**The URL of the preview for this content.*/
    abstract val previewUrl: String?

    abstract val isOtfSupported: Boolean

    /**
     * Defaults to square; subclasses override it for other shapes.
     */
    open val aspectRatio: String = "1:1"

    open val rawResourcesUrl: String? = null

    /**
     * Null by default, which differs from an empty list; the same holds for the nullable
     * properties below.
     */
    open val accessories: List<Accessory>? = null

    open val expressions: List<Expression>? = null

    open val wigs: List<Wig>? = null

    open val shareURL: String? = null

    open val shareText: String? = null

    open val shareTrackers: List<Tracker>? = null

    open val impressionTrackers: List<Tracker>? = null

    abstract val contentType: String

    enum class MediaType {
        ANIMATED,
        STATIC,
        VIDEO
    }

    /**
     * Gives the runtime subclass's simple name and the id, so a subclass Foo with id 7 prints
     * "Foo-7".
     */
    override fun toString(): String {
        return "${this::class.java.simpleName}-$id"
    }
}
