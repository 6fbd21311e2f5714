/*
 * Converts ApiPaymentMethodRequest.Summary to and from JSON. fromJson requires kind and title: it
 * rejects a null from their adapters inside the loop and their absence after it. expiration and
 * mandate_url are optional and default to null. kind is decoded by the SummaryKind adapter from
 * the shared Moshi instance. toJson writes all four names in options order.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ApiPaymentMethodRequest_SummaryJsonAdapter(moshi: Moshi) : JsonAdapter<com.dormeria.lib.api.v1.models.ApiPaymentMethodRequest.Summary>() {
    /**
     * Indices 0 to 3 follow this order, so the when branches must be kept in step if a name is
     * added or moved.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("kind", "title", "expiration", "mandate_url")

    private val kindAdapter: JsonAdapter<com.dormeria.lib.api.v1.models.ApiPaymentMethodRequest.Summary.SummaryKind> = moshi.adapter<com.dormeria.lib.api.v1.models.ApiPaymentMethodRequest.Summary.SummaryKind>(com.dormeria.lib.api.v1.models.ApiPaymentMethodRequest.Summary.SummaryKind::class.java, emptySet(), "kind")

    private val titleAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "title")

    /**
     * This adapter serves both optional string fields; titleAdapter is a separate String adapter
     * used only for the required title.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "expiration")

    override fun fromJson(reader: JsonReader): com.dormeria.lib.api.v1.models.ApiPaymentMethodRequest.Summary {
        var _reader: JsonReader = reader

        var kind: com.dormeria.lib.api.v1.models.ApiPaymentMethodRequest.Summary.SummaryKind? = null
        var title: String? = null
        var expiration: String? = null
        var mandateUrl: String? = null

        _reader.beginObject()
        while (_reader.hasNext()) {
            when (_reader.selectName(options)) {
                // Required fields throw unexpectedNull as soon as a null value is read, before the
                // rest of the object is consumed.
                0 -> kind = kindAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("kind", "kind", _reader)
                1 -> title = titleAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("title", "title", _reader)
                2 -> expiration = stringAdapter.fromJson(_reader)
                3 -> mandateUrl = stringAdapter.fromJson(_reader)
                -1 -> {
                    // Unknown name, skip it.
                    _reader.skipName()
                    _reader.skipValue()
                }
            }
        }
        _reader.endObject()
        // For example, an object holding only kind and title "x" yields a Summary with expiration
        // and mandateUrl null, while an object without title throws missingProperty here.
        return com.dormeria.lib.api.v1.models.ApiPaymentMethodRequest.Summary(
            kind = kind ?: throw Util.missingProperty("kind", "kind", _reader),
            title = title ?: throw Util.missingProperty("title", "title", _reader),
            expiration = expiration,
            mandateUrl = mandateUrl,

        )
    }

    override fun toJson(writer: JsonWriter, summary: com.dormeria.lib.api.v1.models.ApiPaymentMethodRequest.Summary?) {
        if (summary == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("kind")
        kindAdapter.toJson(writer, summary.kind)
        writer.name("title")
        titleAdapter.toJson(writer, summary.title)
        writer.name("expiration")
        stringAdapter.toJson(writer, summary.expiration)
        writer.name("mandate_url")
        stringAdapter.toJson(writer, summary.mandateUrl)
        writer.endObject()
    }

    override fun toString(): String = buildString(53) {
        append("GeneratedJsonAdapter(")
        append("ApiPaymentMethodRequest.Summary")
        append(')')
    }
}
