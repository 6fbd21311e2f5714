/*
 * Wires the purchases view model by hand from four components. A Builder collects them, build()
 * checks that each one is set and hands them to the private constructor, and viewModel() then
 * assembles a new PurchasesViewModel on each call. The purchase service read from the auth
 * component feeds both the purchase store's loaders and the PayPal settle submitter. The payment
 * graph supplies money and payment method formatting. All four setters must be called before
 * build(), or it throws IllegalStateException.
 */
package purchases.ui

import app.api2.ServiceContainer
import app.payment3.PaymentGraph
import app.payment3.PaypalSecureElementAction
import app.purchase.PagedPurchaseLoader
import app.purchase.PaypalSecureElementSubmitter
import app.purchase.PurchaseFlowAggregator
import app.purchase.PurchaseHistoryLoader
import app.purchases.PurchaseStore
import app.time.TimeComponent
import app.time.TimeFormatter3
import cylerex.PurchaseServiceProvider

/**
 * Builds the purchases view model from the four components its builder takes; build() throws
 * naming the first one that was never set.
 */
class DaggerPurchasesViewModelComponent private constructor(
    private val authComponent: ServiceContainer,
    private val timeComponent: TimeComponent,
    private val paymentGraph: PaymentGraph,
    private val purchaseServiceProvider: PurchaseServiceProvider,
) {
    /**
     * Each call creates a new store, new loaders and a new submitter, so no PurchaseStore instance
     * is shared between two view models built from one component.
     */
    fun viewModel(): PurchasesViewModel {
        val purchaseService = authComponent.purchaseService
        return PurchasesViewModel(
            purchasesRepository = PurchaseStore(
                PagedPurchaseLoader(purchaseService),
                PurchaseHistoryLoader(purchaseService),
                PurchaseFlowAggregator(purchaseServiceProvider.purchaseObserver),
            ),
            // The graph's PayPal part is asked for only when a PayPal payment settles.
            settleDebitAction = PaypalSecureElementSubmitter(purchaseService, object : PaypalSecureElementAction {
                // Because this delegates on every call instead of holding the action,
                // getPaypalSecureElementAction() runs again for each settle.
                override suspend fun getPaypalSecureElement() = paymentGraph.getPaypalSecureElementAction().getPaypalSecureElement()
            }),
            formatMoneyAction = paymentGraph.getFormatMoneyAction(),
            formatPaymentMethodAction = paymentGraph.getCheckoutState(),
            timeFormatter = timeComponent.timeFormatter as TimeFormatter3,
            timeProvider = timeComponent.timeProvider,
        )
    }

    /**
     * Each field starts null and stays null until its setter runs. Each setter returns the builder
     * through apply so calls chain, and a later call overwrites an earlier value.
     */
    class Builder internal constructor() {
        private var authComponent: ServiceContainer? = null
        private var timeComponent: TimeComponent? = null
        private var paymentGraph: PaymentGraph? = null
        private var purchaseServiceProvider: PurchaseServiceProvider? = null

        fun authComponent(authComponent: ServiceContainer) = apply { this.authComponent = authComponent }
        fun timeComponent(timeComponent: TimeComponent) = apply { this.timeComponent = timeComponent }
        fun paymentGraph(paymentGraph: PaymentGraph) = apply { this.paymentGraph = paymentGraph }
        fun purchaseServiceProvider(purchaseServiceProvider: PurchaseServiceProvider) =
            apply { this.purchaseServiceProvider = purchaseServiceProvider }

        /**
         * The checks run in argument order, so the message names the first unset component. For
         * example, with only paymentGraph missing it reads "PaymentGraph must be set"; with both
         * auth and payment missing, it names ServiceContainer.
         */
        fun build() = DaggerPurchasesViewModelComponent(
            checkNotNull(authComponent) { "ServiceContainer must be set" },
            checkNotNull(timeComponent) { "TimeComponent must be set" },
            checkNotNull(paymentGraph) { "PaymentGraph must be set" },
            checkNotNull(purchaseServiceProvider) { "PurchaseServiceProvider must be set" },
        )
    }

    /**
     * Each call to builder() returns a fresh Builder with nothing set.
     */
    companion object {
        fun builder() = Builder()
    }
}
