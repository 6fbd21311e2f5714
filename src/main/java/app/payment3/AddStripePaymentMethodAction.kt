package app.payment3

import app.network.status.NetworkStatus
import result.Result2

/**
 * Adds a payment method and fetches its nonce (implemented by NonceFetchAction); a Stripe payment
 * method set up by the app is added by [execute] (StripePaymentMethodAdder).
 */
interface AddStripePaymentMethodAction {
    suspend fun execute(paymentMethodId: String): Result2<Unit, NetworkStatus> = throw UnsupportedOperationException()
    suspend fun fetchNonce(braintreeNonce: String?): Result<NonceResults> = throw UnsupportedOperationException()
}
