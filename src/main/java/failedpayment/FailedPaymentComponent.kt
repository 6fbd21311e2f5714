/*
 * A builder collects the payment graph and the service container. Each viewModel() call then makes
 * a priming view model, fed by an outstanding amount action on the payment service and by the
 * graph's money formatter.
 */
package failedpayment

import app.api2.ServiceContainer
import app.bootstrap2.SessionProvider
import app.outstanding.GetOutstandingMoneyAmountAction
import app.payment3.PaymentGraph

/** Builds the failed payment priming's view model from the session, the payment graph and the network services. */
class FailedPaymentComponent private constructor(
    private val paymentGraph: PaymentGraph,
    private val networkModule: ServiceContainer,
) {
    /**
     * Each call builds a new view model and a new action.
     */
    fun viewModel(): CreditsBalanceMapper = FailedPaymentPrimingViewModel(
        GetOutstandingMoneyAmountAction(networkModule.getPaymentService),
        paymentGraph.getFormatMoneyAction(),
    )

    class Builder {
        private var paymentGraph: PaymentGraph? = null
        private var networkModule: ServiceContainer? = null

        // Returns the builder unchanged, without storing the session provider.
        fun sessionProvider(sessionProvider: SessionProvider) = this
        fun paymentGraph(paymentGraph: PaymentGraph) = apply { this.paymentGraph = paymentGraph }
        fun networkModule(networkModule: ServiceContainer) = apply { this.networkModule = networkModule }
        // Throws IllegalStateException if paymentGraph(...) or networkModule(...) was never
        // called.
        fun build() = FailedPaymentComponent(checkNotNull(paymentGraph), checkNotNull(networkModule))
    }

    companion object {
        fun builder() = Builder()
    }
}
