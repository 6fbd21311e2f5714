package app.payment.response

import app.payment.model.PaymentMethod
import app.payment3.NonceResults
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import result.Result2

/**
 * The user's stored payment methods.
 */
interface PaymentRepository {
    suspend fun getPaymentMethods(): Result2<List<PaymentMethod>, *>

    /** The payment methods, again after each change. */
    fun stream(): Flow<List<PaymentMethod>>

    /** Adds a payment method from its Braintree nonce; failures come back inside the Result. */
    suspend fun fetchNonce(braintreeNonce: String?): Result<NonceResults> = runCatching { postNonce(braintreeNonce, null) }

    /** Adds a PayPal payment method from its Braintree nonce and secure element; throws when the API refuses it. */
    suspend fun postNonce(braintreeNonce: String?, paypalSecureElement: String?): NonceResults = error("adding payment methods is not supported")

    /** The stored payment method with the id [key], or null when the user has none such or the list can't be had. */
    suspend fun fetchPayment(key: String): PaymentMethod? =
        (getPaymentMethods() as? Result2.Success)?.data?.firstOrNull { it.storedId == key }

    /** Loads the payment methods again each time it is collected. */
    fun reload(): Flow<Result2<List<PaymentMethod>, *>> = flow { emit(getPaymentMethods()) }
}

private val PaymentMethod.storedId: String?
    get() = when (this) {
        is PaymentMethod.CardPaymentMethod -> id
        is PaymentMethod.PayPal -> id
        is PaymentMethod.PayPalPaymentMethod -> id
        else -> null
    }
