package app.payment3

import app.payment.model.PaymentMethod
import text.UiText

/** Buys the ticketing product [ticketingId] with [paymentMethod]; a success names the voucher issued. */
interface TicketPurchasing {
    suspend fun purchaseTicket(
        ticketingId: String,
        productId: String,
        params: Map<String, Any>,
        metadata: Map<String, Any>,
        paymentMethod: PaymentMethod,
    ): Result

    sealed class Result {
        data class Success(val voucherId: String) : Result()

        data class Failure(val message: UiText) : Result()
    }
}
