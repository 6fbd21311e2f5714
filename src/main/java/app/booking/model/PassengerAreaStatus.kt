package app.booking.model

import api.product.mapping.BookingTime
import app.booking2.ConfirmationState
import com.dormeria.lib.api.v1.models.ApiProduct
import com.dormeria.lib.api.v1.models.PassengerApiArea
import map.viewport.MapViewport

/**
 * The step of ride creation a Ready ride state is in. The passenger picks the products, the time,
 * the origin and the destination, then the ride is drafted, loaded with offers and booked.
 * Origin, destination and draft times stay Unconfirmed until the passenger confirms them.
 * Every step after the product selection carries the chosen product (LockingEvent).
 * Every step carries what the map shows while it is current.
 */
sealed class PassengerAreaStatus {

    abstract val viewport: MapViewport

    /**
     * Product selection. Neither end of the route may be set yet; a step with neither counts as
     * unrestricted (see app.booking3.OfferChecks).
     */
    data class FinishedStep(
        val startValue: ConfirmationState?,
        val endValue: ConfirmationState?,
        val products: List<Product>,
        override val viewport: MapViewport,
    ) : PassengerAreaStatus()

    /** Time selection before the route is set. */
    data class ScheduledRideDraft(
        override val product: ApiProduct,
        val bookingTime: ConfirmationState,
        val origin: ConfirmationState?,
        val destination: ConfirmationState?,
        override val viewport: MapViewport,
    ) : PassengerAreaStatus(), LockingEvent

    /**
     * Pre-booking time selection. The confirmation holds the picked BookingTime (Unconfirmed while
     * the passenger picks, Confirmed once done); the picker config bounds it, the validity is what
     * the last inquiry for it answered.
     */
    data class TimedRideDraft(
        override val product: ApiProduct,
        val confirmation: ConfirmationState,
        val origin: ConfirmationState?,
        val destination: ConfirmationState?,
        override val viewport: MapViewport,
        val pickerConfig: TimePickerConfig,
        val eldeZo: EldeZo?,
        val validity: BookingValidity,
        val passengerSelection: PassengerSelectionResult?,
    ) : PassengerAreaStatus(), LockingEvent {
        /** The picked fixed time; the config's initial time while none is picked (or departing now). */
        val calendarFormat: BookingTime.Fixed
            get() = confirmation.value as? BookingTime.Fixed ?: pickerConfig.initialBookingTime
    }

    /** Origin selection; the time is settled, the destination may be absent. The area is the origin's. */
    data class DepartureStep(
        override val product: ApiProduct,
        val bookingTime: BookingTime,
        val origin: ConfirmationState,
        val destination: ConfirmationState?,
        val passengerArea: PassengerApiArea,
        override val viewport: MapViewport,
    ) : PassengerAreaStatus(), LockingEvent

    /** Destination selection; time and origin are settled. The area is the destination's. */
    data class ArrivalStep(
        override val product: ApiProduct,
        val bookingTime: BookingTime,
        val destination: ConfirmationState,
        val passengerArea: PassengerApiArea,
        override val viewport: MapViewport,
    ) : PassengerAreaStatus(), LockingEvent

    /** The ride options of the route are loaded. */
    data class RideDraftLoaded(
        override val product: ApiProduct,
        val bookingTime: BookingTime,
        override val viewport: MapViewport,
    ) : PassengerAreaStatus(), LockingEvent

    /** The draft has been sent and its offers are handled. */
    sealed class RideDraftCleared : PassengerAreaStatus(), LockingEvent

    /** The drafted ride with its details and offers. */
    sealed class RideDraftDetails : PassengerAreaStatus(), LockingEvent {

        /** The draft with the offers found for it. */
        sealed class RideDraftWithOffers : RideDraftDetails()
    }

    enum class RouteEndpoint { ORIGIN, DESTINATION }
}
