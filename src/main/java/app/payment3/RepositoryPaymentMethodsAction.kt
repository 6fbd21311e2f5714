/*
 * Supplies payment methods by delegating straight to PaymentRepository, returning its Result2
 * unchanged, success or failure.
 */
package app.payment3

import app.payment.model.PaymentMethod
import app.payment.response.PaymentRepository
import result.Result2

/**
 * Action to fetch payment methods from repository.
 */
class RepositoryPaymentMethodsAction(
    private val repository: PaymentRepository,
) : GetPaymentMethodsAction {
    override suspend fun getPaymentMethods(): Result2<List<PaymentMethod>, *> {
        return repository.getPaymentMethods()
    }

}
