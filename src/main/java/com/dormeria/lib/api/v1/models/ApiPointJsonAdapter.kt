/*
 * Converts ApiPoint to and from a JSON object with numeric lat and lng members, and one Moshi
 * double adapter handles both. fromJson accepts the members in any order and builds the point once
 * the object ends. writeApiPoint, reached through toJson, always writes lat and then lng.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class ApiPointJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ApiPoint>() {
    /**
     * selectName maps lat to 0, lng to 1 and any other name to -1, which matches the when branches
     * below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("lat", "lng")

    private val doubleAdapter: JsonAdapter<Double> =
        moshi.adapter(Double::class.javaPrimitiveType!!, emptySet(), "lat")

    override fun fromJson(reader: JsonReader): ApiPoint {
        reader.beginObject()
        var lat: Double? = null
        var lng: Double? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Unknown name: skip it together with its value
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    lat = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lat", "lat", reader)
                }

                1 -> {
                    lng = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lng", "lng", reader)
                }
            }
        }
        // A member given as null fails above with unexpectedNull, while one that never appears
        // fails here with missingProperty. If a member repeats, the last value wins.
        reader.endObject()
        return ApiPoint(
            lat = lat ?: throw Util.missingProperty("lat", "lat", reader),
            lng = lng ?: throw Util.missingProperty("lng", "lng", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: ApiPoint?,
    ) = writeApiPoint(writer, value)

    fun writeApiPoint(
        writer: JsonWriter,
        value: ApiPoint?,
    ) {
        // Null is refused rather than written as JSON null; wrap the adapter with nullSafe() to
        // get that.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("lat")
        doubleAdapter.toJson(writer, value.lat)
        writer.name("lng")
        doubleAdapter.toJson(writer, value.lng)
        writer.endObject()
    }

    override fun toString(): String {
        return StringBuilder(30)
            .append("GeneratedJsonAdapter(")
            .append("ApiPoint")
            .append(')')
            .toString()
    }
}
