package app.booking.model

/**
 * Where a ride request stands (Ride.toBookingState): still open, accepted by the driver, or
 * cancelled with its reason. Also holds the offer availability and the cancellation note types
 * the screens map these to.
 */
sealed interface OfferStatus {

    /** Not decided yet: the offer is still searched, ready or waiting for the driver. */
    sealed interface OfferStatusError : OfferStatus {
        data object Searching : OfferStatusError
        data object Ready : OfferStatusError
        data object PassengerAccepted : OfferStatusError
    }

    data object Accepted : OfferStatus

    sealed interface Cancelled : OfferStatus {
        sealed interface PassengerCancellation : Cancelled {
            data object PassengerCancelled : PassengerCancellation
            data object PassengerCancelledBookedRide : PassengerCancellation
            data object PassengerCancelledOfferedRide : PassengerCancellation
            data object PassengerCancelledSearchingRide : PassengerCancellation
            data object PassengerCancelledAfterPickup : PassengerCancellation
            data object PassengerCancelledWaitingForDriver : PassengerCancellation
        }

        data object PassengerDidNotAcceptInTime : Cancelled
        data object DriverCancelled : Cancelled
        data object DriverRejected : Cancelled
        data object DriverDidNotAcceptInTime : Cancelled
        data object RideRequestOutdated : Cancelled
        data object NoVehicleAvailable : Cancelled
        data object NoStationsFound : Cancelled
        data object ApplyFailed : Cancelled
        data object TransactionalSaveFailed : Cancelled
        data object NoTaskListFound : Cancelled
        data object ProhibitParallelFilter : Cancelled

        sealed interface CancelledReason : Cancelled {
            data object CancelledWithoutReason : CancelledReason
            data object CancelledWithOtherReason : CancelledReason
        }
    }

    /** Whether an offer can be shown yet. */
    enum class Availability { Available, Unavailable }

    /** The kind of note a cancelled ride shows. */
    sealed interface ProductType {
        sealed interface Ride : ProductType {
            data object General : Ride
            data object CtaTap : Ride
            data object OfferedRide : Ride
            data object ByDispatcher : Ride
            data object AfterPickup : Ride
            data object PaymentFailed : Ride
        }

        data object NoDriverAvailable : ProductType
        data object DriverNotAcceptedInTime : ProductType
        data object DriverCancelled : ProductType
        data object DriverRejects : ProductType
        data object NoVehicle : ProductType
        data object NoCapacity : ProductType
        data object NoStations : ProductType
        data object Unassigned : ProductType
        data object ExpiredRide : ProductType
        data object NoTasklist : ProductType

        sealed interface Fallback : ProductType {
            data object NoReason : Fallback
            data object Other : Fallback
        }

        data object Unknown : ProductType
    }
}
