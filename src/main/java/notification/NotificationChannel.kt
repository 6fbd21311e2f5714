package notification

import incident.IncidentModel
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

/** Hands what is sent to the subscribers of [notifications] (the notifications store). */
class NotificationChannel : NotificationSender, NotificationProvider {

    private val channel = PublishSubject.create<List<IncidentModel>>().toSerialized()

    override fun notifications(): Observable<List<IncidentModel>> = channel

    override fun send(notifications: List<IncidentModel>) {
        channel.onNext(notifications)
    }
}
