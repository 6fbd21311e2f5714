/*
 * Implements ReloadAction by delegating each invocation to the repository's reload.
 */
package app.payment3

import app.payment.response.PaymentRepository

class RepositoryReloadAction(private val repository: PaymentRepository) : ReloadAction {
    override fun invoke() = repository.reload()
}
