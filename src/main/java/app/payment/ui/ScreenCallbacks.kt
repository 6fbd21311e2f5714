package app.payment.ui

import app.payment3.PaymentMethodType.PaymentMethodKind

/**
 * What the payments step of registration handles (implemented by AddPaymentMethodPresenter):
 * adding a method of a kind, choosing one, clearing the choice, going on and going back.
 */
interface ScreenCallbacks {
    fun onPaymentMethodSelected(type: PaymentMethodKind)
    fun continueFromPayments()
    fun onItemSelected(paymentMethodItem: SelectableItem)
    fun clearPaymentSelection()
    fun onCancel()
}
