package com.dormeria.lib.api.v1.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** Renews a voucher, paid with [paymentMethod]; [paymentToken] is the provider's token, if any. */
@JsonClass(generateAdapter = true)
data class ApiRenewTicketingVoucherRequest(
    @Json(name = "payment_method") val paymentMethod: ApiPaymentMethodRequest,
    @Json(name = "payment_token") val paymentToken: String?,
)
