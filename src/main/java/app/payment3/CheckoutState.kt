package app.payment3

import app.payment.model.PaymentMethod
import text.UiText

/**
 * Formats payment methods for checkout (implemented by PaymentMethodFormatter).
 */
interface CheckoutState {
    fun formatPaymentMethod(paymentMethod: PaymentMethod, formatStyle: FormatStyle): UiText

    enum class FormatStyle { SHORT, MEDIUM, DETAILED }
}
