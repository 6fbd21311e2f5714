/*
 * Drives the payment-method picker's state. On creation it launches one coroutine that pairs the
 * method types allowed for the purchase with the live stream of payment methods. It keeps only the
 * eligible methods, picks a preferred one, and publishes Empty, Unavailable or Content to the
 * store. After that, selectPaymentMethod only changes the selection inside Content. The collection
 * keeps running while the method stream emits and the scope is active.
 */
package payment.methods

import store.createStateStore
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import app.payment.model.PaymentMethod
import payment.PurchaseType
import app.payment3.CheckoutState
import app.payment3.FindPreferredPaymentMethodAction
import app.payment3.GetPaymentMethodTypesAction
import app.payment3.StreamPaymentMethodsAction
import paymentui.PaymentMethodInfo

internal class PaymentBoxManager(
    scope: CoroutineScope,
    purchaseType: PurchaseType,
    preselect: Boolean,
    streamPaymentMethodsAction: StreamPaymentMethodsAction,
    findPreferredPaymentMethodAction: FindPreferredPaymentMethodAction,
    getPaymentMethodTypesAction: GetPaymentMethodTypesAction,
    private val formatAction: CheckoutState
) : BottomSheetContent {

    /**
     * Stays Initial until the first combined emission arrives.
     */
    override val state =
        createStateStore<PaymentBoxState>(
            initialState = PaymentBoxState.Initial,
            coroutineScope = scope,
            storeName = "PaymentBoxManager"
        )

    init {
        scope.launch {
            // Types are fetched once; flowOf(Unit) turns that single call into a flow, so combine
            // can pair it with every later list of methods.
            val types =
                flowOf(Unit)
                    .map { getPaymentMethodTypesAction(purchaseType) }
            val paymentMethods =
                streamPaymentMethodsAction().filterIsInstance<List<PaymentMethod>>()
            types
                .combine(paymentMethods) { types, paymentMethods ->
                    val eligiblePMs =
                        paymentMethods
                            .filter { pm -> pm.type in types }
                    // The preference is looked up among eligible methods only, with the first
                    // eligible method as the fallback, so the pick is null only for an empty list.
                    // Example: with types {CARD}, methods [wallet, card1, card2] and no
                    // preference, the result is ([card1, card2], card1).
                    eligiblePMs to (findPreferredPaymentMethodAction(eligiblePMs) ?: eligiblePMs.firstOrNull())
                }
                .collect { (paymentMethods, preselectedPM) ->
                    when {
                        // Order matters here. With preselect false the box is Unavailable even
                        // when methods exist, and Empty is reached only when preselect is true.
                        paymentMethods.isEmpty() && preselect -> {
                            state.value = PaymentBoxState.Empty
                        }
                        !preselect -> {
                            state.value = PaymentBoxState.Unavailable
                        }
                        preselectedPM != null -> {
                            state.value = PaymentBoxState.Content(
                                paymentMethods.toInfoList(),
                                preselectedPM.toInfo()
                            )
                        }
                        else -> {
                            state.value = PaymentBoxState.Content(
                                paymentMethods.toInfoList(),
                                paymentMethods.first().toInfo()
                            )
                        }
                    }
                }
        }
    }

    /**
     * Valid only once Content has been published; in Initial, Empty or Unavailable it throws
     * IllegalStateException. The code does not check that the selection is one of the listed
     * methods.
     */
    override fun selectPaymentMethod(paymentMethodInfo: PaymentMethodInfo) {
        when (val state = state.value) {
            is PaymentBoxState.Content ->
                this.state.value = state.copy(selected = paymentMethodInfo)
            else -> error("Unexpected state ${this.state}}")
        }
    }

    /**
     * The display text uses the checkout state's short format style.
     */
    private fun PaymentMethod.toInfo() = PaymentMethodInfo(this, formatAction.formatPaymentMethod(this, CheckoutState.FormatStyle.SHORT))
    private fun List<PaymentMethod>.toInfoList() = map { it.toInfo() }
}
