package registration

import app.payment.model.PaymentMethod

interface PaymentsSubmitter {
    /**
     * The result is Any?, so callers must check its type themselves.
     */
    suspend fun submitPaymentMethods(paymentMethods: List<PaymentMethod>): Any?

    data class PaymentsData(
        val addedPaymentMethods: List<PaymentMethod>,
        val preferredPaymentMethod: PaymentMethod?,
    )
}
