package api.models

import com.squareup.moshi.Json

/** Settles a purchase with [paymentMethod]; a PayPal method carries its secure element. */
data class PaypalSecureElementRequest(
    @Json(name = "payment_method") val paymentMethod: ApiPaymentMethodRequest,
    @Json(name = "paypal_secure_element") val paypalSecureElement: String?,
)
