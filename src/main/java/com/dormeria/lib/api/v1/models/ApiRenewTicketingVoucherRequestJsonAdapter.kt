/*
 * Serializes a voucher renewal by hand: payment_method goes through Moshi's adapter for
 * ApiPaymentMethodRequest, then payment_token is written as an optional string; reading throws
 * UnsupportedOperationException.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/** Writes ApiRenewTicketingVoucherRequest. The request is only sent, never received. */
internal class ApiRenewTicketingVoucherRequestJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ApiRenewTicketingVoucherRequest>() {
    /**
     * Used only through nullSafe(), because paymentToken may be null.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "paymentToken")
    private val paymentMethodAdapter: JsonAdapter<ApiPaymentMethodRequest> =
        moshi.adapter(ApiPaymentMethodRequest::class.java, emptySet(), "paymentMethod")

    override fun fromJson(reader: JsonReader): ApiRenewTicketingVoucherRequest =
        throw UnsupportedOperationException("Renewal requests are not received")

    override fun toJson(writer: JsonWriter, value: ApiRenewTicketingVoucherRequest?) {
        // A null request throws instead of writing JSON null.
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("payment_method")
        paymentMethodAdapter.toJson(writer, value.paymentMethod)
        writer.name("payment_token")
        // A null token is written as null; Moshi's default writer does not serialize nulls, so
        // payment_token is then left out of the object.
        stringAdapter.nullSafe().toJson(writer, value.paymentToken)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ApiRenewTicketingVoucherRequest)"
}
