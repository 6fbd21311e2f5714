/*
 * Builds the buy-credits view model from a credit-option loader, the payment graph's money
 * formatter, and a package purchaser that combines a PayPal action with the support API service.
 * Callers get a Builder from builder(), set both the session and the payment graph, call build(),
 * and then call viewModel().
 */
package app.credits

import app.bootstrap2.SessionProvider
import app.bootstrap3.CreditOptionsLoader
import app.payment3.CreditPackagePurchaser
import app.payment3.PaymentGraph
import app.payment3.PaypalPurchaseAction
import app.payment3.PaypalSecureElementAction
import app.support.SupportComponentDependencies

/** Hand-written component that builds the buy-credits view model from the session and the payment graph. */
class FieldUtils private constructor(private val session: SessionProvider, private val paymentGraph: PaymentGraph) {

    /**
     * Each call creates a new view model with its own loader, purchaser and PayPal action, and
     * reads the support API service again.
     */
    fun viewModel(): BuyCreditsViewModel = CreditPackagesViewModel(
        CreditOptionsLoader(session.getSessionManager()),
        paymentGraph.getFormatMoneyAction(),
        CreditPackagePurchaser(
            // The graph's PayPal part is asked for only when a package is paid with PayPal.
            PaypalPurchaseAction(object : PaypalSecureElementAction {
                override suspend fun getPaypalSecureElement() = paymentGraph.getPaypalSecureElementAction().getPaypalSecureElement()
            }),
            SupportComponentDependencies.instance.apiService,
        ),
    )

    class Builder {
        private var session: SessionProvider? = null
        private var paymentGraph: PaymentGraph? = null

        fun session(session: SessionProvider) = apply { this.session = session }
        fun paymentGraph(paymentGraph: PaymentGraph) = apply { this.paymentGraph = paymentGraph }

        // If either setter was skipped, checkNotNull throws IllegalStateException with its
        // message, so a half-set builder never yields a component.
        fun build() = FieldUtils(
            checkNotNull(session) { "SessionProvider must be set" },
            checkNotNull(paymentGraph) { "PaymentGraph must be set" },
        )
    }

    companion object {
        fun builder() = Builder()
    }
}
