/*
 * Keeps per-gender lists of the current head's variants and two head counts from the bobble head
 * SDK in memory, so callers can read them synchronously. The three lists are fetched by blocking
 * calls when the object first initializes, before the init block runs. That block then subscribes
 * to per-gender change streams that refetch a list on the io scheduler, and to count streams that
 * update selfHeadCount and totalHeadCount. findHead picks a head from these lists, and getHeadTag
 * and getGenderFilter derive strings from its results.
 */
package app.heads2

import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.core.interfaces.head.BobbleHeadManager
import com.quadarix.bobblesdk.core.model.BobbleHead
import com.quadarix.bobblesdk.core.model.HeadCategory
import com.quadarix.bobblesdk.torvirel.sdk.BobbleHeadSDK

import io.reactivex.schedulers.Schedulers

/**
 * Holds an updated copy of the available heads
 */
object HeadStore {
    @JvmField
    val instance = this
    /**
     * The reload methods replace this field from io threads, so it is volatile for readers on
     * other threads.
     */
    @Volatile
    private var maleHeads = fetchHeads(Gender.MALE.value)
    @Volatile
    private var femaleHeads = fetchHeads(Gender.FEMALE.value)
    @Volatile
    private var unisexHeads = fetchHeads(Gender.UNISEX.value)

    @Volatile
    private var selfHeadCount = 0
    @Volatile
    var totalHeadCount = 0
        private set

    private fun reloadMaleHeads(change: Long) {
        maleHeads = fetchHeads(Gender.MALE.value)
    }

    private fun reloadFemaleHeads(change: Long) {
        femaleHeads = fetchHeads(Gender.FEMALE.value)
    }

    private fun reloadUnisexHeads(change: Long) {
        unisexHeads = fetchHeads(Gender.UNISEX.value)
    }

    private fun onSelfCountChanged(count: Int) {
        selfHeadCount = count
    }

    private fun onTotalCountChanged(count: Int) {
        totalHeadCount = count
    }

    /**
     * Blocks the calling thread until the SDK returns; any exception yields an empty list, so a
     * failed fetch looks the same as having no heads.
     */
    fun fetchHeads(gender: String? = null): List<BobbleHead> = try {
        BobbleHeadSDK.headManager.getCurrentHeadAllVariants(gender).blockingGet()
    } catch (e: Exception) {
        listOf()
    }

    fun findHead(gender: String?, headType: Int? = null): BobbleHead? {
        val allTypes = headType ?: BobbleHeadSDK.headManager.defaultHeadType
        val heads = when (gender) {
            Gender.MALE.value -> maleHeads
            Gender.FEMALE.value -> femaleHeads
            else -> unisexHeads
        }
        // Returns the head whose bobbleType matches the requested or default type, else the list's
        // first head, else null when the list is empty.
        return heads.find { it.bobbleType == allTypes } ?: heads.getOrNull(0)
    }

    /**
     * Builds "[[::<category>::<relation>]]" from the head findHead returns; a SELF head without a
     * relation gives "[[::myhead::]]", and no head gives "[[::::]]".
     */
    fun getHeadTag(): String {
        val head = findHead("unisex") ?: return "[[::::]]"
        var tag = "[[::"
        val category = when (head.headCategory) {
            HeadCategory.SELF -> "myhead"
            HeadCategory.FNF -> "fnf"
            HeadCategory.MASCOT -> "mascot"
        }
        tag += "$category::"
        if (head.relation != null) tag += head.relation
        tag += "]]"
        return tag
    }

    /**
     * Prefers "all" if the unisex head is present and not a mascot, then "male", then "female" for
     * non-mascot heads. When every head is a mascot or missing, the first present one in unisex,
     * male, female order decides, so a lone mascot male head gives "male".
     */
    fun getGenderFilter() = run {
        val maleHead = findHead("male")
        val femaleHead = findHead("female")
        val unisexHead = findHead("unisex")

        if (unisexHead == null || unisexHead.isMascotHead) {
            if (maleHead == null || maleHead.isMascotHead) {
                if (femaleHead == null || femaleHead.isMascotHead) {
                    when {
                        unisexHead != null -> "all"
                        maleHead != null -> "male"
                        femaleHead != null -> "female"
                        else -> "all"
                    }
                } else "female"
            } else "male"
        } else "all"
    }

    /**
     * Reads 0 until the total count stream first emits, so it is true before then.
     */
    val hasNoHeads: Boolean
        get() = totalHeadCount == 0

    val hasSelfHeads: Boolean
        get() = selfHeadCount != 0

    init {
        BobbleHeadSDK.headManager.getCurrentHeadChangeListener(Gender.MALE.value)
            .observeOn(Schedulers.io())
            .map(::reloadMaleHeads)
            .subscribe()
        BobbleHeadSDK.headManager.getCurrentHeadChangeListener(Gender.FEMALE.value)
            .observeOn(Schedulers.io())
            .map(::reloadFemaleHeads)
            .subscribe()
        BobbleHeadSDK.headManager.getCurrentHeadChangeListener(Gender.UNISEX.value)
            .observeOn(Schedulers.io())
            .map(::reloadUnisexHeads)
            .subscribe()

        BobbleHeadSDK.headManager.getBobbleHeadsCount(
            BobbleHeadManager.Config().withHeadCategories(HeadCategory.SELF, HeadCategory.FNF)
        )
            .observeOn(Schedulers.io())
            .map(::onSelfCountChanged)
            .subscribe()
        BobbleHeadSDK.headManager.getBobbleHeadsCount(BobbleHeadManager.Config())
            .observeOn(Schedulers.io())
            .map(::onTotalCountChanged)
            .subscribe()
    }
}
