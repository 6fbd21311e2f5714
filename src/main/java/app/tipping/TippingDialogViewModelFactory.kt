/*
 * Builds the tipping presenter from app-wide singletons. It gives a component builder the service
 * locator, the payment graph and a new payment module.
 */
package app.tipping

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.bootstrap.ServiceLocator
import app.api2.ServiceContainer
import app.payment3.PaymentGraph
import payment.PaymentModule

object TippingDialogViewModelFactory : ViewModelProvider.Factory {

    /**
     * modelClass is ignored, so callers must request the presenter's own type.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return TippingComponentFactory.builder()
            .setTipModule(ServiceLocator.instance)
            .setFeatureModule(PaymentGraph.instance)
            .setPaymentModule(PaymentModule(ServiceContainer.get()))
            .build()
            .createPresenter() as T
    }
}
