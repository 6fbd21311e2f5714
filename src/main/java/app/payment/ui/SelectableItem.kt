/*
 * Pairs a display name with its payment method, which may be null.
 */
package app.payment.ui

import app.payment.model.PaymentMethod
import text.UiText

data class SelectableItem(
    val name: UiText,
    val paymentMethod: PaymentMethod?
)
