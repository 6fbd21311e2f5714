/*
 * Builds a PaymentMethodStore that keeps the last used method's storage key in the given
 * SharedPreferences under "last_used_payment_method".
 */
package app.payment.response

import android.content.SharedPreferences
import preferences.stringPreference

internal class LastUsedPaymentMethodStoreFactory {
    fun createStore(sharedPreferences: SharedPreferences): PaymentMethodStore =
        LastUsedPaymentMethodStore(
            persistedPaymentMethodId = sharedPreferences.stringPreference("last_used_payment_method"),
        )
}
