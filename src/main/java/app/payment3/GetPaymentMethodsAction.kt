package app.payment3

import app.payment.model.PaymentMethod
import app.network.status.NetworkStatus
import result.Result2

/**
 * Gets the user's payment methods (implemented by RepositoryPaymentMethodsAction).
 */
interface GetPaymentMethodsAction {
    suspend fun getPaymentMethods(): Result2<List<PaymentMethod>, *>

    /** The payment methods; a failure holds the [NetworkStatus] of the load. */
    @Suppress("UNCHECKED_CAST")
    suspend operator fun invoke() = getPaymentMethods() as Result2<List<PaymentMethod>, NetworkStatus>
}
