package app.tipping

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.bootstrap.ServiceLocator
import app.core.CoreGraph
import app.payment3.PaymentGraph

object TippingDialogViewModelFactory : ViewModelProvider.Factory {

    /**
     * modelClass is ignored, so asking for another type fails where the result is used, not inside
     * create.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return TippingComponentFactory.builder()
            .serviceLocator(ServiceLocator.DEFAULT)
            .paymentGraph(PaymentGraph.DEFAULT)
            .coreGraph(CoreGraph.DEFAULT)
            .build()
            .viewModel() as T
    }
}
