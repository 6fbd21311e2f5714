/*
 * Implements FetchAction by forwarding each key straight to the repository's fetchPayment.
 */
package app.payment3

import app.payment.response.PaymentRepository

class RepositoryFetchAction(
    private val repository: PaymentRepository
) : FetchAction {

    override suspend fun fetch(key: String) = repository.fetchPayment(key)
}
