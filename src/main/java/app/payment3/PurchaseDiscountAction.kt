/*
 * Declares a personal discount purchase; invoke passes its three arguments unchanged to purchase,
 * so the action can be called like a function.
 */
package app.payment3

import app.payment.model.PaymentMethod
import io.reactivex.rxjava3.core.Single
import java.time.Instant

/**
 * Purchases a personal discount (implemented by PersonalDiscountPurchaseRepository).
 */
interface PurchaseDiscountAction {
    /**
     * The Single's value type is left open, so callers get no typed result.
     */
    fun purchase(personalDiscountTypeId: String, paymentMethod: PaymentMethod, validFromDate: Instant): Single<*>

    operator fun invoke(id: String, paymentMethod: PaymentMethod, expiry: Instant) = purchase(id, paymentMethod, expiry)
}
