/*
 * Maps which payment destinations are present to the payment method types they stand for.
 */
package app.payment

import app.destination.Destination
import app.payment.model.PaymentMethod

data class AvailablePaymentMethod(
    val sepaDestination: Destination?,
    val cardsDestination: Destination?,
    val paypalDestination: Destination?,
) {

    /**
     * Always three entries in fixed order SEPA, card, PayPal, with null for a missing destination;
     * only cardsDestination set gives [null, CARD, null].
     */
    val destinations = listOf(
        sepaDestination?.let { PaymentMethod.PaymentMethodType.SEPA_DEBIT },
        cardsDestination?.let { PaymentMethod.PaymentMethodType.CARD },
        paypalDestination?.let { PaymentMethod.PaymentMethodType.PAYPAL },
    )
}
