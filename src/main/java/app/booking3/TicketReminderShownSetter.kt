/*
 * Records that the ticket reminder has been shown by setting its boolean preference to true.
 */
package app.booking3

import preferences.Preference

class TicketReminderShownSetter(
    private val hasShownTicketReminder: Preference<Boolean>,
) : ResultCallback {

    override fun invoke() {
        hasShownTicketReminder.value = true
    }
}
