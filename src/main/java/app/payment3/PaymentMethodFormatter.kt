/*
 * Produces the display text for a payment method. PayPal variants show their stored IBAN or email,
 * fixed methods show a resource string, and cards show their plain label. In the detailed style,
 * cards instead show a resource combining the card name, the number fragment and a two-digit
 * expiry month and year.
 */
package app.payment3

import app.resources2.ResourceIds
import cards.CardFormatResources
import app.payment.model.PaymentMethod
import text.UiText

class PaymentMethodFormatter : CheckoutState {
    override fun formatPaymentMethod(paymentMethod: PaymentMethod, formatStyle: CheckoutState.FormatStyle): UiText =
        when (paymentMethod) {
            is PaymentMethod.PayPal -> UiText.fromText(paymentMethod.iban)
            is PaymentMethod.PayPalPaymentMethod -> UiText.fromText(paymentMethod.email)
            PaymentMethod.ServiceCredits -> UiText.fromResource(ResourceIds.serviceCredits)
            PaymentMethod.Cash -> UiText.fromResource(ResourceIds.cash)
            PaymentMethod.InVehiclePaymentMethod -> UiText.fromResource(ResourceIds.text)
            is PaymentMethod.CardPaymentMethod -> when (formatStyle) {
                CheckoutState.FormatStyle.DETAILED -> formatCardWithExpiry(paymentMethod)
                else -> UiText.fromText(paymentMethod.label)
            }
        }

    private fun formatCardWithExpiry(card: PaymentMethod.CardPaymentMethod): UiText {
        // Parentheses are removed and the label is split on '*'. For example, "Visa (*1234)"
        // becomes "Visa *1234", then ["Visa ", "1234"], giving name "Visa" and number "1234". A
        // label with no '*' gives an empty number.
        val labelParts = card.label.replace("(", "").replace(")", "").split("*")
        val cardName = labelParts[0].trim()
        val cardNumber = if (labelParts.size > 1) labelParts[1].trim() else ""
        val expiryMonth = card.expiry.monthValue.padTwoDigits()
        // Only the last two digits of the year are kept: 2027 gives 27, and 2005 gives 5, padded
        // to "05".
        val expiryYear = (card.expiry.year % 100).padTwoDigits()

        return UiText.fromResource(
            CardFormatResources.cardWithExpiry,
            cardName,
            cardNumber,
            expiryMonth,
            expiryYear,
        )
    }

    private fun Int.padTwoDigits(): String = if (this < 10) "0$this" else toString()
}
