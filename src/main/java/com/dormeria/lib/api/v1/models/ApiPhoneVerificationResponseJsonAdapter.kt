/*
 * Converts ApiPhoneVerificationResponse between its Kotlin form and a JSON object holding only
 * phone_number. Reading walks the keys, keeps the matching one and builds the response after
 * endObject; writing emits that one key.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

/** Reads and writes ApiPhoneVerificationResponse. Required: phone_number; unknown keys are skipped. */
internal class ApiPhoneVerificationResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ApiPhoneVerificationResponse>() {
    /**
     * Index 0 here is the key the when below handles; every other key selects -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("phone_number")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "phoneNumber")

    override fun fromJson(reader: JsonReader): ApiPhoneVerificationResponse {
        var phoneNumber: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // "phone_number": null throws unexpectedNull right away, and if the key appears
                // twice the last value wins.
                0 -> phoneNumber = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("phoneNumber", "phone_number", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A body without phone_number, for example {"other": 1}, ends the loop with phoneNumber
        // still null and throws missingProperty.
        return ApiPhoneVerificationResponse(
            phoneNumber = phoneNumber ?: throw Util.missingProperty("phoneNumber", "phone_number", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: ApiPhoneVerificationResponse?) {
        // Passing null throws; callers that need JSON null must use nullSafe().
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("phone_number")
        stringAdapter.toJson(writer, value.phoneNumber)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ApiPhoneVerificationResponse)"
}
