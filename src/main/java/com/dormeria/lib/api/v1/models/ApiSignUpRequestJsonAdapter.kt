/*
 * Converts a sign-up request between JSON and ApiSignUpRequest for Moshi, mapping snake_case keys
 * such as first_name to Kotlin properties. fromJson gathers each field into a nullable local while
 * walking the object, skips unknown keys, and builds the request only after endObject, so missing
 * required fields are reported once the whole object has been consumed. toJson writes all six keys
 * in declaration order. Only minimum_age_confirmed may be absent or JSON null; each of the other
 * fields rejects null as soon as it is read.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

internal class ApiSignUpRequestJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ApiSignUpRequest>() {
    /**
     * The position of each name is the index selectName returns, and it matches branches 0 to 5 in
     * fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "first_name", "last_name", "terms_accepted", "minimum_age_confirmed", "email", "version",
    )

    /**
     * The same adapter also reads and writes last_name, since both fields are plain non-null
     * strings.
     */
    private val firstNameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "firstName")

    private val termsAcceptedAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "termsAccepted")

    /**
     * javaObjectType asks for the boxed Boolean, so this adapter can carry the nullable value that
     * this field allows.
     */
    private val minimumAgeConfirmedAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "minimumAgeConfirmed")

    private val emailAdapter: JsonAdapter<ApiEmail> = moshi.adapter(ApiEmail::class.java, emptySet(), "email")

    private val versionAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "version")

    override fun fromJson(reader: JsonReader): ApiSignUpRequest {
        var firstName: String? = null
        var lastName: String? = null
        var termsAccepted: Boolean? = null
        var minimumAgeConfirmed: Boolean? = null
        var email: ApiEmail? = null
        var version: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> firstName = firstNameAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "firstName",
                    "first_name",
                    reader,
                )
                1 -> lastName = firstNameAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "lastName",
                    "last_name",
                    reader,
                )
                2 -> termsAccepted = termsAcceptedAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "termsAccepted",
                    "terms_accepted",
                    reader,
                )
                // There is no null check here, so a JSON null and a missing key both leave
                // minimumAgeConfirmed null.
                3 -> minimumAgeConfirmed = minimumAgeConfirmedAdapter.fromJson(reader)
                4 -> email = emailAdapter.fromJson(reader) ?: throw Util.unexpectedNull("email", "email", reader)
                5 -> version = versionAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "version",
                    "version",
                    reader,
                )
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // The required checks run in argument order, so an object missing both first_name and
        // version reports first_name. For example, first_name "A", last_name "B", terms_accepted
        // true, an email object and version 2 build a request with minimumAgeConfirmed null.
        return ApiSignUpRequest(
            firstName = firstName ?: throw Util.missingProperty("firstName", "first_name", reader),
            lastName = lastName ?: throw Util.missingProperty("lastName", "last_name", reader),
            termsAccepted = termsAccepted ?: throw Util.missingProperty("termsAccepted", "terms_accepted", reader),
            email = email ?: throw Util.missingProperty("email", "email", reader),
            version = version ?: throw Util.missingProperty("version", "version", reader),
            minimumAgeConfirmed = minimumAgeConfirmed,
        )
    }

    override fun toJson(writer: JsonWriter, value: ApiSignUpRequest?) {
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("first_name")
        firstNameAdapter.toJson(writer, value.firstName)
        writer.name("last_name")
        firstNameAdapter.toJson(writer, value.lastName)
        writer.name("terms_accepted")
        termsAcceptedAdapter.toJson(writer, value.termsAccepted)
        writer.name("minimum_age_confirmed")
        minimumAgeConfirmedAdapter.toJson(writer, value.minimumAgeConfirmed)
        writer.name("email")
        emailAdapter.toJson(writer, value.email)
        writer.name("version")
        versionAdapter.toJson(writer, value.version)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ApiSignUpRequest)"
}
