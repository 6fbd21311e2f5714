/*
 * Converts ApiPaymentMethodRequest to and from JSON, reading payment_method_type as PaymentSource
 * through whatever adapter the Moshi instance supplies for that type. Only payment_method_type is
 * required. A null result for it throws unexpectedNull inside the loop, and its absence throws
 * missingProperty after endObject. id and summary may be absent and then stay null; summary is
 * decoded by the Summary adapter. toJson writes the three names in the same order as options.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import app.payment2.PaymentSource

class ApiPaymentMethodRequestJsonAdapter(moshi: Moshi) : JsonAdapter<com.dormeria.lib.api.v1.models.ApiPaymentMethodRequest>() {
    /**
     * selectName returns 0 to 2 for these names in this order, or -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("payment_method_type", "id", "summary")

    private val paymentMethodTypeAdapter: JsonAdapter<PaymentSource> = moshi.adapter<PaymentSource>(PaymentSource::class.java, emptySet(), "paymentMethodType")

    private val idAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "id")

    private val summaryAdapter: JsonAdapter<com.dormeria.lib.api.v1.models.ApiPaymentMethodRequest.Summary> = moshi.adapter<com.dormeria.lib.api.v1.models.ApiPaymentMethodRequest.Summary>(com.dormeria.lib.api.v1.models.ApiPaymentMethodRequest.Summary::class.java, emptySet(), "summary")

    override fun fromJson(reader: JsonReader): com.dormeria.lib.api.v1.models.ApiPaymentMethodRequest {
        var _reader: JsonReader = reader

        var paymentMethodType: PaymentSource? = null
        var id: String? = null
        var summary: com.dormeria.lib.api.v1.models.ApiPaymentMethodRequest.Summary? = null

        _reader.beginObject()
        while (_reader.hasNext()) {
            when (_reader.selectName(options)) {
                0 -> paymentMethodType = paymentMethodTypeAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("paymentMethodType", "payment_method_type", _reader)
                // Unlike the type, a null id or summary is stored as it is.
                1 -> id = idAdapter.fromJson(_reader)
                2 -> summary = summaryAdapter.fromJson(_reader)
                -1 -> {
                    // Unknown name, skip it.
                    _reader.skipName()
                    // skipName followed by skipValue drops both halves of an unknown entry, so the
                    // next hasNext and selectName start at the following name.
                    _reader.skipValue()
                }
            }
        }
        _reader.endObject()
        return com.dormeria.lib.api.v1.models.ApiPaymentMethodRequest(
            paymentMethodType = paymentMethodType ?: throw Util.missingProperty("paymentMethodType", "payment_method_type", _reader),
            id = id,
            summary = summary,

        )
    }

    override fun toJson(writer: JsonWriter, request: com.dormeria.lib.api.v1.models.ApiPaymentMethodRequest?) {
        if (request == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("payment_method_type")
        paymentMethodTypeAdapter.toJson(writer, request.paymentMethodType)
        writer.name("id")
        idAdapter.toJson(writer, request.id)
        writer.name("summary")
        summaryAdapter.toJson(writer, request.summary)
        writer.endObject()
    }

    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(")
        append("ApiPaymentMethodRequest")
        append(')')
    }
}
