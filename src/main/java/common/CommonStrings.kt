/*
 * Holds string resource IDs in one object; @JvmField makes each a static field, so Java callers
 * read them as CommonStrings.card without going through INSTANCE.
 */
package common

import com.dormeria.passenger.R

/** String resources shared by several screens. */
object CommonStrings {
    /**
     * Each value is a resource ID, not the text itself, so it must be resolved with a Context or
     * resource lookup before it is shown.
     */
    @JvmField val card = R.string.card
    @JvmField val error_no_email_client = R.string.error_no_email_client
    @JvmField val error_title = R.string.error_title
    @JvmField val payPal = R.string.payPal
    @JvmField val paymentMethodSelected = R.string.paymentMethodSelected
    @JvmField val requiredMarker = R.string.requiredMarker
    @JvmField val sepaDebit = R.string.sepaDebit
    @JvmField val support_address = R.string.support_address
    @JvmField val support_email = R.string.support_email
    @JvmField val support_hotline = R.string.support_hotline
    @JvmField val support_invoices = R.string.support_invoices
    @JvmField val support_ride_id = R.string.support_ride_id
    @JvmField val support_sms = R.string.support_sms
    @JvmField val support_title = R.string.support_title
}
