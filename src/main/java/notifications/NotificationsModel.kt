package notifications

import androidx.lifecycle.LiveData
import incident.IncidentModel

/** The notification banner of the main screen. */
interface NotificationsModel {
    /** The notification to show now; null once the one shown is dismissed, until the next. */
    val noTrips: LiveData<IncidentModel?>

    /** Fetches the notifications again. */
    fun refresh()

    fun dismissNotification(notification: IncidentModel)
}
