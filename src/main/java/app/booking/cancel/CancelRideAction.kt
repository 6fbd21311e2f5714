package app.booking.cancel

/** Cancels the ride [rideId] in its [version] (an action of the ride booking knot). */
data class CancelRideAction(val rideId: String, val version: Int)
