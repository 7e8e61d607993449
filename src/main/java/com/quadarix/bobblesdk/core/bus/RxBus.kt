package com.quadarix.bobblesdk.core.bus

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Event bus: every event sent reaches the observers subscribed at that time.
 */
class RxBus {
    private val subject = PublishSubject.create<Any>().toSerialized()

    fun send(event: Any) {
        subject.onNext(event)
    }

    fun toObservable(): Observable<Any> = subject
}
