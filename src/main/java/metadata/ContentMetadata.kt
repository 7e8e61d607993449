package metadata

import com.quadarix.bobblesdk.core.model.BobbleHead

/**
 * What a renderer is told about where and how a content item is shown and shared.
 */
class ContentMetadata(
    var bobbleHead: BobbleHead? = null,
    var inputText: String? = null,
    var supportedMimeTypes: List<String>? = null,
    var tags: List<String> = emptyList(),
    var isHeadEnabled: Boolean = true,
    var isOtfEnabled: Boolean = true
) {
    var type: String? = null

    var contentId: String? = null

    constructor(other: ContentMetadata) : this(
        other.bobbleHead,
        other.inputText,
        other.supportedMimeTypes,
        other.tags,
        other.isHeadEnabled,
        other.isOtfEnabled
    ) {
        type = other.type
        contentId = other.contentId
    }
}
