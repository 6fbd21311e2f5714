/*
 * Holds the purchase type and the preselect flag until the payment actions are available, then
 * builds a PaymentBoxManager on a new coroutine scope. The manager starts collecting as soon as it
 * is constructed.
 */
package payment.methods

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import payment.PurchaseType
import app.payment3.CheckoutState
import app.payment3.FindPreferredPaymentMethodAction
import app.payment3.GetPaymentMethodTypesAction
import app.payment3.StreamPaymentMethodsAction

internal class PaymentBoxParams(
    private val purchaseType: PurchaseType,
    private val preselect: Boolean
) {
    fun create(
        streamPaymentMethodsAction: StreamPaymentMethodsAction,
        findPreferredPaymentMethodAction: FindPreferredPaymentMethodAction,
        getPaymentMethodTypesAction: GetPaymentMethodTypesAction,
        formatPaymentMethodAction: CheckoutState
    ): BottomSheetContent {
        // Each call creates its own scope on the main dispatcher. The immediate variant lets the
        // manager's init coroutine start at once when create is already called on the main thread,
        // instead of waiting for a later dispatch.
        val scope = CoroutineScope(Dispatchers.Main.immediate)
        return PaymentBoxManager(
            scope,
            purchaseType,
            preselect,
            streamPaymentMethodsAction,
            findPreferredPaymentMethodAction,
            getPaymentMethodTypesAction,
            formatPaymentMethodAction
        )
    }
}
