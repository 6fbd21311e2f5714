/*
 * Cancels one ride on the server using Retry.retryWithBackoff. It first reads the ride's current
 * version and then sends that version in the cancel request. Both the fetch and the cancel map
 * every kind of error to a NetworkStatus and log it. An HTTP 409 is not mapped; it is thrown as
 * Retry.ConflictException so that Retry handles it instead of the caller. The billing feature
 * comes from the voucher lookup, and the optional cancellation voucher adds only its id to the
 * request.
 */
package app.velverel

import api.models.CancelRideRequest
import app.api2.Retry
import app.api2.mapAll
import app.api2.logError
import app.api2.toErrorPayload
import app.logging.LogLevel
import app.logging.Logger
import app.network.status.NetworkStatus
import app.resources2.ResourceIds
import cancellation.BillingFeature
import cancellation.CancellationVoucher
import cancellation.VoucherLookupResult
import network.RideService
import result.Result2
import result.failure
import result.success
import text.UiText

class VelveRelOperation(private val rideService: RideService) : EditAction {
    /**
     * The initial and retry lambdas both fetch the version again, so every attempt cancels with a
     * freshly read version. A failed fetch passes its error through unchanged, and onFailure
     * supplies NetworkStatus.create() as the fallback status.
     */
    override suspend fun cancelRideWithRetry(
        rideId: String,
        voucherLookup: VoucherLookupResult,
        cancellationVoucher: CancellationVoucher?
    ): Result2<Unit, NetworkStatus> =
        Retry.retryWithBackoff(
            initial = { rideService.fetchRideVersion(rideId) },
            retry = { rideService.fetchRideVersion(rideId) },
            transform = {
                when (it) {
                    is Result2.Failure -> it.error.failure()
                    is Result2.Success -> cancelRide(
                        rideId,
                        CancelRideRequest(
                            it.data,
                            BillingFeature.fromLookup(voucherLookup),
                            cancellationVoucher?.id
                        )
                    )
                }
            },
            onFailure = { NetworkStatus.create() },
        )

    private suspend fun cancelRide(
        rideId: String,
        request: CancelRideRequest
    ): Result2<Unit, NetworkStatus> =
        rideService.cancelRide(
            rideId = rideId,
            request = request,
        ).mapAll(
            onSuccess = { },
            onApiError = {
                if (it.statusCode == 409) {
                    // Throwing rather than returning lets the 409 escape mapAll and reach Retry.
                    // Every other API error is logged and turned into a Known status. When no
                    // error payload can be read, the cancelRideFailed text is used instead.
                    throw Retry.ConflictException
                }
                logError(it) { "Failed to cancel ride" }
                NetworkStatus.Known(
                    it.toErrorPayload() ?: UiText.fromResource(ResourceIds.cancelRideFailed)
                )
            },
            onConnectivityError = {
                val error = it.throwable
                if (Logger.isLoggable(LogLevel.WARN)) {
                    Logger.warn(this, "Connectivity error. Failed to cancel ride", error)
                }
                NetworkStatus.Connectivity
            },
            onGenericError = {
                val error = it.throwable
                if (Logger.isLoggable(LogLevel.ERROR)) {
                    // Connectivity errors become Connectivity and any other throwable becomes
                    // Unknown. Each is logged only when its level is enabled.
                    Logger.error(this, "Failed to cancel ride", error)
                }
                NetworkStatus.Unknown
            })

    /**
     * Yields only the ride's version, which becomes the first argument of CancelRideRequest.
     */
    private suspend fun RideService.fetchRideVersion(rideId: String): Result2<Int, NetworkStatus> {
        return this.getRide(rideId).mapAll(
            { it.version },
            {
                // This follows the same 409 rule as cancelRide. Unlike cancelRide, a missing error
                // payload here maps to Unknown instead of a default text.
                if (it.statusCode == 409) {
                    throw Retry.ConflictException
                }
                logError(it) { "error when loading rideId: $rideId" }
                val errorPayload = it.toErrorPayload()
                if (errorPayload != null) {
                    NetworkStatus.Known(errorPayload)
                } else {
                    NetworkStatus.Unknown
                }
            },
            {
                val error = it.throwable
                if (Logger.isLoggable(LogLevel.WARN)) {
                    Logger.warn(this, "Connectivity error. Failed to fetch ride", error)
                }
                // These two branches mirror cancelRide, so callers see the same set of statuses
                // whichever step failed.
                NetworkStatus.Connectivity
            },
            {
                val error = it.throwable
                if (Logger.isLoggable(LogLevel.ERROR)) {
                    Logger.error(this, "Failed to fetch ride", error)
                }
                NetworkStatus.Unknown
            },
        )
    }
}
