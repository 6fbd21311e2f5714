package app.payment3

import app.payment.model.PaymentMethod
import io.reactivex.rxjava3.core.Single

/**
 * Tells whether a payment method type is available (implemented by BootstrapPaymentMethodAvailability).
 */
interface PaymentMethodAvailability {
    /** Whether the provider offers [type] for some purchase; a failed bootstrap ends the call with an error. */
    fun isAvailable(type: PaymentMethod.PaymentMethodType): Single<Boolean>
}
