/*
 * Fetches a ride by id and turns the service's outcome into a Result2. foldResult dispatches each
 * outcome to its own handler. A success maps the API ride to its domain model. Each failure kind
 * is logged and mapped to a NetworkStatus failure, and API errors use their error payload when one
 * can be extracted.
 */
package app.payment3

import response.ApiResult
import api.models.ApiRide
import api.models.Ride
import app.api2.foldResult
import app.api2.logError
import app.api2.toErrorPayload
import app.logging.LogLevel
import app.logging.Logger
import app.network.status.NetworkStatus
import network.RideService
import result.Result2
import result.success

object RideLoader {
    suspend fun loadRide(rideService: RideService, rideId: String): Result2<Ride, *> =
        rideId
            .let { loadRideInternal(rideService, it) }

    private suspend fun loadRideInternal(rideService: RideService, rideId: String): Result2<Ride, *> =
        rideService.fetchRide(rideId).foldResult(
            ::mapRideSuccess,
            { apiFailure -> mapRideResult(rideService, rideId, apiFailure) },
            { connectivityFailure -> mapNetworkError(rideService, connectivityFailure) },
            { completed -> mapUnknownError(rideService, completed) },
        )

    private fun mapRideSuccess(ride: ApiRide): Result2<Ride, *> = ride.toDomain().success()

    private fun mapRideResult(rideService: RideService, rideId: String, result: ApiResult.ApiError): Result2<Ride, *> {
        // The ride id goes into the log message so the failing request can be identified.
        rideService.logError(result) { "error when loading rideId: $rideId" }
        return result.toErrorPayload()
            ?.let { NetworkStatus.FACTORY.failureFor(it) }
            ?: NetworkStatus.FACTORY.unknownFailure()
    }

    private fun mapNetworkError(
        rideService: RideService,
        connectivityFailure: ApiResult.ConnectivityFailure,
    ): Result2<Ride, *> {
        val cause = connectivityFailure.cause
        if (Logger.isEnabled(LogLevel.WARN)) {
            Logger.warn(rideService, "Connectivity error. Failed to fetch ride", cause)
        }
        return NetworkStatus.FACTORY.connectivityFailure()
    }

    /**
     * Handles the fourth foldResult branch, an ApiResult.Completed carrying a cause. It is logged
     * at ERROR, a higher level than connectivity failures, and reported as an unknown failure.
     */
    private fun mapUnknownError(rideService: RideService, completed: ApiResult.Completed): Result2<Ride, *> {
        val cause = completed.cause
        if (Logger.isEnabled(LogLevel.ERROR)) {
            Logger.error(rideService, "Failed to fetch ride", cause)
        }
        return NetworkStatus.FACTORY.unknownFailure()
    }
}
