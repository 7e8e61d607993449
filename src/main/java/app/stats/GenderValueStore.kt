package app.stats

import app.torvirel.TorviRelPrefs
import com.quadarix.bobblesdk.core.enums.Gender
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Announces the current head id of each gender as it changes; UNISEX stands for the last selected
 * head.
 */
object GenderValueStore {

    private val updates = PublishSubject.create<Pair<Gender, Long>>().toSerialized()

    fun update(gender: Gender = Gender.UNISEX, id: Long) {
        updates.onNext(gender to id)
    }

    fun getChanges(): Observable<Any> = updates.map { it }

    /**
     * Starts with the gender's current head id, then emits each new one.
     */
    fun observeGender(gender: Gender): Observable<Long> =
        updates.filter { it.first == gender }.map { it.second }.startWith(Observable.fromCallable {
            if (gender == Gender.UNISEX) TorviRelPrefs.getLastSelectedHead() else TorviRelPrefs.getDefaultHeadCharacterId(gender)
        })
}
