package app.ticketing2

import app.api2.logError
import app.api2.mapAll
import app.api2.toErrorPayload
import response.ApiResult
import app.logging.logError
import app.logging.logWarn
import network.TicketingService
import app.network.status.NetworkStatus

class CancelTicketingVoucherAction(
    private val ticketingService: TicketingService
) : CancelVoucherAction {

    /**
     * Connectivity failures are only warnings and map to Connectivity; API errors, completed
     * failures and the empty marker all map to Unknown, unless an API error carries a payload.
     */
    override suspend fun cancel(ticketingVoucherId: String): NetworkStatus {
        return ticketingService.cancelVoucher(
            ticketingVoucherId = ticketingVoucherId
        ).mapAll(
            mapResult = { },
            onApiError = { error ->
                toCancelError(error = error)
            },
            onConnectivityFailure = { connectivityFailure ->
                logWarn(connectivityFailure.message)
                NetworkStatus.Connectivity
            },
            onCompletedFailure = { completedFailure ->
                onVoucherCancelFailed(completedFailure = completedFailure)
            },
            onEmptyMarker = {
                onCancelIgnored()
            }
        )
    }

    private fun onVoucherCancelFailed(completedFailure: ApiResult.Completed): NetworkStatus {
        logError(completedFailure.message)
        return NetworkStatus.Unknown
    }

    /**
     * The empty marker becomes Unknown without any logging, unlike completed failures.
     */
    private fun onCancelIgnored(): NetworkStatus {
        return NetworkStatus.Unknown
    }

    private fun toCancelError(error: ApiResult.ApiError): NetworkStatus {
        logError(
            throwable = error
        ) {
            cancelFailureMessage()
        }

        // Known is returned only when the error yields a payload.
        val errorPayload = error.toErrorPayload() ?: return NetworkStatus.Unknown
        return NetworkStatus.Known(errorPayload = errorPayload)
    }

    private fun cancelFailureMessage(): String {
        return "Failed to cancel ticketing voucher"
    }
}
