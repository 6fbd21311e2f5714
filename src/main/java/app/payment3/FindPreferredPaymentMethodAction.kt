package app.payment3

import app.payment.model.PaymentMethod

/**
 * Picks the preferred payment method from a list (implemented by PreferredPaymentMethodSelector).
 */
interface FindPreferredPaymentMethodAction {
    /** With [filter], a list without the last used method still gives its default choice. */
    fun selectPaymentMethod(paymentMethods: Collection<PaymentMethod>, filter: Boolean): PaymentMethod?

    /** The last used method if the list holds it, else null (callers fall back themselves). */
    operator fun invoke(paymentMethods: Collection<PaymentMethod>): PaymentMethod? = selectPaymentMethod(paymentMethods, false)
}
