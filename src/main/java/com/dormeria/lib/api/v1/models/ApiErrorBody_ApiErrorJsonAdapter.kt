/*
 * Reads and writes ApiErrorBody.ApiError as a JSON object with two required string keys, message
 * and code. Both keys share one String adapter. fromJson rejects an explicit null for either key
 * at once, and a missing key only after the whole object is read, naming the Kotlin property and
 * the JSON key in the error.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ApiErrorBody_ApiErrorJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ApiErrorBody.ApiError>() {
    private val options: JsonReader.Options = JsonReader.Options.of("message", "code")

    /**
     * Shared by message and code, since both are non-null strings.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "message")

    override fun fromJson(reader: JsonReader): ApiErrorBody.ApiError {
        reader.beginObject()
        var message: String? = null
        var code: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message", "message", reader)
                1 -> code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code", reader)
            }
        }
        reader.endObject()
        // If both keys are missing, only message is reported, because its check runs first.
        return ApiErrorBody.ApiError(
            message = message ?: throw Util.missingProperty("message", "message", reader),
            code = code ?: throw Util.missingProperty("code", "code", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: ApiErrorBody.ApiError?) {
        if (value == null) {
            // A null value throws, so a nullable field of this type needs this adapter wrapped
            // with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("message")
        stringAdapter.toJson(writer, value.message)
        writer.name("code")
        stringAdapter.toJson(writer, value.code)
        writer.endObject()
    }

    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("ApiErrorBody.ApiError").append(')')
    }
}
