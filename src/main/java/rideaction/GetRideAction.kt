package rideaction

import api.models.Ride
import app.network.status.NetworkStatus
import app.payment3.RideLoader
import network.RideService
import result.Result2
import text.UiText

/** Loads a ride by id: found, none (with the backend's message, if it gave one) or empty (not reached). */
class GetRideAction(private val rideService: RideService) : rides.Logger {

    sealed interface RideAction {
        data object RideActionEmpty : RideAction
        data class RideActionFound(val ride: Ride) : RideAction
        data class RideActionNone(val text: UiText?) : RideAction
    }

    suspend fun fetchRideAction(rideId: String): RideAction = when (val result = RideLoader.loadRide(rideService, rideId)) {
        is Result2.Success -> RideAction.RideActionFound(result.data)
        is Result2.Failure -> when (val error = result.error) {
            NetworkStatus.Connectivity -> RideAction.RideActionEmpty
            is NetworkStatus.Known -> RideAction.RideActionNone(error.errorMessage)
            else -> RideAction.RideActionNone(null)
        }
    }

    /** [fetchRideAction] as the actions that read no message take it. */
    override suspend fun getRide(rideId: String): rides.Logger.RideActionResult = when (val action = fetchRideAction(rideId)) {
        RideAction.RideActionEmpty -> rides.Logger.RideActionResult.RideActionEmpty
        is RideAction.RideActionFound -> rides.Logger.RideActionResult.RideActionFound(action.ride)
        is RideAction.RideActionNone -> rides.Logger.RideActionResult.RideActionNone()
    }
}
