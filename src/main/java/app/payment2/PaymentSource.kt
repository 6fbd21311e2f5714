/*
 * Moshi enum that maps payment-source wire strings to constants, with UNSUPPORTED named in the
 * fallback annotation.
 */
package app.payment2

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Deprecated("")
@JsonClass(generateAdapter = false)
@json.Fallback(name = "UNSUPPORTED")
enum class PaymentSource {
    @Json(name = "cash")
    CASH,
    @Json(name = "psp_provided")
    PSP_PROVIDED,
    @Json(name = "stripe")
    STRIPE,
    @Json(name = "selvatec")
    SELVATEC,
    @Json(name = "public_transport_ticket")
    PUBLIC_TRANSPORT_TICKET,
    @Json(name = "service_credits")
    SERVICE_CREDITS,
    @Json(name = "pos_payment")
    POS_PAYMENT,
    UNSUPPORTED;
    companion object {
        private val all: List<PaymentSource> = PaymentSource.values().toList().plus(UNSUPPORTED)
    }
}
