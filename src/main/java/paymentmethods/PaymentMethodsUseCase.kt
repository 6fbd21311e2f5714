/*
 * Contract for a flow of payment methods plus the one among them that is preferred.
 */
package paymentmethods

import kotlinx.coroutines.flow.Flow
import app.payment.model.PaymentMethod

internal interface PaymentMethodsUseCase {

    data class Result(
        val paymentMethods: List<PaymentMethod>,
        private val preferredPaymentMethod: PaymentMethod?
    )

    operator fun invoke(): Flow<Result>
}
