package ride

import api.models.Ride

/** Loads the signed-in passenger's ride that is still going on; null when there is none. */
interface RideLoader {
    suspend fun loadCurrentRide(): Ride?
}
