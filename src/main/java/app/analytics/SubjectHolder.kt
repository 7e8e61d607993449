package app.analytics

import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject

class SubjectHolder {
    /**
     * Each SubjectHolder instance gets its own subject.
     */
    private val subject: Subject<Boolean> = BehaviorSubject.create()
}
