/*
 * Holds the text, icon and click event for one add-payment-method entry.
 */
package app.payment.ui

import app.registration.ClickableText
import text.UiText

data class AddPaymentMethodItem(
    val textRes: UiText,
    val iconRes: Int,
    val clickEvent: ClickableText.ClickEvent,
)
