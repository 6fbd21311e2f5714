package ride

import api.models.Ride

/** The passenger's current ride, or null when none is going on; loaded anew on each call. */
class CurrentRideAction(private val rideLoader: RideLoader) {

    suspend operator fun invoke(): Ride? = rideLoader.loadCurrentRide()

    suspend fun fetch(): Ride? = invoke()
}
