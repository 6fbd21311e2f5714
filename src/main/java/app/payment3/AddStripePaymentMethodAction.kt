package app.payment3

/**
 * Adds a payment method and fetches its nonce (implemented by NonceFetchAction).
 */
interface AddStripePaymentMethodAction {
    suspend fun fetchNonce(braintreeNonce: String?): Result<NonceResults>
}
