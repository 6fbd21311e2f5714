/*
 * Converts ride options between JSON and ApiRideOptions for Moshi, handing each nested value to an
 * adapter fetched from the Moshi instance at construction. fromJson collects the fields into
 * nullable locals while walking the object and builds the model only after endObject, so a missing
 * required key is reported after the whole object has been read. toJson writes all three keys in a
 * fixed order. passengers and destination_time_based_matching are required and reject JSON null;
 * prebooking_threshold may be absent or null.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

internal class ApiRideOptionsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ApiRideOptions>() {
    /**
     * The position of each name is the index selectName returns, and it must match the when
     * branches in fromJson: 0 passengers, 1 destination_time_based_matching, 2
     * prebooking_threshold.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "passengers", "destination_time_based_matching", "prebooking_threshold",
    )

    private val passengerAdapter: JsonAdapter<ApiRideOptions.Passenger> =
        moshi.adapter(ApiRideOptions.Passenger::class.java, emptySet(), "passengers")

    private val destinationTimeBasedMatchingAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "destinationTimeBasedMatching")

    private val preBookingThresholdAdapter: JsonAdapter<ApiRideOptions.PreBookingThreshold> =
        moshi.adapter(ApiRideOptions.PreBookingThreshold::class.java, emptySet(), "preBookingThreshold")

    override fun fromJson(reader: JsonReader): ApiRideOptions {
        var passengers: ApiRideOptions.Passenger? = null
        var destinationTimeBasedMatching: Boolean? = null
        var preBookingThreshold: ApiRideOptions.PreBookingThreshold? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // An unknown key gives -1 and is skipped along with its value; if a key repeats, its
            // last value overwrites the earlier one.
            when (reader.selectName(options)) {
                0 -> passengers = passengerAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "passengers",
                    "passengers",
                    reader,
                )
                1 -> destinationTimeBasedMatching = destinationTimeBasedMatchingAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "destinationTimeBasedMatching",
                    "destination_time_based_matching",
                    reader,
                )
                // There is no null check here, so a JSON null and an absent key both leave the
                // threshold null in the result.
                2 -> preBookingThreshold = preBookingThresholdAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return ApiRideOptions(
            passengers = passengers ?: throw Util.missingProperty("passengers", "passengers", reader),
            destinationTimeBasedMatching = destinationTimeBasedMatching
                ?: throw Util.missingProperty(
                    "destinationTimeBasedMatching",
                    "destination_time_based_matching",
                    reader,
                ),
            preBookingThreshold = preBookingThreshold,
        )
    }

    override fun toJson(writer: JsonWriter, value: ApiRideOptions?) {
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("passengers")
        passengerAdapter.toJson(writer, value.passengers)

        writer.name("destination_time_based_matching")
        destinationTimeBasedMatchingAdapter.toJson(writer, value.destinationTimeBasedMatching)

        writer.name("prebooking_threshold")
        preBookingThresholdAdapter.toJson(writer, value.preBookingThreshold)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ApiRideOptions)"
}
