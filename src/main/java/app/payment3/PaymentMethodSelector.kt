/*
 * Resolves one payment method kind to its destination by asking the add-payment-methods action for
 * that single kind. A failure is returned unchanged, and on success the kind's entry is read from
 * the returned map.
 */
package app.payment3

import app.destination.Destination
import result.Result2

class PaymentMethodSelector(
    private val addPaymentMethodsAction: AddPaymentMethodsDestinationAction,
) : PaymentMethodType {
    override suspend fun selectPaymentMethod(kind: PaymentMethodType.PaymentMethodKind): Result2<Destination, *> =
        when (val result = addPaymentMethodsAction.execute(listOf(kind))) {
            is Result2.Failure -> result
            is Result2.Success -> Result2.Success(result.data[kind]!!)
        }
}
