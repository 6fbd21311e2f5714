/*
 * Records that the payment-method reminder was acknowledged by setting its boolean preference to
 * true.
 */
package app.booking3

import preferences.Preference

class PaymentReminderAcknowledger(
    private val hasAcknowledgedPaymentMethodReminder: Preference<Boolean>,
) : VoidAction {

    override fun invoke() {
        hasAcknowledgedPaymentMethodReminder.value = true
    }
}
