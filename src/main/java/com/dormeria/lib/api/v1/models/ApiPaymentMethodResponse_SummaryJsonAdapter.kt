/*
 * Converts ApiPaymentMethodResponse.Summary to and from a JSON object with the keys kind, title,
 * expiration and mandate_url. fromJson gathers values into locals until the object closes, then
 * requires kind and title and leaves expiration and mandate_url optional. toJson writes all four
 * keys in that order. One nullable string adapter serves both optional string fields.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ApiPaymentMethodResponse_SummaryJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ApiPaymentMethodResponse.Summary>() {
    /**
     * Indices 0 to 3 in fromJson follow this key order, so reordering the list means renumbering
     * the when branches.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("kind", "title", "expiration", "mandate_url")

    private val kindAdapter: JsonAdapter<ApiPaymentMethodResponse.Summary.Kind> =
        moshi.adapter(ApiPaymentMethodResponse.Summary.Kind::class.java, emptySet(), "kind")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "title")

    /**
     * This adapter is used for both expiration and mandate_url, even though only expiration is the
     * name passed to the lookup.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "expiration")

    override fun fromJson(reader: JsonReader): ApiPaymentMethodResponse.Summary {
        var kind: ApiPaymentMethodResponse.Summary.Kind? = null
        var title: String? = null
        var expiration: String? = null
        var mandateUrl: String? = null

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null for kind or title fails here at once. A key that never appears
                // is caught only after the loop.
                0 -> kind = kindAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("kind", "kind", reader)

                1 -> title = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("title", "title", reader)

                2 -> expiration = nullableStringAdapter.fromJson(reader)
                3 -> mandateUrl = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        return ApiPaymentMethodResponse.Summary(
            kind = kind ?: throw Util.missingProperty("kind", "kind", reader),
            title = title ?: throw Util.missingProperty("title", "title", reader),
            expiration = expiration,
            mandateUrl = mandateUrl,
        )
    }

    override fun toJson(writer: JsonWriter, value: ApiPaymentMethodResponse.Summary?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        value.let { summary ->
            writer.beginObject()
            writer.name("kind")
            kindAdapter.toJson(writer, summary.kind)
            writer.name("title")
            stringAdapter.toJson(writer, summary.title)
            writer.name("expiration")
            nullableStringAdapter.toJson(writer, summary.expiration)
            writer.name("mandate_url")
            nullableStringAdapter.toJson(writer, summary.mandateUrl)
            writer.endObject()
        }
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(${"ApiPaymentMethodResponse.Summary"})"
    }
}
