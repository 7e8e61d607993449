package util

import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.core.model.HeadSource
import com.quadarix.bobblesdk.torvirel.model.api.ServerHead
import com.quadarix.bobblesdk.torvirel.model.api.ServerHeadVariant
import com.quadarix.bobblesdk.torvirel.model.db.CombinedHeadModel
import com.quadarix.bobblesdk.torvirel.model.db.HeadCharacter
import com.quadarix.bobblesdk.torvirel.model.db.HeadData
import com.quadarix.bobblesdk.torvirel.model.db.SyncStatus

/**
 * Turns a server head (a mascot by default) into a head character with its variants, as the
 * server has it; null when the gender, the variants or a variant's image is missing.
 */
internal object MascotHeadConverter {

    fun convert(head: ServerHead, headSource: HeadSource = HeadSource.MASCOT): CombinedHeadModel? {
        val gender = head.gender ?: return null
        val variants = head.headVariants?.takeIf { it.isNotEmpty() } ?: return null
        val character = HeadCharacter(
            serverId = head.id, name = head.name, gender = Gender.from(gender).value, relation = head.relation,
            headSource = headSource, rawImagePath = head.originalImageURL, shareUrl = head.shareUrl,
            syncStatus = SyncStatus.SYNCED,
        )
        return CombinedHeadModel(character, variants.map { toHeadData(it) ?: return null })
    }

    fun toHeadData(variant: ServerHeadVariant): HeadData? = variant.faceImageURL?.let {
        HeadData(
            headId = variant.headId, bobbleType = variant.bobbleType, headPath = it,
            faceTone = variant.faceTone, facePointMap = variant.facePointMap, width = variant.width, height = variant.height,
        )
    }
}
