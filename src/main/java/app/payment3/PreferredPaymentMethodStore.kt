/*
 * Adapts a PaymentMethodStore to Account by passing each preferred-method save to its save call.
 */
package app.payment3

import app.payment.response.PaymentMethodStore
import app.payment.model.PaymentMethod

class PreferredPaymentMethodStore(private val preferredPaymentMethodRepository: PaymentMethodStore) : Account {
    override fun savePreferredPaymentMethod(method: PaymentMethod) = preferredPaymentMethodRepository.save(method)
}
