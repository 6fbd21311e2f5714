package app.booking.dates

import incident.IncidentModel

/** The renewable-ticket reminder the loader found ([RenewableTicketReminderFeature]'s change). */
internal data class ReminderFetched(val reminder: IncidentModel)

/** Shows this reminder ([RenewableTicketReminderFeature]'s action). */
internal data class ReminderNotification(val reminder: IncidentModel)
