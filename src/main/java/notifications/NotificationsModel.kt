package notifications

import androidx.lifecycle.LiveData
import incident.IncidentModel

/** The notification banner of the main screen. */
interface NotificationsModel {
    /** The notification to show now. */
    val noTrips: LiveData<IncidentModel>

    /** Fetches the notifications again. */
    fun refresh()

    fun dismissNotification(notification: IncidentModel)
}
