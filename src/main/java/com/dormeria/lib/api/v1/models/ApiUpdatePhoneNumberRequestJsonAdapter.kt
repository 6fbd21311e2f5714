/*
 * Converts the phone number change request between JSON and ApiUpdatePhoneNumberRequest. fromJson
 * reads the two keys by selectName index into nullable locals, skips unknown keys, and constructs
 * the model after endObject, failing if either key was absent. toJson emits phone_number, then
 * password, through one String adapter shared by both fields.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

/** Reads and writes ApiUpdatePhoneNumberRequest. Required: phone_number, password; unknown keys are skipped. */
internal class ApiUpdatePhoneNumberRequestJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ApiUpdatePhoneNumberRequest>() {
    /**
     * The list position of each name is the index matched in the when below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("phone_number", "password")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "phoneNumber")

    override fun fromJson(reader: JsonReader): ApiUpdatePhoneNumberRequest {
        var phoneNumber: String? = null
        var password: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A key given as JSON null fails here, even though a later duplicate might hold a
                // string.
                0 -> phoneNumber = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("phoneNumber", "phone_number", reader)
                1 -> password = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("password", "password", reader)
                -1 -> {
                    // An unmatched name is still pending after selectName, so it is skipped before
                    // its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both values are checked only now, after the whole object has been read. A missing one
        // throws missingProperty naming both the Kotlin and the JSON name.
        return ApiUpdatePhoneNumberRequest(
            phoneNumber = phoneNumber ?: throw Util.missingProperty("phoneNumber", "phone_number", reader),
            password = password ?: throw Util.missingProperty("password", "password", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: ApiUpdatePhoneNumberRequest?) {
        // Null is refused; only a nullSafe wrapper turns it into a JSON null.
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("phone_number")
        stringAdapter.toJson(writer, value.phoneNumber)
        writer.name("password")
        stringAdapter.toJson(writer, value.password)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ApiUpdatePhoneNumberRequest)"
}
