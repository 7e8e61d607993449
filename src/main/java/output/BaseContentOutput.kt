package output

import android.net.Uri
import app.content.ContentItem
import metadata.ContentMetadata

/**
 * A rendered content item: the file it was written to and the Uri it is shared through.
 */
open class BaseContentOutput(
    open val sourceContent: ContentItem,
    val metadata: ContentMetadata?,
    open val localPath: String?,
    open val shareUri: Uri?,
    open val mimeType: String?
)
