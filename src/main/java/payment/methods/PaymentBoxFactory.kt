/*
 * Builds a payment box through the component builder, giving it the shared payment graph plus the
 * purchase type and the preselect flag.
 */
package payment.methods

import payment.PurchaseType
import app.payment3.PaymentGraph

fun createPaymentBox(
    purchaseType: PurchaseType,
    preselect: Boolean
): BottomSheetContent =
    PaymentBoxComponent.builder()
        .paymentGraph(PaymentGraph.instance)
        .paymentBoxParams(PaymentBoxParams(purchaseType, preselect))
        .build()
