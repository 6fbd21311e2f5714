package app.payment3

import app.payment.model.PaymentMethod

/**
 * Saves the user's preferred payment method (implemented by PreferredPaymentMethodStore).
 */
interface Account {
    fun savePreferredPaymentMethod(method: PaymentMethod)
}
