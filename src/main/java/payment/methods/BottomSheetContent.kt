package payment.methods

import kotlinx.coroutines.flow.StateFlow
import paymentui.PaymentMethodInfo

/** The payment box's state holder: publishes [state] and takes the user's pick. */
interface BottomSheetContent {
    val state: StateFlow<PaymentBoxState>

    fun selectPaymentMethod(paymentMethodInfo: PaymentMethodInfo)
}
