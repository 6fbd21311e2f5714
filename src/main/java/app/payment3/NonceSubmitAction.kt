/*
 * Turns the repository's suspending postNonce call into an RxJava Single so that Rx-based callers
 * can submit a nonce.
 */
package app.payment3

import app.payment.response.PaymentRepository
import io.reactivex.rxjava3.core.Single
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx3.rxSingle

class NonceSubmitAction(
    private val repository: PaymentRepository,
) : NonceSubmitter {

    override fun submitNonce(
        braintreeNonce: String,
        paypalSecureElement: String,
    ): Single<NonceResults> {
        // The call runs on the IO dispatcher once the Single is subscribed, and anything it throws
        // is emitted as the Single's error.
        return rxSingle(Dispatchers.IO) {
            repository.postNonce(braintreeNonce, paypalSecureElement)
        }
    }
}
