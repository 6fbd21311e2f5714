package payment.methods

import paymentui.PaymentMethodInfo

/** What the payment box shows: nothing yet, no usable method, no preselection, or the methods. */
sealed interface PaymentBoxState {
    data object Initial : PaymentBoxState
    data object Empty : PaymentBoxState
    data object Unavailable : PaymentBoxState

    /** [paymentMethods] the user can pick from, [selected] the one the box charges. */
    data class Content(
        val paymentMethods: List<PaymentMethodInfo>,
        val selected: PaymentMethodInfo,
    ) : PaymentBoxState
}
