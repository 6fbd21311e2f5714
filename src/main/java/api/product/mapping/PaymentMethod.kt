package api.product.mapping

import api.models.Document
import api.responses.BookedRide

/** How a booked ride is paid, as the bookings list shows it: a card, cash or another method with its amount, or none. */
sealed interface PaymentMethod {
    data object PaymentMethodNone : PaymentMethod
    data object PaymentMethodUnknown : PaymentMethod
    data class PaymentMethodCard(val label: String) : PaymentMethod
    data class PaymentMethodCash(val amount: Int, val currency: String, val documentType: Document.Type) : PaymentMethod
    data class PaymentMethodOther(
        val amount: Int,
        val currency: String,
        val documentType: Document.Type,
        val paymentMethodType: api.models.PaymentMethodDto,
    ) : PaymentMethod
}

fun BookedRide.toPaymentMethod(): PaymentMethod = payment
