package app.payment3

import app.api.ApiResult.Error.ConnectivityFailure
import app.api.ApiResult.Error.GenericFailure
import app.api.ApiResult.Error.HttpError
import app.api.IokiService
import app.api.dispatchResult
import app.api.getFirstErrorCode
import app.api.logError
import app.errors.AppError.FACTORY
import app.logging.LogLevel
import app.logging.Logger
import com.dormeria.lib.api.v1.models.ApiPaypalClientTokenResponse
import result.Result2
import result.success

class PaypalClientTokenRepository(
    private val iokiService: IokiService,
) : Alignment {

    /**
     * Only a successful response yields the client token; every error path returns an app error
     * instead.
     */
    override suspend fun fetchClientToken(): Result2<String, AppError> =
        iokiService.fetchPaymentMethods().dispatchResult(
            onSuccess = { result: ApiPaypalClientTokenResponse ->
                success(result.clientToken)
            },
            onHttpError = { result: HttpError ->
                this.logError(result, { "Failed to create paypal client token" })
                result.getFirstErrorCode()?.let { FACTORY.fromMessage(it) }
                    ?: FACTORY.genericFailure()
            },
            onConnectivityFailure = { result: ConnectivityFailure ->
                if (Logger.isLoggable(LogLevel.WARN)) {
                    Logger.warn(this, "Failed to create paypal payment method.", result.error)
                }
                FACTORY.connectivityFailure()
            },
            onGenericFailure = { result: GenericFailure ->
                if (Logger.isLoggable(LogLevel.ERROR)) {
                    Logger.error(this, "Failed to create paypal client token", result.error)
                }
                FACTORY.genericFailure()
            },
        )
}
