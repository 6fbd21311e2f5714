package appupdate

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

/** The app-wide [PotentialAppUpdateProvider]: what the API's error handlers publish, the main screen shows. */
object AppUpdatePrompts : PotentialAppUpdateProvider {
    private val subject = PublishSubject.create<PotentialAppUpdateEvent>()

    val events: Observable<PotentialAppUpdateEvent> = subject

    override fun publish(event: PotentialAppUpdateEvent) = subject.onNext(event)
}
