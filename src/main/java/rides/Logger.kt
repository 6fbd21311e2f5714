package rides

import api.models.Ride

/** Fetches a ride by its id, for an action that works on the ride as it stands (the get-ride action). */
interface Logger {
    suspend fun getRide(rideId: String): RideActionResult

    /** [getRide] under the name the ride payment check calls it by. */
    suspend fun requestAction(rideId: String): RideActionResult = getRide(rideId)

    sealed interface RideActionResult {
        data object RideActionEmpty : RideActionResult
        class RideActionNone : RideActionResult
        data class RideActionFound(val ride: Ride) : RideActionResult
    }
}
