package app.ride

/**
 * The cancellation reasons the ride's cancellation note tells apart (RideActionsKt, which reads
 * them as RideStatus.Cancelled). Ride.toRideStatus gives the API's reasons as
 * api.product.mapping.RideStatus.Cancelled, another tree: toCancellation tells each as the note does.
 */
sealed class RideCancellation {
    sealed class Cancelled : RideCancellation() {
        data object NoReason : Cancelled()
        data object ByRider : Cancelled()
        data object DriverNotAcceptedInTime : Cancelled()
        data object DriverCancelled : Cancelled()
        data object DriverRejects : Cancelled()
        data object NoVehicle : Cancelled()
        data object ByOperator : Cancelled()
        data object NoStations : Cancelled()
        data object NoShow : Cancelled()
        data object Expired : Cancelled()
        data object NoTasklist : Cancelled()
        data object Other : Cancelled()
    }
}

/** The reason of the same meaning; a reason the note has no name for is Other (its catch-all, as Unspecified is toRideStatus's). */
internal fun api.product.mapping.RideStatus.Cancelled.toCancellation(): RideCancellation.Cancelled = when (this) {
    api.product.mapping.RideStatus.Cancelled.PassengerCancelled -> RideCancellation.Cancelled.ByRider
    api.product.mapping.RideStatus.Cancelled.DriverCancelled -> RideCancellation.Cancelled.DriverCancelled
    api.product.mapping.RideStatus.Cancelled.DriverRejected -> RideCancellation.Cancelled.DriverRejects
    api.product.mapping.RideStatus.Cancelled.DriverTimedOut -> RideCancellation.Cancelled.DriverNotAcceptedInTime
    api.product.mapping.RideStatus.Cancelled.RideRequestOutdated -> RideCancellation.Cancelled.Expired
    api.product.mapping.RideStatus.Cancelled.NoVehicleAvailable -> RideCancellation.Cancelled.NoVehicle
    api.product.mapping.RideStatus.Cancelled.NoStationsFound -> RideCancellation.Cancelled.NoStations
    api.product.mapping.RideStatus.Cancelled.NoTaskListFound -> RideCancellation.Cancelled.NoTasklist
    else -> RideCancellation.Cancelled.Other
}
