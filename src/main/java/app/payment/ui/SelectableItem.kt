package app.payment.ui

import payments.PaymentMethod
import text.UiText

/**
 * Pairs a display name with its method. toSelectableItems always sets paymentMethod.
 */
internal data class SelectableItem(
    val name: UiText,
    val paymentMethod: PaymentMethod?
)
