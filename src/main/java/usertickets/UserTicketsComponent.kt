/*
 * Builds the user tickets view model by hand from parts that a Builder collects: a service
 * container, a payment graph, connectivity and a time component. The Builder's setters store each
 * part, and build() throws IllegalStateException for the first part left unset, so a
 * UserTicketsComponent only exists with every part present. viewModel() then wires the voucher
 * loaders, the live voucher flow and the cancel action to one ticketing service and one voucher
 * formatter. The payment use cases, checkout state and renewal come from the payment graph.
 */
package usertickets

import app.api2.ServiceContainer
import app.connectivity.Connectivity
import app.payment3.PaymentGraph
import app.payment3.PaypalPurchaseAction
import app.payment3.PaypalSecureElementAction
import app.payment3.VoucherRenewalRepository
import app.support.SupportComponentDependencies
import app.ticketing2.CancelTicketingVoucherAction
import app.ticketing2.DefaultFormatTicketingVoucherAction
import app.ticketing2.LoadActiveTicketingVouchers
import app.ticketing2.LoadArchivedTicketingVouchers
import app.ticketing2.TicketingVouchersFlow
import app.time.TimeComponent
import app.time.TimeFormatter3
import observer.TicketingObserver
import paymentmethods.PaymentMethodsUseCaseImpl
import ticketing.TicketVoucherViewModel

/** Hand-written component that builds the user tickets view model from the four components its builder takes. */
internal class UserTicketsComponent private constructor(
    private val services: ServiceContainer,
    private val paymentGraph: PaymentGraph,
    private val connectivity: Connectivity,
    private val time: TimeComponent,
) {
    /**
     * Every call constructs new loaders, use cases and a new MyTicketsViewModel, and nothing is
     * cached between calls.
     */
    fun viewModel(): MyTicketsViewModel {
        val ticketingService = services.ticketingService
        // The formatter requires a TimeFormatter3, so the cast throws ClassCastException if the
        // time component's formatter is of another type.
        val format = DefaultFormatTicketingVoucherAction(
            paymentGraph.getFormatMoneyAction(), time.timeFormatter as TimeFormatter3, time.timeProvider,
        )
        return MyTicketsViewModel(
            TicketVoucherViewModel(
                LoadActiveTicketingVouchers(ticketingService, format),
                LoadArchivedTicketingVouchers(ticketingService, format),
                TicketingVouchersFlow(TicketingObserver(ticketingService), format),
            ),
            PaymentMethodsUseCaseImpl(
                paymentGraph.getGetPaymentMethodTypesAction(),
                paymentGraph.getStreamPaymentMethodsAction(),
                paymentGraph.getFindPreferredPaymentMethodAction(),
            ),
            paymentGraph.getCheckoutState(),
            VoucherRenewalRepository(
                // The graph's PayPal part is asked for only when a voucher is renewed with PayPal.
                PaypalPurchaseAction(object : PaypalSecureElementAction {
                    // The graph lookup sits inside the suspend function, so it is repeated on each
                    // call rather than done once when the view model is built.
                    override suspend fun getPaypalSecureElement() = paymentGraph.getPaypalSecureElementAction().getPaypalSecureElement()
                }),
                SupportComponentDependencies.instance.apiService,
            ),
            CancelTicketingVoucherAction(ticketingService),
        )
    }

    /**
     * Setters return the builder for chaining, and a setter called twice keeps the last value.
     */
    class Builder internal constructor() {
        private var services: ServiceContainer? = null
        private var paymentGraph: PaymentGraph? = null
        private var connectivity: Connectivity? = null
        private var time: TimeComponent? = null

        fun services(services: ServiceContainer) = apply { this.services = services }
        fun paymentGraph(paymentGraph: PaymentGraph) = apply { this.paymentGraph = paymentGraph }
        fun connectivity(connectivity: Connectivity) = apply { this.connectivity = connectivity }
        fun time(time: TimeComponent) = apply { this.time = time }

        /**
         * The checks run in parameter order, so with several parts missing the message names the
         * first one: services, then payment graph, connectivity, time.
         */
        fun build() = UserTicketsComponent(
            checkNotNull(services) { "ServiceContainer must be set" },
            checkNotNull(paymentGraph) { "PaymentGraph must be set" },
            checkNotNull(connectivity) { "Connectivity must be set" },
            checkNotNull(time) { "TimeComponent must be set" },
        )
    }

    companion object {
        /**
         * Each call returns a new, empty Builder.
         */
        fun builder() = Builder()
    }
}
