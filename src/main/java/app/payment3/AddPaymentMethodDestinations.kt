package app.payment3

import app.destination.AddSepa
import app.destination.CardFlow
import app.destination.Destination
import app.destination.PayPalPaymentMethod
import app.network.status.NetworkStatus
import result.Result2

/** Each kind of payment method is added on its own screen: the card flow, the SEPA form or the PayPal sign-in. */
class AddPaymentMethodDestinations : AddPaymentMethodsDestinationAction {
    override suspend fun execute(kinds: List<PaymentMethodType.PaymentMethodKind>): Result2<Map<PaymentMethodType.PaymentMethodKind, Destination>, NetworkStatus> =
        Result2.Success(kinds.associateWith {
            when (it) {
                PaymentMethodType.PaymentMethodKind.CreditCard -> CardFlow
                PaymentMethodType.PaymentMethodKind.Sepa -> AddSepa
                PaymentMethodType.PaymentMethodKind.Paypal -> PayPalPaymentMethod
            }
        })
}
