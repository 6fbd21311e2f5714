package app.payment3

import app.payment.response.PaymentRepository
import ij.Dispatchers
import qj.rxSingle
import ui.Single

class NonceSubmitAction(
    private val repository: PaymentRepository,
) : NonceSubmitter {

    override fun submitNonce(
        braintreeNonce: String,
        paypalSecureElement: String,
    ): Single<NonceResults> {
        // Exceptions thrown by postNonce reach subscribers as a Single error.
        return rxSingle(Dispatchers.d()) {
            repository.postNonce(braintreeNonce, paypalSecureElement)
        }
    }
}
