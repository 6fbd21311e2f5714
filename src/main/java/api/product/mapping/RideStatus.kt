package api.product.mapping

/**
 * The passenger-facing status of a ride, as Ride.toRideStatus() derives it from the API state,
 * pickup flags and cancellation reason. Sealed so a `when` over it can be exhaustive.
 */
sealed class RideStatus {

    /** The stages of a ride under way as the status screen's features tell them apart. */
    sealed class Active : RideStatus() {
        data class DriverEnRoute(val isNearby: Boolean) : Active()
        data object AwaitingFollowMe : Active()
        data object Cancelled : Active()

        sealed class Phase : Active() {
            data object Boarding : Phase()
            data object Driving : Phase()
            data object Completed : Phase()
            data object Waiting : Phase()
            data object Arrived : Phase()
        }

        /** The map's scene frames only the drop-off of a ride in an unknown end state (MapScene). */
        sealed class Terminal : Active() {
            data object Unknown : Terminal()
        }

        sealed class Stage : Active() {
            data object Waiting : Stage()
            data object Arrived : Stage()
            data object Boarding : Stage()
        }
    }

    /** Not yet matched with a vehicle. */
    sealed class Pending : RideStatus() {
        data object NotStarted : Pending()
        data object Searching : Pending()
    }

    /** Cancelled rides, one case per cancellation reason the app tells apart. */
    sealed class Cancelled : RideStatus() {
        data object PassengerCancelled : Cancelled()
        data object PassengerTimedOut : Cancelled()
        data object DriverCancelled : Cancelled()
        data object DriverRejected : Cancelled()
        data object DriverTimedOut : Cancelled()
        data object RideRequestOutdated : Cancelled()
        data object NoVehicleAvailable : Cancelled()
        data object NoStationsFound : Cancelled()
        data object ApplyFailed : Cancelled()
        data object TransactionalSaveFailed : Cancelled()
        data object NoTaskListFound : Cancelled()
        data object Unspecified : Cancelled()
    }

    /** A ride's booking as the status message tells it (StationStateMapsKt); toRideStatus gives none of these. */
    sealed class Open : RideStatus() {
        data object Pending : Open()
        data object Confirmed : Open()
    }

    sealed class Closed : RideStatus() {
        data object Completed : Closed()

        sealed class Refused : Closed() {
            data class Flagged(val flagged: Boolean) : Refused()
        }

        sealed class Failed : Closed() {
            data object Expired : Failed()
            data object Lost : Failed()
            data object Dropped : Failed()
            data object Declined : Failed()
            data object Aborted : Failed()
        }
    }

    /** A driver accepted the ride, up to and including the drop-off. */
    sealed class Ongoing : RideStatus() {
        // The timeline's stages (TimelineMapperKt) that toRideStatus does not give.
        data object Finished : Ongoing()

        sealed class Accepted : Ongoing() {
            data object Scheduled : Accepted()
            data object Arrived : Accepted()
        }

        /** The driver is on the way and the vehicle position is tracked live. */
        data object DriverEnRouteTracked : Ongoing()

        sealed class Pickup : Ongoing() {
            data object DriverEnRoute : Pickup()
            data object ArrivingOnly : Pickup()
            data object AwaitingConfirm : Pickup()
            data object PickedUpNotVerified : Pickup()
            data object Onboard : Pickup()
        }

        /** Dropped off; split by whether drop-off details are present. */
        sealed class DroppedOff : Ongoing() {
            abstract val isRated: Boolean
            abstract val isPaid: Boolean

            data class WithoutDetails(
                override val isRated: Boolean,
                override val isPaid: Boolean,
            ) : DroppedOff()

            data class WithDetails(
                override val isRated: Boolean,
                override val isPaid: Boolean,
            ) : DroppedOff()
        }
    }
}
