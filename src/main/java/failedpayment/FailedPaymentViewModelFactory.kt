/*
 * Creates the priming view model for ViewModelProvider by building a FailedPaymentComponent from
 * the session provider, payment graph and network services. It ignores modelClass and casts the
 * component's view model to T.
 */
package failedpayment

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.bootstrap2.SessionProvider
import app.api2.ServiceContainer
import app.payment3.PaymentGraph

object FailedPaymentViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return FailedPaymentComponent.builder()
            .sessionProvider(SessionProvider.instance)
            .paymentGraph(PaymentGraph.instance)
            .networkModule(ServiceContainer.get())
            .build()
            .viewModel() as T
    }
}
