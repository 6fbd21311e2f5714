/*
 * Picks a preferred payment method by passing the candidate collection and the filter flag to the
 * payment method store, returning its possibly null choice unchanged.
 */
package app.payment3

import app.payment.model.PaymentMethod
import app.payment.response.PaymentMethodStore

class PreferredPaymentMethodSelector(
    private val preferredPaymentMethodRepository: PaymentMethodStore,
) : FindPreferredPaymentMethodAction {

    override fun selectPaymentMethod(paymentMethods: Collection<PaymentMethod>, filter: Boolean): PaymentMethod? =
        preferredPaymentMethodRepository.selectPaymentMethod(
            paymentMethods,
            filter,
        )
}
