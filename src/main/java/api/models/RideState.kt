package api.models

/** Where a ride stands, from the first search to the drop-off or its cancellation. */
enum class RideState {
    NOT_STARTED,
    SEARCHING,
    READY,
    PASSENGER_ACCEPTED,
    DRIVER_ACCEPTED,
    PICKED_UP,
    DROPPED_OFF,
    CANCELLED,
}
