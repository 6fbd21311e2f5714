package notification

import incident.IncidentModel

/** Where the app's features send the notifications they raise. */
interface NotificationSender {
    fun send(notifications: List<IncidentModel>)

    fun send(notification: IncidentModel) = send(listOf(notification))
}
