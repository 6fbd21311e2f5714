package app.payment3

import app.payment.model.PaymentMethod
import text.UiText

/** Buys the ticketing product [ticketingId] with [paymentMethod] for the ride [rideId] (none from the drawer's shop); a success names the voucher issued. */
interface TicketPurchasing {
    suspend fun purchaseTicket(
        ticketingId: String,
        rideId: String?,
        params: Map<String, Any>,
        metadata: Map<String, Any>,
        paymentMethod: PaymentMethod,
    ): Result

    sealed class Result {
        data class Success(val voucherId: String) : Result()

        data class Failure(val message: UiText) : Result()
    }
}
