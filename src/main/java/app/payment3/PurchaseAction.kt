package app.payment3

import app.payment.model.PaymentMethod
import io.reactivex.rxjava3.core.Single

/**
 * Runs a purchase with a payment method (implemented by PaypalPurchaseAction): [purchase] gets
 * the PayPal secure element, or null for other methods.
 */
interface PurchaseAction {
    fun purchase(paymentMethod: PaymentMethod, purchase: (String?) -> Single<CallResult>): Single<CallResult>

    fun execute(paymentMethod: PaymentMethod, purchase: (String?) -> Single<CallResult>): Single<CallResult> =
        purchase(paymentMethod, purchase)
}
