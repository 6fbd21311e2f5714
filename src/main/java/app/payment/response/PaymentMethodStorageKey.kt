/*
 * Gives each payment method the string remembered as last used: methods with an id use it, and
 * id-less ones use fixed keys.
 */
package app.payment.response

import app.payment.model.PaymentMethod

internal val PaymentMethod.storageKey: String
    get() = when (this) {
        is PaymentMethod.CardPaymentMethod    -> id
        is PaymentMethod.PayPal               -> id
        is PaymentMethod.PayPalPaymentMethod  -> id
        PaymentMethod.Cash                    -> "cash"
        PaymentMethod.InVehiclePaymentMethod  -> "in_vehicle"
        PaymentMethod.ServiceCredits          -> "service_credits"
    }
