package app.ride

/** Hands out the stream a ride screen shows (the vehicle's position for RideVehiclePositionTracker). */
interface HasEmptyView<T> {
    val emptyView: T
}
