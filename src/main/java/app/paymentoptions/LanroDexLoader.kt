package app.paymentoptions

import app.api2.logError
import app.api2.mapAll
import app.api2.toErrorPayload
import app.logging.logWarn
import app.logging.logError as logErrorWithThrowable
import app.network.status.NetworkStatus
import network.GetPaymentService
import app.payment3.LanroDexFormatter

class LanroDexLoader(
        private val getPaymentService: GetPaymentService,
        private val lanroDexFormatter: LanroDexFormatter
) : SuspendRequest<List<Pair<Int, String>>, NetworkStatus> {

    /**
     * Success yields the formatted discount pairs. Failures map to NetworkStatus: a payload gives
     * Known, connectivity gives Connectivity, anything else Unknown.
     */
    override suspend fun perform() =
            getPaymentService.getLanroDex()
                    .mapAll(
                            Success = { it.formatLanroDex() },
                            ApiError = {
                                logError(it) { "error on loading MyLanroDex" }
                                when (val errorPayload = it.toErrorPayload()) {
                                    // An API error that yields no error payload cannot be reported
                                    // as Known.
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

    /**
     * The whole list goes to lanroDexFormatter in one call.
     */
    private fun List<PersonalDiscount>.formatLanroDex() =
            lanroDexFormatter.format(this)
}
