package app.booking.dates

import app.event.SnackbarEventQueue

class NavigationEventsSource(
    navigationEvents: SnackbarEventQueue,
) : RideStateHolder {

    /**
     * The snackbar queue's events are passed through as this holder's state unchanged.
     */
    override val stateFlow =
        navigationEvents.events()

}
