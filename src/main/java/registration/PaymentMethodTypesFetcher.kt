/*
 * Refreshes the session and turns its provider into the payment method types on offer, collapsing
 * any refresh failure into NetworkStatus.Unknown.
 */
package registration

import app.bootstrap2.SessionManager
import app.network.status.NetworkStatus
import app.payment.model.PaymentMethod.PaymentMethodType
import registration.PaymentMethodMapper.toPaymentMethods
import result.Result2
import result.map
import result.mapFailure

internal class PaymentMethodTypesFetcher(
    private val bootstrapRepository: SessionManager
) : SuspendingAction<Result2<List<PaymentMethodType>, NetworkStatus>> {

    /**
     * When the provider's paymentEnabled feature is off, the result is a success with an empty
     * list, not a failure.
     */
    override suspend fun invoke(): Result2<List<PaymentMethodType>, NetworkStatus> = bootstrapRepository.refreshSession()
        .mapFailure { NetworkStatus.Unknown }
        .map { data ->
            data.provider
                .takeIf { it.features.paymentEnabled }
                ?.let(::toPaymentMethods)
                .orEmpty()
        }
}
