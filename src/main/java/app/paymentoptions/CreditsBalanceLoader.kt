package app.paymentoptions

import app.api2.logError
import app.api2.mapAll
import app.api2.toErrorPayload
import app.logging.logWarn
import app.logging.logError as logErrorWithThrowable
import app.network.status.NetworkStatus
import network.GetPaymentService

class CreditsBalanceLoader(
        private val getPaymentService: GetPaymentService
) : SuspendTask<CreditsBalance?, NetworkStatus> {

    /**
     * Every outcome maps to a balance or a NetworkStatus. Connectivity failures are only warned
     * about; other failures are logged as errors.
     */
    override suspend fun execute() =
            getPaymentService.getCreditPackages()
                    .mapAll(
                            Success = { creditPackages -> creditPackages.toCreditsBalance() },
                            ApiError = {
                                logError(it) { "error on loading MyLanroDex" }
                                when (val errorPayload = it.toErrorPayload()) {
                                    // An API error without an error payload becomes Unknown rather
                                    // than Known.
                                    null -> NetworkStatus.Unknown
                                    else -> NetworkStatus.Known(errorPayload)
                                }
                            },
                            ConnectivityFailure = {
                                logWarn(it.throwable)
                                NetworkStatus.Connectivity
                            },
                            Completed = {
                                logErrorWithThrowable(it.throwable)
                                NetworkStatus.Unknown
                            }
                    )
}
