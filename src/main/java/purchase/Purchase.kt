/*
 * Domain model of a purchase, filled by toPurchase: the total amount, the mapped state and a
 * breakdown of how it was paid.
 */
package purchase

import payment.Money
import app.payment.model.PaymentMethod
import kotlinx.datetime.Instant as Instant2

data class Purchase(
    val purchaseId: String,
    val rideId: String?,
    val title: String?,
    val description: String?,
    val amount: Money,
    val state: PurchaseState,
    val date: Instant2,
    val payments: List<Payment>,
    val invoiceUrl: String?,
    val receiptUrls: List<String>,
) {
    /**
     * Charged is one succeeded item with its method, Discount is a non-zero reduction, and
     * NoCharge marks a free purchase with nothing else to list.
     */
    sealed interface Payment {

        data class Charged(
            val amount: Money,
            val paymentMethod: PaymentMethod,
        ) : Payment

        data class Discount(
            val amount: Money,
        ) : Payment

        data object NoCharge : Payment
    }

    enum class PurchaseState {
        FAILED, PENDING, SUCCEEDED, FORFEITED, CANCELLED, NOT_INITIATED, RESERVED,
        /**
         * UNSUPPORTED mirrors the API's UNSUPPORTED state, which the mapper logs at WARN.
         */
        UNSUPPORTED,
    }
}
