/*
 * Supplies a snackbar queue's output as the message stream of an ErrorScreen.
 */
package app.booking.dates

import app.event.SnackbarEventQueue

class SnackbarEventsProvider(
    private val snackbarEventQueue: SnackbarEventQueue
) : ErrorScreen {
    override fun getMessage() = snackbarEventQueue.output
}
