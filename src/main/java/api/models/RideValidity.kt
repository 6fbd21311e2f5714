package api.models

/** A ride that was not cancelled: its stations and times still hold. */
fun Ride.isValid(): Boolean = state != RideState.CANCELLED
