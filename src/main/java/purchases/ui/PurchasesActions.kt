package purchases.ui

import app.payment.model.PaymentMethod.PaymentMethodType
import design.PaymentMethodIcon
import icons.PaymentMethodIcons
import text.UiText

/** The purchases screen's one-off actions: a message to show, an invoice and a ride to open. */
internal class FieldUtils(val text: UiText)

internal class InvoiceUrlRequest(val url: String)

internal class RideIdRequest(val rideId: String)

/** Icons of the payments a past purchase lists. */
internal object PaymentIcons {
    val NoIcon: Int? = null
}

internal fun PaymentMethodType.createUi(): Int? = when (this) {
    PaymentMethodType.CARD -> PaymentMethodIcon.card
    PaymentMethodType.SEPA_DEBIT -> PaymentMethodIcons.sepaDebit
    PaymentMethodType.PAYPAL -> PaymentMethodIcons.payPal
    else -> PaymentIcons.NoIcon
}
