/*
 * Cancels a voucher through the ticketing service and reduces every outcome of that call to Unit
 * on success or a NetworkStatus on failure. The response is routed to one handler per outcome. API
 * errors, connectivity failures and generic failures are logged with one shared message before
 * they are mapped, while an intercepted call maps to Unknown without logging.
 */
package app.ticketing2

import app.api2.logError
import app.api2.mapAll
import app.api2.toErrorPayload
import response.ApiResult
import app.logging.logError
import app.logging.logWarn
import network.TicketingService
import app.network.status.NetworkStatus
import result.Result2

class CancelTicketingVoucherAction(
    private val ticketingService: TicketingService
) : CancelVoucherAction {

    override suspend fun cancel(ticketingVoucherId: String): Result2<Unit, NetworkStatus> {
        return ticketingService.cancelVoucher(
            ticketingVoucherId = ticketingVoucherId
        ).mapAll(
            onSuccess = { },
            onApiError = { error ->
                toCancelError(error = error)
            },
            onConnectivityError = { connectivityFailure ->
                logWarn(connectivityFailure.throwable) { cancelFailureMessage() }
                NetworkStatus.Connectivity
            },
            onGenericError = { completedFailure ->
                onVoucherCancelFailed(completedFailure = completedFailure)
            },
            onIntercepted = {
                onCancelIgnored()
            }
        )
    }

    private fun onVoucherCancelFailed(completedFailure: ApiResult.Completed): NetworkStatus {
        logError(completedFailure.throwable) { cancelFailureMessage() }
        return NetworkStatus.Unknown
    }

    private fun onCancelIgnored(): NetworkStatus {
        return NetworkStatus.Unknown
    }

    private fun toCancelError(error: ApiResult.ApiError): NetworkStatus {
        logError(
            error = error
        ) {
            cancelFailureMessage()
        }

        // An API error whose body yields no payload falls back to Unknown, so callers get Known
        // only when there is a message to show.
        val errorPayload = error.toErrorPayload() ?: return NetworkStatus.Unknown
        return NetworkStatus.Known(errorMessage = errorPayload)
    }

    private fun cancelFailureMessage(): String {
        return "Failed to cancel ticketing voucher"
    }
}
