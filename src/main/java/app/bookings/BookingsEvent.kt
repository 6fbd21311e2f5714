package app.bookings

import app.eldezo.RideBooking

/**
 * What the bookings list asks of its view model: reload, the next page, a booking, or a tab.
 */
sealed interface BookingsEvent {
    data object Refresh : BookingsEvent
    data object LoadMore : BookingsEvent
    data class Select(val rideBooking: RideBooking) : BookingsEvent
    data class TabSelected(val index: Int) : BookingsEvent
}
