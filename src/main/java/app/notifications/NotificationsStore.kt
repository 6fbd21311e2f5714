package app.notifications

import incident.IncidentModel
import io.reactivex.rxjava3.core.Observable

/** Holds the app's notifications and emits the one to show. */
interface NotificationsStore {
    fun getStates(): Observable<IncidentModel>
    fun dismissNotification(notification: IncidentModel)
    fun refresh()
}
