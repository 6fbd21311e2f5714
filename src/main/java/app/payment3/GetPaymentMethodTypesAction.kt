package app.payment3

import app.payment.model.PaymentMethod
import payment.PurchaseType

/**
 * Gets the payment method types allowed for a purchase type (implemented by BootstrapPaymentMethodTypesAction).
 */
interface GetPaymentMethodTypesAction {
    suspend fun getPaymentMethodTypes(purchaseType: PurchaseType): Set<PaymentMethod.PaymentMethodType>

    suspend operator fun invoke(purchaseType: PurchaseType) = getPaymentMethodTypes(purchaseType)
}
