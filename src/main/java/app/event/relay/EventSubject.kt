/*
 * Relays each accepted event straight to whoever is subscribed to output at that moment, with no
 * buffering.
 */
package app.event.relay

import app.event.EventRelay
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

public class EventSubject : EventRelay {
    /**
     * Late subscribers miss earlier events.
     */
    private val subject = PublishSubject.create<Any>()

    override val output: Observable<Any> = subject

    override fun accept(event: Any) {
        subject.onNext(event)
    }
}
