package app.ride

/**
 * The cancellation reasons the ride's cancellation note tells apart (RideActionsKt, which reads
 * them as RideStatus.Cancelled). Ride.toRideStatus gives the API's reasons as
 * api.product.mapping.RideStatus.Cancelled, another tree: a ride's status is never one of these.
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
