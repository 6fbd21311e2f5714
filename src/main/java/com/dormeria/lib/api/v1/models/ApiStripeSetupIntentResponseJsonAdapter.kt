/*
 * Reads and writes a one-field response object whose only key, client_secret, must be present and
 * non-null. fromJson scans the object, skipping unknown keys, and builds the model only after
 * endObject. toJson delegates to the write method below.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ApiStripeSetupIntentResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ApiStripeSetupIntentResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "client_secret"
    )
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "clientSecret")

    override fun toJson(writer: JsonWriter, value: ApiStripeSetupIntentResponse?) {
        writeStripeSetupIntentResponse(writer, value)
    }

    override fun fromJson(reader: JsonReader): ApiStripeSetupIntentResponse {
        reader.beginObject()
        var clientSecret: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null fails here at the key; a missing key passes through
                    // the loop and fails later at missingProperty instead.
                    clientSecret = this.stringAdapter.fromJson(reader)
                    if (clientSecret == null) {
                        throw Util.unexpectedNull("clientSecret", "client_secret", reader)
                    }
                }
                else -> Unit
            }
        }
        reader.endObject()
        // Repeated client_secret keys are accepted, and the last value read wins.
        if (clientSecret == null) {
            throw Util.missingProperty("clientSecret", "client_secret", reader)
        }
        return ApiStripeSetupIntentResponse(clientSecret)
    }

    fun writeStripeSetupIntentResponse(writer: JsonWriter, response: ApiStripeSetupIntentResponse?) {
        // Null input throws instead of writing a JSON null.
        if (response == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("client_secret")
        this.stringAdapter.toJson(writer, response.clientSecret)
        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 50 equals the label length: 21 prefix characters, 28 for the type name and 1
        // for the parenthesis.
        return StringBuilder(50).apply {
            append("GeneratedJsonAdapter(")
            append("ApiStripeSetupIntentResponse")
            append(')')
        }.toString()
    }
}
