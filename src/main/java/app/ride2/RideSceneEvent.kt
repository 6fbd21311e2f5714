/*
 * Defines the one-off actions the ride scene emits, such as navigation, sharing or completion;
 * being sealed, a when over it can cover every case without an else.
 */
package app.ride2

import api.product.mapping.RatingArgs
import api.product.mapping.TicketData
import app.booking2.BookingConstraints
import text.UiText

sealed interface RideSceneEvent {
    data class NavigateToRating(
            val ratingArgs: RatingArgs
    ) : RideSceneEvent

    data class NavigateToTicket(val ticketData: TicketData) : RideSceneEvent
    /**
     * Carries the ride id and booking constraints the passenger editor needs.
     */
    data class NavigateToEditPassengers(
            val passengers: List<*>,
            val constraints: BookingConstraints,
            val rideId: String
    ) : RideSceneEvent

    data object CompleteScene : RideSceneEvent
    data object NavigateBack : RideSceneEvent
    data class ShareRideInformation(val rideInformation: UiText) : RideSceneEvent
}
