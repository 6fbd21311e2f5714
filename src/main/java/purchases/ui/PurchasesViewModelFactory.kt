/*
 * Creates the purchases view model from a generated Dagger component fed with app-wide auth, time,
 * payment and purchase-service singletons; each create call builds a fresh component and ignores
 * the requested class.
 */
package purchases.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.api2.ServiceContainer
import app.payment3.PaymentGraph
import app.time.TimeComponent
import cylerex.PurchaseServiceProvider

@Suppress("UNCHECKED_CAST")
object PurchasesViewModelFactory : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        DaggerPurchasesViewModelComponent
            .builder()
            .authComponent(ServiceContainer.get())
            .timeComponent(TimeComponent.get())
            .paymentGraph(PaymentGraph.get())
            .purchaseServiceProvider(PurchaseServiceProvider.get())
            .build()
            .viewModel() as T
}
