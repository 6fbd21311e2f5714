/*
 * Converts the user update request between JSON and ApiUpdateUserRequest. fromJson reads the four
 * keys by selectName index into nullable locals. The names and the email accept JSON null or
 * absence alike, while version must be present and non-null. toJson writes all four keys in a
 * fixed order, sending each nullable field through a nullable-aware adapter.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

/** Reads and writes ApiUpdateUserRequest. Required: version; unknown keys are skipped. */
internal class ApiUpdateUserRequestJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ApiUpdateUserRequest>() {
    /**
     * Indexes 0 to 3 follow this order: first_name, last_name, email, version.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("first_name", "last_name", "email", "version")

    /**
     * One nullable String adapter serves both first_name and last_name.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "firstName")
    private val nullableApiEmailAdapter: JsonAdapter<ApiEmail?> = moshi.adapter(ApiEmail::class.java, emptySet(), "email")
    /**
     * The Int adapter yields a boxed value, so a JSON null reaches the check below rather than
     * becoming 0.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "version")

    override fun fromJson(reader: JsonReader): ApiUpdateUserRequest {
        var firstName: String? = null
        var lastName: String? = null
        var email: ApiEmail? = null
        // This local is kept as Int? so that an absent version can be told apart from a version of
        // 0.
        var version: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Absent and JSON null both leave firstName null, so the model cannot tell them
                // apart.
                0 -> firstName = nullableStringAdapter.fromJson(reader)
                1 -> lastName = nullableStringAdapter.fromJson(reader)
                // The email object is converted by whatever ApiEmail adapter the Moshi instance
                // holds.
                2 -> email = nullableApiEmailAdapter.fromJson(reader)
                // A JSON null version fails here; an absent version fails at construction below.
                3 -> version = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version", "version", reader)
                -1 -> {
                    reader.skipName()
                    // Skipping the name and then the value keeps the reader aligned for the next
                    // key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // version is the only value checked after the loop; the other three pass through as read.
        return ApiUpdateUserRequest(
            firstName = firstName,
            lastName = lastName,
            email = email,
            version = version ?: throw Util.missingProperty("version", "version", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: ApiUpdateUserRequest?) {
        // Null is refused; wrap the adapter with nullSafe to write it.
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("first_name")
        nullableStringAdapter.toJson(writer, value.firstName)
        writer.name("last_name")
        nullableStringAdapter.toJson(writer, value.lastName)
        writer.name("email")
        nullableApiEmailAdapter.toJson(writer, value.email)
        writer.name("version")
        intAdapter.toJson(writer, value.version)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ApiUpdateUserRequest)"
}
