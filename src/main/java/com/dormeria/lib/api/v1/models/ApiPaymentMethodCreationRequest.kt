/*
 * Holds a request body that names a payment method type and carries its details, with snake_case
 * JSON names mapped onto the properties for Moshi.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Deprecated("")
@JsonClass(generateAdapter = true)
data class ApiPaymentMethodCreationRequest(
    @Json(name = "payment_method_type")
    val paymentMethodType: String,
    val details: Details,
) {
    /**
     * Every detail field is nullable, so any subset may be sent.
     */
    @JsonClass(generateAdapter = true)
    data class Details(
        @Json(name = "stripe_payment_method_id")
        val stripePaymentMethodId: String?,
        @Json(name = "braintree_nonce")
        val braintreeNonce: String?,
        @Json(name = "paypal_secure_element")
        val paypalSecureElement: String?,
    )
}
