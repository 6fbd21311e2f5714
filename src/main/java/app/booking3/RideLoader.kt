/*
 * Fetches a ride by id and reduces a successful response to the ride's version, turning each kind
 * of failure into a NetworkStatus. A 409 conflict is not returned; it is thrown as
 * Retry.ConflictException for a caller that retries. Other API errors become Known when an error
 * payload can be read and Unknown otherwise.
 */
package app.booking3

import api.models.ApiRide as Ride
import app.api2.Retry
import app.api2.logError as logApiError
import app.api2.mapAll
import app.api2.toErrorPayload
import app.logging.LogLevel
import app.logging.Logger
import app.network.status.NetworkStatus
import response.ApiResult as RequestFailure
import network.RideService

internal suspend fun loadRide(
    service: RideService,
    rideId: String,
) = loadRideInternal(service, rideId)

private suspend fun loadRideInternal(
    service: RideService,
    rideId: String,
) = service
    .fetchRide(rideId)
    .mapAll(
        onSuccess = ::extractRideCode,
        onApiError = { mapRideError(service, rideId, it) },
        onConnectivityError = { logConnectivityError(service, it) },
        onGenericError = { logRideFetchError(service, it) },
    )

/**
 * The success path keeps only the ride's version as an Int and discards the rest of the ride.
 */
private fun extractRideCode(ride: Ride): Int = ride.version

private fun mapRideError(
    service: RideService,
    rideId: String,
    error: RequestFailure.ApiError,
): NetworkStatus {
    // A conflict is signalled to the caller so the request can be retried
    if (error.statusCode == 409) throw Retry.ConflictException
    service.logApiError(error) { rideErrorMessage(rideId) }
    // For example, an API error with a readable payload gives Known(payload), while one without a
    // payload gives Unknown.
    return error.toErrorPayload()?.let { NetworkStatus.Known(it) } ?: NetworkStatus.Unknown
}

private fun rideErrorMessage(rideId: String) = "error when loading rideId: $rideId"

/**
 * Connectivity failures are logged at warn level and reported as Connectivity. Other completed
 * failures below are logged at error level and reported as Unknown.
 */
private fun logConnectivityError(
    service: RideService,
    failure: RequestFailure.ConnectivityFailure,
): NetworkStatus {
    if (Logger.isEnabled(LogLevel.WARN)) {
        Logger.warn(service, "Connectivity error. Failed to fetch ride", failure.cause)
    }
    return NetworkStatus.Connectivity
}

private fun logRideFetchError(
    service: RideService,
    failure: RequestFailure.Completed,
): NetworkStatus {
    if (Logger.isEnabled(LogLevel.ERROR)) {
        Logger.error(service, "Failed to fetch ride", failure.cause)
    }
    return NetworkStatus.Unknown
}
