package payment

import actions.PurchaseTipAction
import actions.RideTipPurchase
import app.api2.ServiceContainer
import product.GetSelectedProductAction
import product.SelectedProduct

/** The tipping component's payment parts: the product picked, and paying a tip through the rides API. */
class PaymentModule(private val serviceContainer: ServiceContainer) {
    fun getSelectedProductAction(): GetSelectedProductAction = SelectedProduct

    fun getPurchaseTipAction(): PurchaseTipAction = RideTipPurchase(serviceContainer.rideService)
}
