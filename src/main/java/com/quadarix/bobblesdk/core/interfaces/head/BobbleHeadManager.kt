package com.quadarix.bobblesdk.core.interfaces.head

import android.content.Context
import com.quadarix.bobblesdk.core.model.BobbleHead
import com.quadarix.bobblesdk.core.model.HeadCategory
import io.reactivex.Observable
import io.reactivex.Single

/**
 * Reads and changes the stored heads and the current head of each gender.
 */
interface BobbleHeadManager {

    val defaultHeadType: Int

    /**
     * Emits on any change to any head.
     */
    val anyHeadChangeListener: Observable<Any>

    fun getBobbleHeads(config: Config): Observable<List<BobbleHead>>

    fun getBobbleHeadsCount(config: Config): Observable<Int>

    /**
     * Emits the character id of the gender's current head whenever it changes.
     */
    fun getCurrentHeadChangeListener(gender: String): Observable<Long>

    fun getCurrentHead(gender: String? = null, headType: Int? = null): Single<BobbleHead>

    fun getCurrentHeadAllVariants(gender: String?): Single<List<BobbleHead>>

    fun updateRelation(characterId: Long, relationId: String)

    fun updateName(characterId: Long, name: String)

    fun resolveRelation(relationId: String, context: Context): String

    fun getHeadById(headCharacterId: Long, headType: Int?): Single<BobbleHead>

    fun isCurrentHead(characterId: Long): Boolean

    fun setCurrentHead(characterId: Long)

    fun delete(characterId: Long)

    fun getHeadsByGenderCount(gender: String): Single<Int>

    /**
     * Which heads a query covers; all categories unless narrowed.
     */
    class Config {
        var headCategories: List<HeadCategory> = HeadCategory.values().toList()
            private set

        fun withHeadCategories(vararg categories: HeadCategory): Config {
            headCategories = categories.toList()
            return this
        }
    }
}
