/*
 * Wires the ticket shop's view model by hand from four parts that the builder requires. Each
 * viewModel call builds a fresh graph. In it, one coroutine scope, one store and one signal flow
 * are shared by the config editor, the dispatcher and the view model, so what the editor and
 * dispatcher write reaches the same state and signals the view model exposes. Prices are formatted
 * through the payment graph. Payment methods are streamed and labelled in the medium style, and
 * purchases go through a purchaser given the PayPal action.
 */
package calrivik

import app.api2.ServiceContainer
import app.payment3.CheckoutState
import app.payment3.PaymentGraph
import app.payment3.PaypalPurchaseAction
import app.payment3.PaypalSecureElementAction
import app.payment3.TicketPurchaser
import app.support.SupportComponentDependencies
import app.ticketing.ShopConfigRepository
import app.ticketing.TicketingProductRepository
import app.time.TimeComponent
import app.time.TimeProvider2
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import paymentmethods.PaymentMethodsUseCaseImpl
import product.TicketingProductModel.ProductPriceType

/** Hand-written component that builds the ticket shop's view model from the components its builder takes. */
class DaggerCalriVikComponent private constructor(
    private val services: ServiceContainer,
    private val paymentGraph: PaymentGraph,
    private val time: TimeComponent,
    private val item: Item,
) {
    /**
     * Covers the cast of the store to StateFlow<MviStore>, which the runtime cannot check because
     * generic types are erased.
     */
    @Suppress("UNCHECKED_CAST")
    fun viewModel(): CalriVikViewModel {
        // Built from the item's slug, which may be null; the ride id handed to the dispatcher
        // comes from these dependencies too.
        val dependencies = CalriVikDependencies(item.slug)
        val scope = dependencies.scope()
        val store = dependencies.store(scope)
        // With no replay and no buffer, emit suspends until every current collector has taken the
        // value, and a signal emitted while nobody collects is dropped.
        val signaler = MutableSharedFlow<CalriVikSignal>()
        // Reads the current instant from the time component on every call, not once when the
        // component is built.
        val timeProvider = TimeProvider2 { time.timeProvider.currentInstant() }
        val paymentMethods = PaymentMethodsUseCaseImpl(
            paymentGraph.getGetPaymentMethodTypesAction(),
            paymentGraph.getStreamPaymentMethodsAction(),
            paymentGraph.getFindPreferredPaymentMethodAction(),
        )
        return CalriVikViewModel(
            TicketShopConfigEditor(
                store, signaler, scope,
                ShopConfigRepository(services.ticketingService, timeProvider),
                TicketingProductRepository(timeProvider, services.ticketingService),
                // A minimum price shows with its prefix ("from").
                { product -> product.price?.let { paymentGraph.getFormatMoneyAction().format(it, product.priceType == ProductPriceType.MIN) } },
            ),
            TicketShopDispatcher(
                store, signaler, scope,
                paymentMethods().map { result ->
                    result.paymentMethods.map { paymentGraph.getCheckoutState().formatPaymentMethod(it, CheckoutState.FormatStyle.MEDIUM) to it }
                },
                TicketPurchaser(
                    PaypalPurchaseAction(object : PaypalSecureElementAction {
                        // Fetches the action from the payment graph again on each call instead of
                        // keeping one instance.
                        override suspend fun getPaypalSecureElement() = paymentGraph.getPaypalSecureElementAction().getPaypalSecureElement()
                    }),
                    SupportComponentDependencies.instance.apiService,
                    services.ticketingService,
                ),
                dependencies.rideId(),
            ),
            signaler,
            scope,
            store as StateFlow<MviStore>,
        )
    }

    /**
     * Because the constructor is internal, code outside the module gets a builder only through
     * builder().
     */
    class Builder internal constructor() {
        private var services: ServiceContainer? = null
        private var paymentGraph: PaymentGraph? = null
        private var time: TimeComponent? = null
        private var item: Item? = null

        fun serviceContainer(services: ServiceContainer) = apply { this.services = services }
        fun paymentGraph(paymentGraph: PaymentGraph) = apply { this.paymentGraph = paymentGraph }
        fun timeComponent(time: TimeComponent) = apply { this.time = time }
        fun item(item: Item) = apply { this.item = item }

        /**
         * Throws IllegalStateException for the first unset part, checked in the order of the
         * constructor's parameters.
         */
        fun build() = DaggerCalriVikComponent(
            checkNotNull(services) { "ServiceContainer must be set" },
            checkNotNull(paymentGraph) { "PaymentGraph must be set" },
            checkNotNull(time) { "TimeComponent must be set" },
            checkNotNull(item) { "Item must be set" },
        )
    }

    companion object {
        fun builder() = Builder()
    }
}
