/*
 * Ranks payment methods for fallback selection, lowest first: card, PayPal, PayPalPaymentMethod,
 * cash, service credits, then in-vehicle.
 */
package app.payment.response

import app.payment.model.PaymentMethod

internal val PaymentMethod.priority: Int
    get() = when(this) {
        is PaymentMethod.CardPaymentMethod    -> 0
        is PaymentMethod.PayPal               -> 1
        is PaymentMethod.PayPalPaymentMethod  -> 2
        PaymentMethod.Cash                    -> 3
        PaymentMethod.ServiceCredits          -> 4
        PaymentMethod.InVehiclePaymentMethod  -> 5
    }
