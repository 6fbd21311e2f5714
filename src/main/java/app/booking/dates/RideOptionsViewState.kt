/*
 * Ride options screen states: loading, empty, or ready with the route, time and passenger texts,
 * the options and a driver note plus its editing flag.
 */
package app.booking.dates

import app.booking.model.DriverNote
import app.booking2.RideOption
import text.UiText

sealed interface RideOptionsViewState {
    data object Loading : RideOptionsViewState
    data object Empty : RideOptionsViewState
    data class Ready(
        val origin: UiText,
        val destination: UiText,
        val time: UiText,
        val passenger: UiText,
        val showGroup: Boolean,
        val rideOptions: List<RideOption>,
        val driverNote: DriverNote,
        val isEditingDriverNote: Boolean,
    ) : RideOptionsViewState

    /** The previews' shape of the same states. */
    data object RideOptionsLoading : RideOptionsViewState

    /**
     * Holds the same data as Ready under other field names, adding a loading flag and an expanded
     * flag for booking info in place of showGroup and the note-editing flag.
     */
    data class RideOptionsReady(
        val pickupAddress: UiText,
        val destinationAddress: UiText,
        val rideTime: UiText,
        val passengerCount: UiText,
        val isLoading: Boolean,
        val options: List<RideOption>,
        val driverNote: DriverNote,
        val bookingInfoExpanded: Boolean,
    ) : RideOptionsViewState
}
