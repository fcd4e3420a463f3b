/*
 * App-wide event bus: any object published reaches subscribers filtered by class.
 */
package com.valnevan.events

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

object RxBus {
    private val publisher = PublishSubject.create<Any>()
    fun publish(event: Any) {
        publisher.onNext(event)
    }

    /**
     * The events come from a PublishSubject, so subscribers receive only events published after
     * they subscribe.
     */
    fun <T> listen(eventType: Class<T>): Observable<T> = publisher.ofType(eventType)
}
