/*
 * Reads and writes ApiEmail as a JSON object in which only email_address is required, and
 * newsletter, receipt and confirmed may be absent or null. fromJson collects the four keys in any
 * order, skips unknown keys and checks for the address after endObject. toJson writes all four
 * keys in the same order as options.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ApiEmailJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ApiEmail>() {
    private val options: JsonReader.Options = JsonReader.Options.of("email_address", "newsletter", "receipt", "confirmed")

    private val emailAddressAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "emailAddress")

    /**
     * One nullable Boolean adapter serves all three flags, and the boxed javaObjectType lets it
     * hand back null for a JSON null.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "newsletter")

    override fun fromJson(reader: JsonReader): ApiEmail {
        reader.beginObject()
        var emailAddress: String? = null
        var newsletter: Boolean? = null
        var receipt: Boolean? = null
        var confirmed: Boolean? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null for the address throws unexpectedNull at once, whereas a missing key
                // throws missingProperty after the object ends; if the key repeats, the last value
                // wins.
                0 -> emailAddress = emailAddressAdapter.fromJson(reader) ?: throw Util.unexpectedNull("emailAddress", "email_address", reader)
                // Absent and null flags both stay null, so the built ApiEmail cannot tell the two
                // cases apart.
                1 -> newsletter = nullableBooleanAdapter.fromJson(reader)
                2 -> receipt = nullableBooleanAdapter.fromJson(reader)
                3 -> confirmed = nullableBooleanAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return ApiEmail(
            emailAddress = emailAddress ?: throw Util.missingProperty("emailAddress", "email_address", reader),
            newsletter = newsletter,
            receipt = receipt,
            confirmed = confirmed,
        )
    }

    override fun toJson(writer: JsonWriter, value: ApiEmail?) {
        if (value == null) {
            // A null value throws, so callers that may hold null must wrap this adapter with
            // nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("email_address")
        emailAddressAdapter.toJson(writer, value.emailAddress)
        writer.name("newsletter")
        nullableBooleanAdapter.toJson(writer, value.newsletter)
        writer.name("receipt")
        nullableBooleanAdapter.toJson(writer, value.receipt)
        writer.name("confirmed")
        nullableBooleanAdapter.toJson(writer, value.confirmed)
        writer.endObject()
    }

    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("ApiEmail").append(')')
    }
}
