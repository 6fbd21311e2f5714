package notification

import incident.IncidentModel
import io.reactivex.rxjava3.core.Observable

/** Notifications the app itself raises (announcements, reminders), as they are sent. */
interface NotificationProvider {
    fun notifications(): Observable<List<IncidentModel>>
}
