/*
 * Wraps the identifier string; as a plain class, two instances compare equal only by reference.
 */
package app.ride.edit

class RideId(
    val rideId: String,
)
