/*
 * Handles JSON for ApiClientChallengeRequest, an object with two required string keys, solution
 * and nonce. Both keys are read and written through one shared string adapter. fromJson accepts
 * the keys in any order, skips unknown ones, and builds the request once the object is closed.
 * toJson writes solution before nonce.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ApiClientChallengeRequestJsonAdapter(moshi: Moshi) : JsonAdapter<ApiClientChallengeRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("solution",
            "nonce")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "solution")

    override fun toString(): String = buildString(47) {
            append("GeneratedJsonAdapter(").append("ApiClientChallengeRequest")
            append(')') }

    override fun fromJson(reader: JsonReader): ApiClientChallengeRequest {
        var solution: String? = null
        var nonce: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Index 0 is solution and 1 is nonce, following the order given to Options.of; -1
            // covers every other key.
            when (reader.selectName(options)) {
                0 -> solution = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("solution",
                        "solution", reader)
                // A JSON null for nonce throws here with the reader's path, before any later keys
                // are read.
                1 -> nonce = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nonce", "nonce",
                        reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If either key never appeared, missingProperty throws here, so a request is never built
        // with only one of the two values.
        return ApiClientChallengeRequest(
            solution = solution ?: throw Util.missingProperty("solution",
                    "solution", reader),
            nonce = nonce ?: throw Util.missingProperty("nonce", "nonce",
                    reader)
        )
    }

    override fun toJson(writer: JsonWriter, request: ApiClientChallengeRequest?) {
        // A null request throws here; to write null, wrap this adapter with nullSafe().
        if (request == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("solution")
        stringAdapter.toJson(writer, request.solution)
        writer.name("nonce")
        stringAdapter.toJson(writer, request.nonce)
        writer.endObject()
    }
}
