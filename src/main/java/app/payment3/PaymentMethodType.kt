package app.payment3

import app.destination.Destination
import result.Result2

/**
 * Selects a payment method of a given kind (implemented by PaymentMethodSelector).
 */
interface PaymentMethodType {
    /** Gives where the user goes to add a payment method of [kind]. */
    suspend fun selectPaymentMethod(kind: PaymentMethodKind): Result2<Destination, *>

    /** The kinds of payment method a user can add. */
    enum class PaymentMethodKind { CreditCard, Sepa, Paypal }
}
