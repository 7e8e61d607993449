/*
 * Serves head queries and updates by reading head records through the HeadDB DAO and the
 * current-head choices from TorviRelPrefs. Reads come back as Rx streams whose records HeadUtils
 * turns into BobbleHead objects, and head lists are first ordered by the stored default heads and
 * last gender. Renaming, linking a relation, choosing a head and deleting a head run as
 * fire-and-forget subscriptions on the io scheduler. The current head is stored per gender plus a
 * last-selected id, and setCurrentHead writes both.
 */
package bobble.heads

import android.content.Context
import app.torvirel.TorviRelPrefs
import app.stats.GenderValueStore
import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.core.interfaces.head.BobbleHeadManager
import com.quadarix.bobblesdk.core.model.BobbleHead
import com.quadarix.bobblesdk.torvirel.database.HeadDB
import com.quadarix.bobblesdk.torvirel.model.db.CombinedHeadModel
import headsort.HeadOrderComparator
import headutils.CharacterGreetingUtils
import headutils.HeadUtils
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/**
 * SDK implementation of the [BobbleHeadManager] holds the business logic for managing heads
 */
object HeadManagerImpl : BobbleHeadManager {
    override fun getBobbleHeads(config: BobbleHeadManager.Config): Observable<List<BobbleHead>> {
        return HeadDB.getInstance().headDao()
            .getHeadsByCategories(config.headCategories)
            .map {
                // Every DAO emission is sorted again with the prefs read at that moment, so the
                // order follows the latest current-head choice.
                getSortedHeads(it)
            }.map { combinedHeadModelList ->
                combinedHeadModelList.map { model -> HeadUtils.toBobbleHead(model) }
            }
    }
    override fun getBobbleHeadsCount(config: BobbleHeadManager.Config): Observable<Int> {
        // distinctUntilChanged drops equal counts in a row, so a table change that leaves the
        // count at 5 emits nothing new.
        return HeadDB.getInstance().headDao().getHeadCountByCategories(config.headCategories).distinctUntilChanged()
    }
    override val defaultHeadType get() = TorviRelPrefs.getDefaultHeadType()

    override val anyHeadChangeListener: Observable<Any> get() = GenderValueStore.getChanges()

    override fun getCurrentHeadChangeListener(gender: String): Observable<Long> {
        return GenderValueStore.observeGender(Gender.from(gender))
    }

    override fun getCurrentHead(
        gender: String?,
        headType: Int?
    ): Single<BobbleHead> {
        // A gender other than UNISEX picks that gender's default head; UNISEX, or no gender at
        // all, falls back to the last selected head.
        val characterId =
            gender?.let {
                Gender.from(it).let { gender ->
                    if (gender != Gender.UNISEX) {
                        TorviRelPrefs.getDefaultHeadCharacterId(gender)
                    } else {
                        TorviRelPrefs.getLastSelectedHead()
                    }
                }
            } ?: run {
                TorviRelPrefs.getLastSelectedHead()
            }
        return HeadDB.getInstance().headDao().getHeadSingleById(characterId).map {
            HeadUtils.getBobbleHead(
                it,
                headType,
            )
        }
    }

    override fun getCurrentHeadAllVariants(gender: String?): Single<List<BobbleHead>> {
        val characterId =
            gender?.let {
                // Unlike getCurrentHead, UNISEX is recognised here by a case-insensitive match on
                // its string value rather than through Gender.from.
                if (!it.equals(Gender.UNISEX.value, true)) {
                    TorviRelPrefs.getDefaultHeadCharacterId(Gender.from(it))
                } else {
                    TorviRelPrefs.getLastSelectedHead()
                }
            } ?: run {
                TorviRelPrefs.getLastSelectedHead()
            }
        return HeadDB.getInstance().headDao().getHeadSingleById(characterId).map {
            HeadUtils.getBobbleHeads(it)
        }
    }

    override fun updateRelation(
        characterId: Long,
        relationId: String
    ) {
        // The returned Disposable is dropped, so the update cannot be cancelled and the caller is
        // not told when it finishes.
        HeadDB.getInstance().headDao().linkHeadRelation(
            characterId,
            relationId,
        ).subscribeOn(Schedulers.io()).subscribe()
    }

    override fun updateName(
        characterId: Long,
        name: String
    ) {
        HeadDB.getInstance().headDao().renameHeadCharacter(
            characterId,
            name,
        ).subscribeOn(Schedulers.io()).subscribe()
    }

    override fun resolveRelation(
        relationId: String,
        context: Context
    ): String {
        return CharacterGreetingUtils(context).getRelationDisplayName(relationId)
    }

    override fun getHeadById(
        headCharacterId: Long,
        headType: Int?
    ): Single<BobbleHead> {
        return HeadDB.getInstance().headDao().getHeadSingleById(headCharacterId).map {
            HeadUtils.getBobbleHead(it, headType)
        }
    }

    override fun isCurrentHead(characterId: Long): Boolean {
        // Only the two per-gender defaults are compared, so an id that is just the last selected
        // head yields false.
        return TorviRelPrefs.getDefaultHeadCharacterId(Gender.FEMALE) == characterId ||
            TorviRelPrefs.getDefaultHeadCharacterId(Gender.MALE) == characterId
    }

    override fun setCurrentHead(characterId: Long) {
        Completable.fromAction {
            // The DAO lookup is synchronous, so it runs inside fromAction on the io scheduler; an
            // id with no head stores nothing.
            HeadDB.getInstance().headDao().getHeadById(characterId)?.let { headChar ->
                val gender = Gender.from(headChar.headCharacter.gender)

                TorviRelPrefs.setDefaultHeadCharacterId(
                    gender,
                    characterId,
                )
                // Writing both prefs lets getCurrentHead find this head when asked with its own
                // gender, with UNISEX or with no gender.
                TorviRelPrefs.setLastSelectedHead(characterId)
            }
        }.subscribeOn(Schedulers.io())
            .subscribe()
    }

    override fun delete(characterId: Long) {
        // HeadUtils.cleanUp runs only after the record has been loaded, on the io scheduler.
        HeadDB.getInstance().headDao()
            .getHeadSingleById(characterId)
            .doOnSuccess { HeadUtils.cleanUp(it) }
            .subscribeOn(Schedulers.io())
            .subscribe()
    }

    override fun getHeadsByGenderCount(gender: String): Single<Int> {
        // No scheduler is set, so the DAO query runs on the subscribing thread; the result is the
        // size of the returned list.
        return Single.fromCallable {
            HeadDB.getInstance().headDao()
                .getHeadsByGender(gender)
        }.map { it.size }
    }

    /**
     * Sorts the heads list using the default head ids and the last selected gender
     */
    private fun getSortedHeads(heads: List<CombinedHeadModel>): List<CombinedHeadModel> {
        // The prefs are read once per call, so one sort uses a single consistent set of ids and
        // gender.
        val maleDefId = TorviRelPrefs.getDefaultHeadCharacterId(Gender.MALE)
        val femaleDefId = TorviRelPrefs.getDefaultHeadCharacterId(Gender.FEMALE)
        val lastGender = TorviRelPrefs.getLastSelectedGender()
        return heads.sortedWith(
            HeadOrderComparator(maleDefId, femaleDefId, lastGender),
        )
    }
}
