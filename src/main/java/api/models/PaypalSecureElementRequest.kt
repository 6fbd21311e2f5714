package api.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** Settles a purchase with [paymentMethod]; a PayPal method carries its secure element. */
@JsonClass(generateAdapter = true)
data class PaypalSecureElementRequest(
    @Json(name = "payment_method") val paymentMethod: ApiPaymentMethodRequest,
    @Json(name = "paypal_secure_element") val paypalSecureElement: String?,
)
