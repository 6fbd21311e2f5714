/*
 * Answers whether a payment method type is usable by loading the bootstrap inside an RxJava Single
 * run on Dispatchers.Default; true needs both the provider's paymentEnabled flag and a
 * PaymentMethodMatcher match.
 */
package app.payment3

import app.bootstrap2.SessionManager
import kotlinx.coroutines.rx3.rxSingle as callAsync
import app.payment.model.PaymentMethod
import com.dormeria.lib.api.v1.models.ApiBootstrapResponse
import kotlinx.coroutines.Dispatchers
import io.reactivex.rxjava3.core.Single as Call

class BootstrapPaymentMethodAvailability(private val bootstrapRepository: SessionManager) :
    PaymentMethodAvailability {

    override fun isAvailable(type: PaymentMethod.PaymentMethodType): Call<Boolean> {
        return callAsync(Dispatchers.Default) {
            val result = bootstrapRepository.fetchBootstrap()
            // A failed fetch throws, so subscribers get an error signal rather than false.
            val bootstrap: ApiBootstrapResponse = when (result) {
                is SessionManager.BootstrapResult.Success -> result.bootstrap
                is SessionManager.BootstrapResult.Failure -> throw IllegalStateException("failed loading bootstrap")
            }

            bootstrap.provider.features.paymentEnabled && PaymentMethodMatcher.matches(bootstrap, type)
        }
    }
}
