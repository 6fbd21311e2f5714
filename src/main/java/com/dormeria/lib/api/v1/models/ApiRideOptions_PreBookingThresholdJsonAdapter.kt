/*
 * Maps a prebooking threshold between a JSON object with integer keys min and max and
 * ApiRideOptions.PreBookingThreshold, whose fields are minSeconds and maxSeconds. Both values are
 * required and non-null, unknown keys are skipped, and the model is built only after the whole
 * object has been read.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

internal class ApiRideOptions_PreBookingThresholdJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ApiRideOptions.PreBookingThreshold>() {
    private val options: JsonReader.Options = JsonReader.Options.of("min", "max")

    // Shared by both "min" and "max".
    private val minSecondsAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "minSeconds")

    override fun fromJson(reader: JsonReader): ApiRideOptions.PreBookingThreshold {
        var min: Int? = null
        var max: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> min = minSecondsAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "minSeconds",
                    "min",
                    reader,
                )
                // Error messages for this key use the Kotlin name maxSeconds, even though the
                // adapter field is named for min.
                1 -> max = minSecondsAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "maxSeconds",
                    "max",
                    reader,
                )
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // The two values are not compared, so {"min": 600, "max": 300} yields minSeconds 600 and
        // maxSeconds 300.
        return ApiRideOptions.PreBookingThreshold(
            minSeconds = min ?: throw Util.missingProperty("minSeconds", "min", reader),
            maxSeconds = max ?: throw Util.missingProperty("maxSeconds", "max", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: ApiRideOptions.PreBookingThreshold?) {
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("min")
        // Keys are always written as min then max, whatever order they were read in.
        minSecondsAdapter.toJson(writer, value.minSeconds)
        writer.name("max")
        minSecondsAdapter.toJson(writer, value.maxSeconds)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ApiRideOptions.PreBookingThreshold)"
}
