/*
 * Converts ApiPaymentMethodCreationRequest to and from JSON with Moshi. fromJson walks the object
 * once and matches each name against options by index. It hands values to the String and Details
 * adapters and skips unknown names, then checks that both required properties arrived. toJson
 * writes the two names in a fixed order. Details is read and written by whatever adapter the same
 * Moshi instance supplies for that type.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ApiPaymentMethodCreationRequestJsonAdapter(moshi: Moshi) : JsonAdapter<com.dormeria.lib.api.v1.models.ApiPaymentMethodCreationRequest>() {
    /**
     * selectName returns the position in this list, so 0 is payment_method_type and 1 is details;
     * the when branches depend on that order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("payment_method_type", "details")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "paymentMethodType")

    private val detailsAdapter: JsonAdapter<com.dormeria.lib.api.v1.models.ApiPaymentMethodCreationRequest.Details> = moshi.adapter<com.dormeria.lib.api.v1.models.ApiPaymentMethodCreationRequest.Details>(com.dormeria.lib.api.v1.models.ApiPaymentMethodCreationRequest.Details::class.java, emptySet(), "details")

    override fun fromJson(reader: JsonReader): com.dormeria.lib.api.v1.models.ApiPaymentMethodCreationRequest {
        var _reader: JsonReader = reader

        var paymentMethodType: String? = null
        var details: com.dormeria.lib.api.v1.models.ApiPaymentMethodCreationRequest.Details? = null

        _reader.beginObject()
        while (_reader.hasNext()) {
            when (_reader.selectName(options)) {
                // A null from either adapter fails at once with unexpectedNull, while a name that
                // never appears is caught after the loop.
                0 -> paymentMethodType = stringAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("paymentMethodType", "payment_method_type", _reader)
                1 -> details = detailsAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("details", "details", _reader)
                -1 -> {
                    // Unknown name, skip it.
                    _reader.skipName()
                    _reader.skipValue()
                }
            }
        }
        _reader.endObject()
        // Fields never seen are still null and raise missingProperty here; a duplicate name simply
        // overwrites the earlier value.
        return com.dormeria.lib.api.v1.models.ApiPaymentMethodCreationRequest(
            paymentMethodType = paymentMethodType ?: throw Util.missingProperty("paymentMethodType", "payment_method_type", _reader),
            details = details ?: throw Util.missingProperty("details", "details", _reader),

        )
    }

    override fun toJson(writer: JsonWriter, request: com.dormeria.lib.api.v1.models.ApiPaymentMethodCreationRequest?) {
        if (request == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("payment_method_type")
        stringAdapter.toJson(writer, request.paymentMethodType)
        writer.name("details")
        detailsAdapter.toJson(writer, request.details)
        writer.endObject()
    }

    override fun toString(): String = buildString(53) {
        append("GeneratedJsonAdapter(")
        append("ApiPaymentMethodCreationRequest")
        append(')')
    }
}
