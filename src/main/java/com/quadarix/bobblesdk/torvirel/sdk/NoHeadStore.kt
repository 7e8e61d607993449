package com.quadarix.bobblesdk.torvirel.sdk

import android.content.Context
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.interfaces.head.BobbleHeadManager
import com.quadarix.bobblesdk.core.model.BobbleHead
import io.reactivex.Observable
import io.reactivex.Single

/**
 * The head manager while the head store (bobble.heads.HeadManagerImpl and its head database) is
 * not in the build: there are no heads, nothing changes them, and asking for one fails.
 */
internal object NoHeadStore : BobbleHeadManager {

    private fun missing() = IllegalStateException("The head store (bobble.heads) is not in this build")

    override val defaultHeadType: Int
        get() = BobbleCoreSDK.config.headConfig?.defaultBobbleHeadType ?: 2101

    override val anyHeadChangeListener: Observable<Any> = Observable.never()

    override fun getBobbleHeads(config: BobbleHeadManager.Config): Observable<List<BobbleHead>> = Observable.just(emptyList())

    override fun getBobbleHeadsCount(config: BobbleHeadManager.Config): Observable<Int> = Observable.just(0)

    override fun getCurrentHeadChangeListener(gender: String): Observable<Long> = Observable.never()

    override fun getCurrentHead(gender: String?, headType: Int?): Single<BobbleHead> = Single.error(missing())

    override fun getCurrentHeadAllVariants(gender: String?): Single<List<BobbleHead>> = Single.just(emptyList())

    override fun updateRelation(characterId: Long, relationId: String) = throw missing()

    override fun updateName(characterId: Long, name: String) = throw missing()

    override fun resolveRelation(relationId: String, context: Context): String = relationId

    override fun getHeadById(headCharacterId: Long, headType: Int?): Single<BobbleHead> = Single.error(missing())

    override fun isCurrentHead(characterId: Long): Boolean = false

    override fun setCurrentHead(characterId: Long) = throw missing()

    override fun delete(characterId: Long) = throw missing()

    override fun getHeadsByGenderCount(gender: String): Single<Int> = Single.just(0)
}
