package registration

import app.bootstrap2.SessionManager
import app.network.status.NetworkStatus
import result.Result2
import result.map
import result.mapFailure

internal class PaymentMethodTypesFetcher(
    private val bootstrapRepository: SessionManager
) : SuspendingAction<Result2<List<String>, NetworkStatus>> {

    /**
     * Any session refresh failure becomes NetworkStatus.Unknown. A disabled payment profile gives
     * an empty list, not a failure.
     */
    override suspend fun invoke(): Result2<List<String>, NetworkStatus> = bootstrapRepository.refreshSession()
        .mapFailure { NetworkStatus.Unknown }
        .map { data ->
            data.paymentProfile
                .takeIf { it.config.isEnabled }
                ?.let(::toPaymentMethods)
                .orEmpty()
        }
}
