/*
 * Converts ApiPaymentMethodResponse to and from a JSON object with the keys payment_method_type,
 * id and summary. Each value goes to an adapter that is looked up from the Moshi instance at
 * construction. fromJson collects the fields into local nullables while it walks the object, then
 * builds the response after the closing brace is read. toJson writes all three keys in a fixed
 * order. Only payment_method_type is required.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import app.payment2.PaymentSource

class ApiPaymentMethodResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ApiPaymentMethodResponse>() {
    /**
     * The key order here fixes the indices matched in fromJson: 0 is payment_method_type, 1 is id
     * and 2 is summary.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("payment_method_type", "id", "summary")

    private val paymentMethodTypeAdapter: JsonAdapter<PaymentSource> =
        moshi.adapter(PaymentSource::class.java, emptySet(), "paymentMethodType")

    private val idAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "id")

    private val summaryAdapter: JsonAdapter<ApiPaymentMethodResponse.Summary?> =
        moshi.adapter(ApiPaymentMethodResponse.Summary::class.java, emptySet(), "summary")

    override fun fromJson(reader: JsonReader): ApiPaymentMethodResponse {
        var paymentMethodType: PaymentSource? = null
        var id: String? = null
        var summary: ApiPaymentMethodResponse.Summary? = null

        reader.beginObject()

        while (reader.hasNext()) {
            // selectName returns -1 for any key not in options, and such pairs are skipped so
            // extra fields do not fail parsing. A repeated key overwrites the earlier value.
            when (reader.selectName(options)) {
                0 -> paymentMethodType = paymentMethodTypeAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("paymentMethodType", "payment_method_type", reader)
                1 -> id = idAdapter.fromJson(reader)
                2 -> summary = summaryAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
        // An absent payment_method_type throws here, after the whole object has been read. An
        // explicit null already threw inside the loop. id and summary stay null when absent.
        return ApiPaymentMethodResponse(
            paymentMethodType
                ?: throw Util.missingProperty("paymentMethodType", "payment_method_type", reader),
            id,
            summary,
        )
    }

    override fun toJson(writer: JsonWriter, value: ApiPaymentMethodResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        value.let { paymentMethodResponse ->
            writer.beginObject()
            writer.name("payment_method_type")
            paymentMethodTypeAdapter.toJson(writer, paymentMethodResponse.paymentMethodType)
            writer.name("id")
            idAdapter.toJson(writer, paymentMethodResponse.id)
            writer.name("summary")
            summaryAdapter.toJson(writer, paymentMethodResponse.summary)
            writer.endObject()
        }
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(${"ApiPaymentMethodResponse"})"
    }
}
