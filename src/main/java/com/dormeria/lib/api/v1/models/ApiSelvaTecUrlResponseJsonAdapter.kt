/*
 * Reads and writes ApiSelvaTecUrlResponse as a JSON object with one key, url, which may be absent
 * or null. Unlike the other adapters here, fromJson makes no missing-property or null checks, and
 * only toJson rejects a null response.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApiSelvaTecUrlResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ApiSelvaTecUrlResponse>() {

    private val options: JsonReader.Options = JsonReader.Options.of("url")
    /**
     * It is typed String? so the value read can be stored directly in the nullable url field.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(
        String::class.java, emptySet(),
        "url",
    )

    override fun fromJson(reader: JsonReader): ApiSelvaTecUrlResponse {
        // Stays null when the object has no url key, which is a valid result.
        var url: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    url = stringAdapter.fromJson(reader)
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ApiSelvaTecUrlResponse(
            url = url,
        )
    }

    /**
     * 42 is 21, plus 20 for "ApiSelvaTecUrlResponse", plus 1.
     */
    override fun toString(): String = buildString(capacity = 42) {
        append("GeneratedJsonAdapter(").append("ApiSelvaTecUrlResponse").append(')')
    }

    override fun toJson(writer: JsonWriter, value_: ApiSelvaTecUrlResponse?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.",
            )
        }
        writer.beginObject()
        writer.name("url")
        // A null url is passed to stringAdapter as it is.
        stringAdapter.toJson(writer, value_.url)
        writer.endObject()
    }
}
