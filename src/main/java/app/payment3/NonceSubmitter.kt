package app.payment3

/**
 * Submits a Braintree nonce with its PayPal secure element (implemented by NonceSubmitAction).
 */
interface NonceSubmitter {
    fun submitNonce(braintreeNonce: String, paypalSecureElement: String): io.reactivex.rxjava3.core.Single<NonceResults>
}
