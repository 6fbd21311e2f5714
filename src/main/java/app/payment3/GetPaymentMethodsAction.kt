package app.payment3

import app.payment.model.PaymentMethod
import result.Result2

/**
 * Gets the user's payment methods (implemented by RepositoryPaymentMethodsAction).
 */
interface GetPaymentMethodsAction {
    suspend fun getPaymentMethods(): Result2<List<PaymentMethod>, *>
}
