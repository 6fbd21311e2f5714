package app.booking.model

import api.product.mapping.BookingTime
import app.booking2.ConfirmationState

/**
 * The step of ride creation a Ready ride state is in. The passenger picks the products, the time,
 * the origin and the destination, then the ride is drafted, loaded with offers and booked.
 * Origin, destination and draft times stay Unconfirmed until the passenger confirms them.
 */
sealed class PassengerAreaStatus {

    /**
     * Product selection. Neither end of the route may be set yet; a step with neither counts as
     * unrestricted (see app.booking3.OfferChecks).
     */
    data class FinishedStep(
        val startValue: ConfirmationState?,
        val endValue: ConfirmationState?,
        val products: List<Product>,
    ) : PassengerAreaStatus()

    /** Time selection before the route is set. */
    data class ScheduledRideDraft(
        val bookingTime: ConfirmationState,
        val origin: ConfirmationState?,
        val destination: ConfirmationState?,
    ) : PassengerAreaStatus()

    /** Pre-booking time selection. */
    data class TimedRideDraft(
        val bookingTime: ConfirmationState,
        val origin: ConfirmationState?,
        val destination: ConfirmationState?,
    ) : PassengerAreaStatus()

    /** Origin selection; the time is settled, the destination may be absent. */
    data class DepartureStep(
        val bookingTime: BookingTime,
        val origin: ConfirmationState,
        val destination: ConfirmationState?,
    ) : PassengerAreaStatus()

    /** Destination selection; time and origin are settled. */
    data class ArrivalStep(
        val bookingTime: BookingTime,
        val destination: ConfirmationState,
    ) : PassengerAreaStatus()

    /** The ride options of the route are loaded. */
    data class RideDraftLoaded(
        val bookingTime: BookingTime,
    ) : PassengerAreaStatus()

    /** The draft has been sent and its offers are handled. */
    sealed class RideDraftCleared : PassengerAreaStatus()

    /** The drafted ride with its details and offers. */
    sealed class RideDraftDetails : PassengerAreaStatus()

    enum class RouteEndpoint { ORIGIN, DESTINATION }
}
