package headsort

import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.torvirel.model.db.CombinedHeadModel

/**
 * Orders heads for display: the default head of the last selected gender, then the other
 * gender's default, then the rest newest first.
 */
class HeadOrderComparator(
    private val maleDefaultId: Long,
    private val femaleDefaultId: Long,
    private val lastSelectedGender: Gender,
) : Comparator<CombinedHeadModel> {

    private fun rank(head: CombinedHeadModel): Int {
        val id = head.headCharacter.id
        val first = if (lastSelectedGender == Gender.FEMALE) femaleDefaultId else maleDefaultId
        val second = if (lastSelectedGender == Gender.FEMALE) maleDefaultId else femaleDefaultId
        return when (id) {
            first -> 0
            second -> 1
            else -> 2
        }
    }

    override fun compare(a: CombinedHeadModel, b: CombinedHeadModel): Int =
        compareValuesBy(a, b, ::rank, { -it.headCharacter.id })
}
