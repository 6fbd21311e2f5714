package com.dormeria.lib.api.v1.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** A credit package bought [quantity] times with [paymentMethod]; [purchaseId] ties it to the purchase. */
@JsonClass(generateAdapter = true)
data class ApiPurchasingCreditPackageRequest(
    @Json(name = "credit_package_id") val creditPackageId: String,
    val quantity: Int,
    @Json(name = "payment_method") val paymentMethod: ApiPaymentMethodRequest,
    @Json(name = "purchase_id") val purchaseId: String?,
)
