/*
 * Builds one payment box's state holder. The builder collects a payment graph and the box params;
 * build then passes the graph's payment method stream, preferred method lookup, method types and
 * checkout state to the params' create. Both setters must be called before build, or reading the
 * lateinit fields throws.
 */
package payment.methods

import app.payment3.PaymentGraph

/** The payment box's component: builds one box's state holder from the payment graph and the box's params. */
internal class PaymentBoxComponent private constructor() {

    class Builder {
        private lateinit var paymentGraph: PaymentGraph
        private lateinit var paymentBoxParams: PaymentBoxParams

        fun paymentGraph(paymentGraph: PaymentGraph) = apply { this.paymentGraph = paymentGraph }

        fun paymentBoxParams(paymentBoxParams: PaymentBoxParams) = apply { this.paymentBoxParams = paymentBoxParams }

        fun build(): BottomSheetContent = paymentBoxParams.create(
            paymentGraph.getStreamPaymentMethodsAction(),
            paymentGraph.getFindPreferredPaymentMethodAction(),
            paymentGraph.getGetPaymentMethodTypesAction(),
            paymentGraph.getCheckoutState()
        )
    }

    companion object {
        fun builder() = Builder()
    }
}
