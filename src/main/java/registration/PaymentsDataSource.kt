/*
 * Declares a suspending source of registration payment data: offered types, the user's added
 * methods and an optional preferred one, or a NetworkStatus failure.
 */
package registration

import app.network.status.NetworkStatus
import app.payment.model.PaymentMethod
import result.Result2

interface PaymentsDataSource {
    suspend fun getPaymentsData(): Result2<PaymentsData, NetworkStatus>

    data class PaymentsData(
        val allPaymentTypes: List<PaymentMethod.PaymentMethodType>,
        val addedPaymentMethods: List<PaymentMethod>,
        val preferredPaymentMethod: PaymentMethod?
    )
}
