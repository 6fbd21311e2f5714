/*
 * Serializes a ticketing purchase option by hand: the slug goes straight to the writer, while the
 * value is passed to Moshi's adapter for Any.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/** Writes an option of ApiPurchaseTicketingProductRequest: its slug and value. The request is only sent, never received. */
@Suppress("DEPRECATION")
internal class ApiPurchaseTicketingProductRequest_OptionJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ApiPurchaseTicketingProductRequest.Option>() {
    /**
     * Moshi's adapter for Any chooses the JSON form from the runtime type, so a Boolean is written
     * as true or false, a String as a string and a Map as an object.
     */
    private val anyAdapter: JsonAdapter<Any> = moshi.adapter(Any::class.java, emptySet(), "value")

    override fun fromJson(reader: JsonReader): ApiPurchaseTicketingProductRequest.Option =
        throw UnsupportedOperationException("Purchase requests are not received")

    override fun toJson(writer: JsonWriter, value: ApiPurchaseTicketingProductRequest.Option?) {
        // A null option throws instead of writing JSON null.
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("slug").value(value.slug)
        writer.name("value")
        anyAdapter.toJson(writer, value.value)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ApiPurchaseTicketingProductRequest.Option)"
}
