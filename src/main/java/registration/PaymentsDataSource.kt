package registration

import payment.PaymentMethod
import result.Result2

interface PaymentsDataSource {
    suspend fun getPaymentsData(): Result2<PaymentsData>

    /**
     * preferredPaymentMethod may be null, so callers must handle having no preference.
     */
    data class PaymentsData(
        val allPaymentTypes: List<String>,
        val addedPaymentMethods: List<PaymentMethod>,
        val preferredPaymentMethod: PaymentMethod?
    )
}
