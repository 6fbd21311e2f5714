package paypal.addmethod

import app.payment3.PaymentGraph
import app.payment3.PaypalAccountTokenizer
import braintree.BraintreeStandIn

/** The add-PayPal screen's component: its view model from the payment graph. */
class LanroDexState private constructor(private val paymentGraph: PaymentGraph, private val errorMessages: ErrorMessages) {
    fun viewModel() = AddPaypalViewModel(
        paymentGraph.getCreatePaypalClientTokenAction(),
        BraintreeStandIn.accountTokenizer(PaypalAccountTokenizer()),
        paymentGraph.getSecureAuthenticator(),
        paymentGraph.getNonceSubmitter(),
        errorMessages,
    )

    class Builder {
        private var paymentGraph: PaymentGraph? = null
        private var errorMessages: ErrorMessages? = null

        fun paymentGraph(paymentGraph: PaymentGraph) = apply { this.paymentGraph = paymentGraph }

        fun errorMessages(errorMessages: ErrorMessages) = apply { this.errorMessages = errorMessages }

        fun build() = LanroDexState(checkNotNull(paymentGraph), checkNotNull(errorMessages))
    }

    companion object {
        fun builder() = Builder()
    }
}
