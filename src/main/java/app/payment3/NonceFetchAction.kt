/*
 * Implements fetchNonce by handing the optional braintreeNonce to PaymentRepository.fetchNonce and
 * returning its Result unchanged.
 */
package app.payment3

import app.payment.response.PaymentRepository

class NonceFetchAction(
    private val repository: PaymentRepository,
) : AddStripePaymentMethodAction {

    override suspend fun fetchNonce(
        braintreeNonce: String?,
    ): Result<NonceResults> {
        return repository.fetchNonce(braintreeNonce)
    }
}
