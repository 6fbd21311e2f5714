/*
 * Builds the tipping component's payment dependencies from the service container and the global
 * payment graph. A tip purchase goes through the ride service, and the PayPal secure element is
 * looked up on PaymentGraph.instance at each call, not when the action is built.
 */
package payment

import actions.PurchaseTipAction
import app.api2.ServiceContainer
import app.payment3.PaymentGraph
import app.payment3.PaypalPurchaseAction
import app.payment3.PaypalSecureElementAction
import app.payment3.TipPurchaseRepository
import product.GetSelectedProductAction
import product.SelectedProduct

/** The tipping component's payment parts: the product picked, and paying a tip through the rides API. */
class PaymentModule(private val serviceContainer: ServiceContainer) {
    fun getSelectedProductAction(): GetSelectedProductAction = SelectedProduct

    fun getPurchaseTipAction(): PurchaseTipAction = TipPurchaseRepository(
        serviceContainer.rideService,
        PaypalPurchaseAction(object : PaypalSecureElementAction {
            override suspend fun getPaypalSecureElement() = PaymentGraph.instance.getPaypalSecureElementAction().getPaypalSecureElement()
        }),
    )
}
