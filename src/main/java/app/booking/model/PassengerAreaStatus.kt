package app.booking.model

import api.product.mapping.BookingTime
import app.booking2.ConfirmationState
import com.dormeria.lib.api.v1.models.ApiProduct
import com.dormeria.lib.api.v1.models.PassengerApiArea
import map.viewport.MapViewport
import api.models.BookedSolution
import places.MapSegment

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
        val passengerSelection: PassengerSelectionResult?,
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
        val passengerSelection: PassengerSelectionResult?,
    ) : PassengerAreaStatus(), LockingEvent

    /** Destination selection; time and origin are settled. The area is the destination's. */
    data class ArrivalStep(
        override val product: ApiProduct,
        val bookingTime: BookingTime,
        val origin: MapSegment.ResolvedRideSetting,
        val destination: ConfirmationState,
        val passengerArea: PassengerApiArea,
        override val viewport: MapViewport,
        val passengerSelection: PassengerSelectionResult?,
    ) : PassengerAreaStatus(), LockingEvent

    /** The ride options of the route are loaded. */
    data class RideDraftLoaded(
        override val product: ApiProduct,
        val bookingTime: BookingTime,
        val destination: MapSegment.ResolvedRideSetting,
        override val viewport: MapViewport,
        val passengerSelection: PassengerSelectionResult,
    ) : PassengerAreaStatus(), LockingEvent

    /**
     * The inquiry for the route has been sent (searchId) and its offers are handled: Pending while
     * they load, Submitted with the offer picked, Cancelling while the search is dropped.
     */
    sealed class RideDraftCleared : PassengerAreaStatus(), LockingEvent {
        abstract val origin: MapSegment.ResolvedRideSetting
        abstract val destination: MapSegment.ResolvedRideSetting
        abstract val searchId: String
        abstract val schedule: BookingTime

        data class Pending(
            override val product: ApiProduct,
            override val origin: MapSegment.ResolvedRideSetting,
            override val destination: MapSegment.ResolvedRideSetting,
            override val searchId: String,
            override val schedule: BookingTime,
            override val viewport: MapViewport,
        ) : RideDraftCleared()

        data class Submitted(
            override val product: ApiProduct,
            override val origin: MapSegment.ResolvedRideSetting,
            override val destination: MapSegment.ResolvedRideSetting,
            override val searchId: String,
            override val schedule: BookingTime,
            override val viewport: MapViewport,
            val offer: SubmittedOffer,
        ) : RideDraftCleared()

        data class Cancelling(
            override val product: ApiProduct,
            override val origin: MapSegment.ResolvedRideSetting,
            override val destination: MapSegment.ResolvedRideSetting,
            override val searchId: String,
            override val schedule: BookingTime,
            override val viewport: MapViewport,
        ) : RideDraftCleared()

        /** The offer the passenger picked and whether it can still be had. */
        data class SubmittedOffer(val offerId: String, val propertyName: OfferStatus.Availability)
    }

    /** The drafted ride with its details and offers. */
    sealed class RideDraftDetails : PassengerAreaStatus(), LockingEvent {
        abstract val bookingTime: BookingTime
        abstract val origin: MapSegment.ResolvedRideSetting
        abstract val destination: MapSegment.ResolvedRideSetting
        abstract val passengerSelection: PassengerSelectionResult
        abstract val rideData: RideData
        abstract val offers: List<BookedSolution>

        /** The draft at its time, its offers still to come. */
        data class RideDraftWithTime(
            override val product: ApiProduct,
            override val bookingTime: BookingTime,
            override val origin: MapSegment.ResolvedRideSetting,
            override val destination: MapSegment.ResolvedRideSetting,
            override val passengerSelection: PassengerSelectionResult,
            override val rideData: RideData,
            override val offers: List<BookedSolution>,
            override val viewport: MapViewport,
        ) : RideDraftDetails()

        /** The draft with the offers found for it, for a fixed time (Timed) or departing now (Untimed). */
        sealed class RideDraftWithOffers : RideDraftDetails() {
            /** The offer the passenger picked among them, if any. */
            abstract val selectedSolutionId: String?

            data class Timed(
                override val product: ApiProduct,
                override val bookingTime: BookingTime,
                override val origin: MapSegment.ResolvedRideSetting,
                override val destination: MapSegment.ResolvedRideSetting,
                override val passengerSelection: PassengerSelectionResult,
                override val rideData: RideData,
                override val offers: List<BookedSolution>,
                override val viewport: MapViewport,
                override val selectedSolutionId: String? = null,
            ) : RideDraftWithOffers()

            data class Untimed(
                override val product: ApiProduct,
                override val bookingTime: BookingTime,
                override val origin: MapSegment.ResolvedRideSetting,
                override val destination: MapSegment.ResolvedRideSetting,
                override val passengerSelection: PassengerSelectionResult,
                override val rideData: RideData,
                override val offers: List<BookedSolution>,
                override val viewport: MapViewport,
                override val selectedSolutionId: String? = null,
            ) : RideDraftWithOffers()
        }
    }

    enum class RouteEndpoint { ORIGIN, DESTINATION }
}
