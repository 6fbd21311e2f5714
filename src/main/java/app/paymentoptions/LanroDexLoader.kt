/*
 * Fetches the personal discount list through GetPaymentService and formats it with
 * LanroDexFormatter, returning FormattedLanroDex entries on success. Failures are logged first and
 * then mapped. API errors become Known or Unknown, depending on whether a payload can be
 * extracted. Connectivity errors become Connectivity, and generic errors become Unknown.
 */
package app.paymentoptions

import app.api2.logError
import app.api2.mapAll
import app.api2.toErrorPayload
import app.logging.logWarn
import app.logging.logError as logErrorWithThrowable
import app.network.status.NetworkStatus
import network.GetPaymentService
import app.payment3.LanroDexFormatter
import app.payment3.FormattedLanroDex
import api.models.ApiPersonalDiscount

class LanroDexLoader(
        private val getPaymentService: GetPaymentService,
        private val lanroDexFormatter: LanroDexFormatter
) : SuspendRequest<List<FormattedLanroDex>> {

    /**
     * Each call issues a fresh getLanroDex request, and the formatter runs only on the success
     * branch.
     */
    override suspend fun perform() =
            getPaymentService.getLanroDex()
                    .mapAll(
                            onSuccess = { it.formatLanroDex() },
                            onApiError = {
                                logError(it) { "error on loading MyLanroDex" }
                                when (val errorPayload = it.toErrorPayload()) {
                                    // Without an error payload there is nothing to wrap in Known,
                                    // so Unknown is returned.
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

    /**
     * The whole list goes to lanroDexFormatter in one call.
     */
    private fun List<ApiPersonalDiscount>.formatLanroDex() =
            lanroDexFormatter.describeDiscounts(this)
}
