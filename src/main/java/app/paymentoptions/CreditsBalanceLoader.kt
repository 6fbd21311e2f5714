/*
 * Fetches credit packages through GetPaymentService and maps the reply with mapAll. A successful
 * ApiMoney becomes a CreditsBalance. Each failure kind is logged and turned into a NetworkStatus.
 * Nothing is cached, so each execute call makes a new request.
 */
package app.paymentoptions

import app.api2.logError
import app.api2.mapAll
import app.api2.toErrorPayload
import app.logging.logWarn
import app.logging.logError as logErrorWithThrowable
import app.network.status.NetworkStatus
import network.GetPaymentService
import com.dormeria.lib.api.v1.models.ApiMoney
import payment.Money

class CreditsBalanceLoader(
        private val getPaymentService: GetPaymentService
) : SuspendTask<CreditsBalance> {

    /**
     * Connectivity errors are logged only as warnings, while API and generic errors are logged as
     * errors.
     */
    override suspend fun execute() =
            getPaymentService.getCreditPackages()
                    .mapAll(
                            onSuccess = { creditPackages -> creditPackages.toCreditsBalance() },
                            onApiError = {
                                logError(it) { "error on loading MyLanroDex" }
                                when (val errorPayload = it.toErrorPayload()) {
                                    // When toErrorPayload yields null, the status falls back to
                                    // Unknown instead of Known.
                                    null -> NetworkStatus.Unknown
                                    else -> NetworkStatus.Known(errorPayload)
                                }
                            },
                            onConnectivityError = {
                                logWarn(it.throwable)
                                NetworkStatus.Connectivity
                            },
                            onGenericError = {
                                logErrorWithThrowable(it.throwable)
                                NetworkStatus.Unknown
                            }
                    )
}

/**
 * Copies amount and currency into a Money, so money is never null on this path.
 */
private fun ApiMoney.toCreditsBalance() = CreditsBalance(money = Money(amount, currency))
