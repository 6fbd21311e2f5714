/*
 * Requests the cancellation voucher for a ride from RideService and maps each outcome of that
 * call. A success becomes VoucherLookupResult.Found, and API, connectivity and other failures each
 * become a NetworkStatus. A 409 response is the one case left unmapped, because it throws
 * Retry.ConflictException out of the mapping.
 */
package app.velverel

import api.models.CancellationVoucherRequest
import api.models.VoucherResponse
import app.api.ErrorCode as RideErrorCode
import app.api2.Retry
import app.api2.mapAll
import app.api2.logError
import app.logging.LogLevel
import app.logging.Logger
import app.network.status.NetworkStatus
import cancellation.VoucherLookupResult
import payment.Money
import network.RideService
import resources.Strings
import response.ApiResult
import result.Result2
import text.UiText

internal class CancellationVoucherLoader(
    private val rideService: RideService,
) : GetCancellationVoucherAction {

    override suspend fun loadCancellationVoucher(rideId: String, request: CancellationVoucherRequest): Result2<VoucherLookupResult.Found, NetworkStatus> = rideService.getCancellationVoucher(rideId = rideId, body = request).mapAll(
        onSuccess = ::mapVoucher,
        onApiError = ::mapVoucherResponse,
        onConnectivityError = ::mapVoucherConnectivityFailure,
        onGenericError = ::mapVoucherUnexpectedFailure,
    )

    /**
     * Copies the voucher id, and the price's amount and currency unchanged into Money.
     */
    private fun mapVoucher(response: VoucherResponse): VoucherLookupResult.Found =
        VoucherLookupResult.Found(
            voucherId = response.id,
            cancellationFee = Money(
                response.price.amount,
                response.price.currency,
            ),
        )

    private fun mapVoucherResponse(error: ApiResult.ApiError): NetworkStatus {
        // This check runs before the status code, so a not-found error code wins even on a 409
        // response and returns a message instead of throwing.
        val hasCancellationVoucherError =
            error.errors.any { it.code == RideErrorCode.CANCELLATION_VOUCHER_NOT_FOUND.code }

        if (hasCancellationVoucherError) {
            return NetworkStatus.Known(
                UiText.fromResource(Strings.cancellationVoucherNotFound),
            )
        }

        // Throwing here means no NetworkStatus is produced; the exception propagates out of
        // loadCancellationVoucher to its caller.
        if (error.statusCode == HTTP_CONFLICT) {
            throw Retry.ConflictException
        }

        // Any other API error is logged and reported as Unknown.
        logError(error) { "Failed to get cancellation voucher" }
        return NetworkStatus.Unknown
    }

    /**
     * Connectivity failures report Connectivity and are logged at WARN only when that level is
     * enabled.
     */
    private fun mapVoucherConnectivityFailure(failure: ApiResult.ConnectivityFailure): NetworkStatus {
        if (Logger.isLoggable(LogLevel.WARN)) {
            Logger.warn(this, "Failed to get cancellation voucher due to connectivity issues", failure.throwable)
        }
        return NetworkStatus.Connectivity
    }

    private fun mapVoucherUnexpectedFailure(failure: ApiResult.Completed): NetworkStatus {
        if (Logger.isLoggable(LogLevel.ERROR)) {
            Logger.error(this, "Failed to get cancellation voucher", failure.throwable)
        }
        return NetworkStatus.Unknown
    }
}

private const val HTTP_CONFLICT = 409
