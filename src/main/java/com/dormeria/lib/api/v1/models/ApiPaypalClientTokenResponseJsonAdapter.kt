/*
 * Reads and writes ApiPaypalClientTokenResponse as a JSON object whose only known key,
 * client_token, must be a non-null string. fromJson scans every key, keeps the last client_token
 * it sees and discards the rest, then fails if that key never appeared. toJson writes the same
 * single key.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ApiPaypalClientTokenResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ApiPaypalClientTokenResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("client_token")

    private val clientTokenAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "clientToken")

    override fun fromJson(reader: JsonReader): ApiPaypalClientTokenResponse {
        var clientToken: String? = null

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for client_token throws immediately rather than being treated as
                // absent.
                0 -> clientToken = clientTokenAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("clientToken", "client_token", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
        return ApiPaypalClientTokenResponse(
            clientToken ?: throw Util.missingProperty("clientToken", "client_token", reader),
        )
    }

    /**
     * A null value is rejected here. Callers that need null output must wrap this adapter with
     * nullSafe(), as the message says.
     */
    override fun toJson(writer: JsonWriter, value: ApiPaypalClientTokenResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        value.let { paypalClientTokenResponse ->
            writer.beginObject()
            writer.name("client_token")
            clientTokenAdapter.toJson(writer, paypalClientTokenResponse.clientToken)
            writer.endObject()
        }
    }

    /**
     * Returns a fixed label naming the model type, shown when the adapter is printed.
     */
    override fun toString(): String {
        return "GeneratedJsonAdapter(${"ApiPaypalClientTokenResponse"})"
    }
}
