/*
 * Exposes a snackbar event queue's output as the title stream required by HasTitle.
 */
package app.booking.dates

import app.event.SnackbarEventQueue

class DialogEventsHolder(dialogEventQueue: SnackbarEventQueue) : HasTitle {

    private val dialogEvents = dialogEventQueue.output

    override fun title() = dialogEvents
}
