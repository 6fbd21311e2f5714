package paymentui

import app.payment.model.PaymentMethod
import text.UiText

/** A payment method as the payment box lists it, with the text it is shown under. */
data class PaymentMethodInfo(
    val paymentMethod: PaymentMethod,
    val text: UiText,
)
