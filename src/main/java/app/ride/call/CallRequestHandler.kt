/*
 * Asks the current ride service for a call on a ride and turns the outcome into a Result2. A
 * success carries the retry label text. A failure carries a NetworkStatus, taken from the error
 * payload when it maps and otherwise a general or no-connection status. Each failure kind is
 * logged before it is mapped.
 */
package app.ride.call

import response.ApiResult
import app.api2.foldResult
import app.api2.logError
import app.api2.toErrorPayload
import app.home.HomeStrings
import app.logging.logError
import app.logging.logWarn
import app.network.status.NetworkStatus
import network.CurrentRideService
import result.Result2
import result.success
import text.UiText

/**
 * Requests a call for the current ride and maps the service result
 * to a UI text on success or to a network status on failure.
 */
internal class CallRequestHandler(
    private val currentRideService: CurrentRideService) : CallRequest {
    private companion object {
        /**
         * The Unit value is ignored, so every success yields the same label.
         */
        fun mapUnitResult(
            value: Unit
        ) = success(
            UiText.fromResource(
                HomeStrings.homeRetryLabel
            )
        )

        fun mapCallResult(
            handler: CallRequestHandler,
            result: ApiResult.ApiError
        ): Result2<UiText, NetworkStatus> {
            handler.logError(result) { "error on requesting call" }

            val errorBody = result.toErrorPayload()

            // A missing payload and one that fromMessage can't map both fall back to the general
            // status.
            return when (errorBody) {
                null -> NetworkStatus.general()
                else -> NetworkStatus.fromMessage(
                    errorBody
                ) ?: NetworkStatus.general()
            }
        }

        fun mapSuccessResult(
            handler: CallRequestHandler,
            result: ApiResult.ConnectivityFailure
        ): Result2<UiText, NetworkStatus> {
            handler.logWarn(result.throwable)
            // Only this case gives the no-connection status, and it is logged as a warning rather
            // than an error.
            return NetworkStatus.noConnection()
        }

        fun mapFailureResult(
            handler: CallRequestHandler,
            result: ApiResult.Completed
        ): Result2<UiText, NetworkStatus> {
            handler.logError(result.throwable)
            return NetworkStatus.general()
        }

        fun mapRetryResult(
            handler: CallRequestHandler,
            result: ApiResult.ApiError.ApiErrorEmptyCase
        ): Result2<UiText, NetworkStatus> {
            handler.logError(result) { "error on requesting call" }
            return NetworkStatus.general()
        }
    }

    /**
     * foldResult takes one lambda per outcome in the order success, ApiError, ConnectivityFailure,
     * Completed, ApiErrorEmptyCase. Each lambda passes this handler so that the mappers can log
     * with it.
     */
    override suspend fun requestCall(rideId: String): Result2<UiText, NetworkStatus> = currentRideService.requestCall(rideId).foldResult({
        mapUnitResult(it)
    }, {
        mapCallResult(this, it)
    }, {
        mapSuccessResult(this, it)
    }, {
        mapFailureResult(this, it)
    }, {
        mapRetryResult(this, it)
    })
}
