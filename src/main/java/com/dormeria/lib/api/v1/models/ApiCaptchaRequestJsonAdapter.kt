/*
 * Converts ApiCaptchaRequest to and from a JSON object that holds one required string key,
 * solution. Reading ignores every other key. A null solution is rejected as soon as it is read,
 * and a missing one is rejected after the object closes. Writing emits only solution.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ApiCaptchaRequestJsonAdapter(moshi: Moshi) : JsonAdapter<ApiCaptchaRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("solution")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "solution")

    override fun toString(): String = buildString(39) {
            append("GeneratedJsonAdapter(").append("ApiCaptchaRequest")
            append(')') }

    override fun fromJson(reader: JsonReader): ApiCaptchaRequest {
        var solution: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Given {"solution":"a","solution":"b"}, the second value overwrites the first and
                // the result holds b.
                0 -> solution = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("solution",
                        "solution", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If the object had no solution key, such as {}, the holder is still null and
        // missingProperty throws.
        return ApiCaptchaRequest(
            solution = solution ?: throw Util.missingProperty("solution",
                    "solution", reader)
        )
    }

    override fun toJson(writer: JsonWriter, request: ApiCaptchaRequest?) {
        // A null request is not written as JSON null; callers must wrap the adapter with
        // nullSafe() for that.
        if (request == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("solution")
        stringAdapter.toJson(writer, request.solution)
        writer.endObject()
    }
}
