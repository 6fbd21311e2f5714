/*
 * Converts ApiUserFlagsRequest to and from a JSON object. fromJson walks the object's keys once
 * and matches each against a fixed option table by index. It then hands the value to one of two
 * adapters that the constructor builds from the supplied Moshi. The object is built only after
 * endObject, when the required version can be checked. toJson writes all five keys in a fixed
 * order. The option table and the when branches share index positions, so they must change
 * together.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ApiUserFlagsRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ApiUserFlagsRequest>() {
    /**
     * Positions here are the indices selectName returns: 0 is version through 4 is
     * allow_marketing, matching the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("version",
            "terms_accepted", "minimum_age_confirmed", "analytics_tracking", "allow_marketing")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "version")

    /**
     * One nullable Boolean adapter serves all four flags; because it is typed Boolean?, a JSON
     * null yields null just like an absent key.
     */
    private val booleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "termsAccepted")

    override fun toString(): String = "GeneratedJsonAdapter(" + "ApiUserFlagsRequest" + ")"

    override fun fromJson(reader: JsonReader): ApiUserFlagsRequest {
        // Each slot starts null so fromJson can tell a key that never appeared from one that did;
        // a repeated key simply overwrites the earlier value.
        var version: Int? = null
        var termsAccepted: Boolean? = null
        var minimumAgeConfirmed: Boolean? = null
        var analyticsTracking: Boolean? = null
        var allowMarketing: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for names not in options without consuming them, so both the
            // name and its value must be skipped to reach the next key.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                // A present version key holding null is rejected here with an unexpected-null
                // error, distinct from the missing-property error raised at construction when the
                // key is absent altogether.
                0 -> version = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version",
                        "version", reader)
                1 -> termsAccepted = booleanAdapter.fromJson(reader)
                2 -> minimumAgeConfirmed = booleanAdapter.fromJson(reader)
                3 -> analyticsTracking = booleanAdapter.fromJson(reader)
                4 -> allowMarketing = booleanAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Example: {"terms_accepted": true} reaches this point with version still null and throws
        // a missing-property error; {"version": 2} builds an object whose four flags are all null.
        return ApiUserFlagsRequest(
            version = version ?: throw Util.missingProperty("version", "version", reader),
            termsAccepted = termsAccepted,
            minimumAgeConfirmed = minimumAgeConfirmed,
            analyticsTracking = analyticsTracking,
            allowMarketing = allowMarketing,
        )
    }

    override fun toJson(writer: JsonWriter, value: ApiUserFlagsRequest?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("version")
        intAdapter.toJson(writer, value.version)
        writer.name("terms_accepted")
        // Null flags are passed to the nullable adapter as they are, not replaced with false.
        booleanAdapter.toJson(writer, value.termsAccepted)
        writer.name("minimum_age_confirmed")
        booleanAdapter.toJson(writer, value.minimumAgeConfirmed)
        writer.name("analytics_tracking")
        booleanAdapter.toJson(writer, value.analyticsTracking)
        writer.name("allow_marketing")
        booleanAdapter.toJson(writer, value.allowMarketing)
        writer.endObject()
    }
}
