package payment.methods

import paymentbox.method.PaymentMethod

/** The payment methods a payment box offers. */
object PaymentMethods {
    /** The [paymentMethods] to pick from and the [selectedPaymentMethod] a charge is made with. */
    data class Feature(val paymentMethods: List<PaymentMethod>, val selectedPaymentMethod: PaymentMethod)
}
