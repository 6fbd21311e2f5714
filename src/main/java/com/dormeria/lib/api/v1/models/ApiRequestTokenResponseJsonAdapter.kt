/*
 * Maps the token response between JSON and ApiRequestTokenResponse. fromJson accepts the keys in
 * any order, reads them into nullable locals by selectName index and skips unknown keys. Only
 * after the closing brace does it check that both tokens were present. toJson always writes
 * access_token, then refresh_token, and both fields share one String adapter taken from the Moshi
 * instance at construction.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

/** Reads and writes ApiRequestTokenResponse. Required: access_token, refresh_token; unknown keys are skipped. */
internal class ApiRequestTokenResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ApiRequestTokenResponse>() {
    /**
     * Index 0 is access_token and index 1 is refresh_token; the when below depends on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("access_token", "refresh_token")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "accessToken")

    override fun fromJson(reader: JsonReader): ApiRequestTokenResponse {
        var accessToken: String? = null
        var refreshToken: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A present key with a null value fails at once. For example, {"access_token":
                // null} throws before refresh_token is read.
                0 -> accessToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("accessToken", "access_token", reader)
                1 -> refreshToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("refreshToken", "refresh_token", reader)
                -1 -> {
                    // Both calls are needed because an unmatched name is still pending after
                    // selectName returns -1.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A token absent from the object throws missingProperty, naming both the Kotlin and the
        // JSON name.
        return ApiRequestTokenResponse(
            accessToken = accessToken ?: throw Util.missingProperty("accessToken", "access_token", reader),
            refreshToken = refreshToken ?: throw Util.missingProperty("refreshToken", "refresh_token", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: ApiRequestTokenResponse?) {
        // Writing a null response needs a nullSafe wrapper; without it this throws.
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("access_token")
        stringAdapter.toJson(writer, value.accessToken)
        writer.name("refresh_token")
        stringAdapter.toJson(writer, value.refreshToken)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ApiRequestTokenResponse)"
}
