package app.payment3

import app.payment.response.PaymentRepository
import lj.g_2

class RideStreamProvider(
    private val repository: PaymentRepository
) : StreamPaymentMethodsAction {
    /**
     * Each call hands back the repository's stream directly, without mapping.
     */
    override fun invoke(): g_2<*> {
        return repository.stream()
    }
}
