/*
 * Exposes the payment repository's stream unchanged as the flow returned by invoke.
 */
package app.payment3

import app.payment.response.PaymentRepository
import kotlinx.coroutines.flow.Flow

class RideStreamProvider(
    private val repository: PaymentRepository
) : StreamPaymentMethodsAction {
    override fun invoke(): Flow<*> {
        return repository.stream()
    }
}
