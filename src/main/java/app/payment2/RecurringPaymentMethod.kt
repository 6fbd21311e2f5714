/*
 * Moshi enum for recurring payment methods, card or sepa_debit, with UNSUPPORTED as the fallback.
 */
package app.payment2

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Deprecated("")
@JsonClass(generateAdapter = false)
@json.Fallback(name = "UNSUPPORTED")
enum class RecurringPaymentMethod {
    @Json(name = "card")
    CARD,
    @Json(name = "sepa_debit")
    SEPA_DEBIT,
    UNSUPPORTED
}
