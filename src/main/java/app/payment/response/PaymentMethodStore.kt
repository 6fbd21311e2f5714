package app.payment.response

import app.payment.model.PaymentMethod

/**
 * Keeps the payment method the user chose last, and picks the preferred one from a list.
 */
interface PaymentMethodStore {
    fun save(paymentMethod: PaymentMethod?)

    fun selectPaymentMethod(paymentMethods: Collection<PaymentMethod>, fallbackToDefault: Boolean): PaymentMethod?
}
