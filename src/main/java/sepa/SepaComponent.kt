package sepa

import app.api2.ServiceContainer
import app.payment3.PaymentGraph
import app.stripe.setup.StripeAdapter
import app.support.SupportComponentDependencies
import payment.stripe.addsepa.AddSepaViewModel
import payment.stripe.addsepa.SetupIntentFetcher
import payment.stripe.addsepa.StripeSepaPaymentRepository
import stripe.StripeSetupStandIn

/** The parts of the SEPA form: its view model over the API, the payment graph and Stripe (its stand-in here). */
internal class SepaComponent private constructor() {
    private val stripeAdapter = StripeAdapter(StripeSetupStandIn)

    fun viewModel() = AddSepaViewModel(
        SetupIntentFetcher(SupportComponentDependencies.instance.apiService),
        stripeAdapter,
        StripeSepaPaymentRepository(PaymentGraph.get().getAddStripePaymentMethodAction(), stripeAdapter),
    )

    companion object {
        fun get() = SepaComponent()
    }
}
