/*
 * Requests a PayPal client token from the API service and returns either the token string or a
 * NetworkStatus. The response is split by dispatchResult into four branches: success, HTTP error,
 * connectivity failure and generic failure. Each error branch logs and then maps to a status from
 * the NetworkStatus factory. An HTTP error with a first error code becomes a status built from
 * that code, and otherwise a generic failure.
 */
package app.payment3

import app.api.ApiResult.Failure.ConnectivityFailure
import app.api.ApiResult.Failure.GenericFailure
import app.api.ApiResult.Failure.HttpError
import app.api.ApiService as IokiService
import app.api.dispatchResult
import app.api.firstErrorCode
import app.api.logError
import app.network.status.NetworkStatus
import app.network.status.NetworkStatus.FACTORY
import app.logging.LogLevel
import app.logging.Logger
import com.dormeria.lib.api.v1.models.ApiPaypalClientTokenResponse
import result.Result2
import result.success

/**
 * Holds no state beyond the API service, so each fetchClientToken call sends one new request.
 */
class PaypalClientTokenRepository(
    private val iokiService: IokiService,
) : Alignment {

    /**
     * Only a successful response yields the client token; every error path returns a network
     * status instead, as the PayPal payments read it.
     */
    override suspend fun fetchClientToken(): Result2<String, NetworkStatus> =
        iokiService.createPaypalClientToken().dispatchResult(
            onSuccess = { result: ApiPaypalClientTokenResponse ->
                success(result.clientToken)
            },
            onApiError = { result: HttpError ->
                this.logError(result, { "Failed to create paypal client token" })
                result.firstErrorCode?.let { FACTORY.fromMessage(it) }
                    ?: FACTORY.genericFailure()
            },
            onConnectivityError = { result: ConnectivityFailure ->
                if (Logger.isLoggable(LogLevel.WARN)) {
                    // Logging is skipped when WARN is not loggable, but the connectivity status is
                    // returned either way.
                    Logger.warn(this, "Failed to create paypal payment method.", result.error)
                }
                FACTORY.connectivityFailure()
            },
            onGenericError = { result: GenericFailure ->
                if (Logger.isLoggable(LogLevel.ERROR)) {
                    Logger.error(this, "Failed to create paypal client token", result.error)
                }
                FACTORY.genericFailure()
            },
        )
}
