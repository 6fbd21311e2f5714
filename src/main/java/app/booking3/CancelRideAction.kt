/*
 * Cancels a ride through Retry.retryWithBackoff, which receives four lambdas: one wraps the input
 * as an initial success, one loads the ride by key, one maps the load result and one creates a
 * fresh NetworkStatus. A failed load passes its error on as a failure, while a successful load
 * sends a cancel request carrying the loaded data as its state. The cancel response is folded into
 * Unit success or into a NetworkStatus naming the kind of error. An HTTP 409 is thrown as
 * Retry.ConflictException rather than returned.
 */
package app.booking3

import api.models.CancelRideRequest
import api.models.Ride
import response.ApiResult
import app.api2.Retry
import app.api2.foldResult
import app.api2.logError
import app.api2.toErrorPayload
import app.logging.LogLevel
import app.logging.Logger
import app.network.status.NetworkStatus
import network.RideService
import result.Result2
import result.failure
import result.success

public class CancelRideAction(
    private val rideService: RideService,
) : SuspendIndexedLookup {
    override suspend operator fun invoke(
        key: String,
        input: Int,
    ): Any = Retry.retryWithBackoff(
        { input.success() },
        { loadRide(rideService, key) },
        { onRetryResult ->
            when (onRetryResult) {
                is Result2.Failure -> onRetryResult.error.failure()
                is Result2.Success -> cancelRide(key, onRetryResult.data)
            }
        },
        { NetworkStatus.create() },
    )

    /**
     * Builds the request with only the state set and the two other fields null, then routes each
     * ApiResult kind to one handler.
     */
    private suspend fun cancelRide(
        rideId: String,
        state: Int,
    ): Any = rideService.cancelRide(rideId, CancelRideRequest(state, null, null))
        .foldResult(
            onSuccess = { onCancelSuccess(it) },
            onApiError = { onCancelApiError(it) },
            onConnectivityError = { onCancelNetworkError(it) },
            onGenericError = { onCancelUnexpectedError(it) },
        )

    private fun onCancelSuccess(
        ride: Ride,
    ) = Unit.success()

    private fun onCancelApiError(
        apiError: ApiResult.ApiError,
    ): NetworkStatus {
        // A conflict is thrown so that the retry handles it
        if (apiError.statusCode == 409) {
            throw Retry.ConflictException
        }
        logError(apiError) { cancelErrorMessage() }
        // Returns Known wrapping the payload when toErrorPayload yields one, and Unknown when it
        // returns null.
        return apiError.toErrorPayload()?.let { NetworkStatus.Known(it) } ?: NetworkStatus.Unknown
    }

    private fun cancelErrorMessage(): String = "Failed to cancel ride"

    private fun onCancelNetworkError(
        exception: ApiResult.ConnectivityFailure,
    ): NetworkStatus {
        // The level check keeps the warning from being built or emitted when WARN logging is off.
        if (Logger.isEnabled(LogLevel.WARN)) {
            Logger.warn(this, "Connectivity error. Failed to cancel ride", exception.throwable)
        }
        return NetworkStatus.Connectivity
    }

    private fun onCancelUnexpectedError(
        exception: ApiResult.Completed,
    ): NetworkStatus {
        if (Logger.isEnabled(LogLevel.ERROR)) {
            Logger.error(this, "Failed to cancel ride", exception.throwable)
        }
        return NetworkStatus.Unknown
    }
}
