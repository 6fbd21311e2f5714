package app.payment.response

import app.payment.model.PaymentMethod
import kotlinx.coroutines.flow.Flow
import result.Result2

/**
 * The user's stored payment methods.
 */
interface PaymentRepository {
    suspend fun getPaymentMethods(): Result2<List<PaymentMethod>, *>

    /** The payment methods, again after each change. */
    fun stream(): Flow<List<PaymentMethod>>
}
