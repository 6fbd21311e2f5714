/*
 * Exposes the injected queue's output as this holder's state flow.
 */
package app.booking.dates

import app.event.SnackbarEventQueue

class NavigationEventsSource(
    private val navigationEvents: SnackbarEventQueue,
) : RideStateHolder {

    override fun stateFlow() =
        navigationEvents.output

}
