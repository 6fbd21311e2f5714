/*
 * Describes the payment method sent inside the credit package purchase and voucher renewal
 * requests: its type, an optional id and an optional summary. Each SummaryKind constant has a
 * @Json name, so it is written in snake_case, for example SEPA_DEBIT as sepa_debit.
 */
package com.dormeria.lib.api.v1.models

import app.payment2.PaymentSource
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ApiPaymentMethodRequest(
    @Json(name = "payment_method_type") val paymentMethodType: PaymentSource,
    val id: String?,
    val summary: Summary?,
) {
    @JsonClass(generateAdapter = true)
    data class Summary(
        val kind: SummaryKind,
        val title: String,
        val expiration: String?,
        @Json(name = "mandate_url") val mandateUrl: String?,
    ) {
        enum class SummaryKind {
            @Json(name = "credit_card") CREDIT_CARD,
            @Json(name = "sepa_debit") SEPA_DEBIT,
            @Json(name = "paypal") PAYPAL,
            @Json(name = "cash") CASH,
            @Json(name = "service_credits") SERVICE_CREDITS,
            @Json(name = "pos_payment") POS_PAYMENT,
        }
    }
}
