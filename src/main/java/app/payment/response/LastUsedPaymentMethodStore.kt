package app.payment.response

import app.payment.model.PaymentMethod
import preferences.Preference

internal class LastUsedPaymentMethodStore(
    private val persistedPaymentMethodId: Preference<String?>,
) : PaymentMethodStore {

    /**
     * Null clears the stored key.
     */
    override fun save(paymentMethod: PaymentMethod?) {
        persistedPaymentMethodId.value = paymentMethod?.storageKey
    }

    // Prefers the last used method; otherwise the one with the lowest priority value, if a fallback is wanted.
    override fun selectPaymentMethod(paymentMethods: Collection<PaymentMethod>, fallbackToDefault: Boolean): PaymentMethod? {
        // A stored key matching no current method is ignored, not cleared; an empty collection
        // yields null.
        persistedPaymentMethodId.value?.let { persistedId ->
            paymentMethods.find { it.storageKey == persistedId }?.let { return it }
        }
        return if (fallbackToDefault) paymentMethods.minByOrNull { it.priority } else null
    }
}
