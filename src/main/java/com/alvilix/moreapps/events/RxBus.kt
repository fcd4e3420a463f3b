/*
 * Process-wide bus: published events reach only current subscribers whose requested class matches;
 * late subscribers get no replay.
 */
package com.alvilix.moreapps.events

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

object RxBus {
    private val publisher:PublishSubject<Any> = PublishSubject.create()

    fun publish(event: Any) {
        publisher.onNext(event)
    }

    fun<T> listen(eventType: Class<T>): Observable<T> {
        return publisher.ofType(eventType)
    }
}
