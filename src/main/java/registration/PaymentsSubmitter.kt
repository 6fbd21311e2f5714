package registration

import app.payment.model.PaymentMethod
import app.payment.model.PaymentMethod.PaymentMethodType
import kotlinx.coroutines.flow.Flow

interface PaymentsSubmitter {
    /** The user's payment methods of [paymentMethodTypes], with the preferred one among them, as they change. */
    suspend fun submitPaymentMethods(paymentMethodTypes: List<PaymentMethodType>): Flow<PaymentsData>

    data class PaymentsData(
        val addedPaymentMethods: List<PaymentMethod>,
        val preferredPaymentMethod: PaymentMethod?,
    )
}
