package contentevents

import com.quadarix.bobblesdk.content.model.db.ContentEventParams
import com.quadarix.bobblesdk.content.model.pojo.ContentOutput

/** Builds the event fields of a rendered sticker from the head and text it was rendered with. */
object ContentEventParamsFactory {

    fun create(output: ContentOutput): ContentEventParams {
        val head = output.bobbleHeadUsed
        return ContentEventParams(
            headId = head?.headId,
            otfText = output.otfText,
            headSource = head?.headSource?.name?.lowercase(),
            headRelation = head?.relation,
            headGender = head?.gender,
            headType = head?.bobbleType,
            isTranslated = output.isTranslated,
            translationLocale = output.translationLocale
        )
    }
}
