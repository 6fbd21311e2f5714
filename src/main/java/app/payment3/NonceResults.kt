package app.payment3

/**
 * The payment method the API added for a submitted nonce.
 */
data class NonceResults(val paymentMethodId: String)
