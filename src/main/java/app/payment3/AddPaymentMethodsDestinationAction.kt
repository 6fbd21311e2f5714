package app.payment3

import app.destination.Destination
import app.network.status.NetworkStatus
import result.Result2

/**
 * Gives the destination for adding payment methods of given kinds.
 */
interface AddPaymentMethodsDestinationAction {
    /** One destination for each of [kinds]; fails as a whole when one kind has none. */
    suspend fun execute(kinds: List<PaymentMethodType.PaymentMethodKind>): Result2<Map<PaymentMethodType.PaymentMethodKind, Destination>, NetworkStatus>
}
