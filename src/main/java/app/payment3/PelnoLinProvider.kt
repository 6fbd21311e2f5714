package app.payment3

import app.payment.model.PaymentMethod
import payment.PurchaseType
import result.Result2

/**
 * Provides payment setup.
 */
interface PelnoLinProvider {
    /**
     * Get the payment setup.
     */
    suspend fun getPelnoLin(purchaseType: PurchaseType): Result2<PelnoLin, *>

    /**
     * Payment setup data class.
     */
    data class PelnoLin(
        val paymentMethods: List<PaymentMethod>,
        val preferredPaymentMethod: PaymentMethod?
    )
}
