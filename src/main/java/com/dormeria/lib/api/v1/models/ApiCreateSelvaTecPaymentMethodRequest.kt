/*
 * Request body naming a payment method type, sent under the key payment_method_type.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.payment2.PaymentMethod

@Deprecated("")
@JsonClass(generateAdapter = true)
data class ApiCreateSelvaTecPaymentMethodRequest(
  @Json(name = "payment_method_type") val type: PaymentMethod,
)
