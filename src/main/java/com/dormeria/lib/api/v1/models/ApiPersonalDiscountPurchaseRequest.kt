/*
 * Carries a personal discount purchase: a required type id and payment method, plus an optional
 * PayPal secure element and valid_from value, under snake_case keys.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Deprecated("")
@JsonClass(generateAdapter = true)
data class ApiPersonalDiscountPurchaseRequest(
    @Json(name = "personal_discount_type_id")
    val personalDiscountTypeId: String,

    @Json(name = "payment_method")
    val paymentMethod: ApiPaymentMethodRequest,

    @Json(name = "paypal_secure_element")
    val paypalSecureElement: String?,

    @Json(name = "valid_from")
    val validFromDate: String?,
)
