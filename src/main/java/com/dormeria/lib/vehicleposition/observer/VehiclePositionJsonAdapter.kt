/*
 * Reads and writes VehiclePosition as a JSON object with lat, lng and heading keys. fromJson
 * matches each key by its position in options and skips unknown keys. It fails if lat or lng is
 * null or absent, while heading may be null or missing. toJson writes all three keys and throws on
 * a null value.
 */
package com.dormeria.lib.vehicleposition.observer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import kotlin.collections.emptySet

/**
 * A [JsonAdapter] for [VehiclePosition].
 */
internal class VehiclePositionJsonAdapter(moshi: Moshi) : JsonAdapter<VehiclePosition?>() {
    /**
     * Indexes 0, 1 and 2 here are the cases in fromJson's when, so reordering these names would
     * assign values to the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("lat", "lng", "heading")
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(
        Double::class.java,
        emptySet(),
        "lat",
    )

    /**
     * The boxed Float type lets this adapter return null for a JSON null heading.
     */
    private val floatAdapter: JsonAdapter<Float?> = moshi.adapter(
        Float::class.javaObjectType,
        emptySet(),
        "heading",
    )

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "VehiclePosition" + ")"
    }

    override fun fromJson(reader: JsonReader): VehiclePosition {
        reader.beginObject()
        var lat: Double? = null
        var lng: Double? = null
        var heading: Float? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // A result of −1 means the name is not in options, so the name and its value
                    // are both skipped and reading continues at the next key.
                    reader.skipName()
                    reader.skipValue()
                }

                // A JSON null for lat throws at once, naming the field and the reader's current
                // path.
                0 -> lat = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "lat",
                    "lat",
                    reader,
                )

                1 -> lng = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "lng",
                    "lng",
                    reader,
                )

                // If the key is never present, heading stays null; for example,
                // {"lat":1.0,"lng":2.0} gives heading null.
                2 -> heading = floatAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // A key that never appeared leaves its local null, which raises missingProperty here. A
        // key that appears twice keeps its last value.
        return VehiclePosition(
            lat = lat ?: throw Util.missingProperty(
                "lat",
                "lat",
                reader,
            ),
            lng = lng ?: throw Util.missingProperty(
                "lng",
                "lng",
                reader,
            ),
            heading = heading,
        )
    }

    override fun toJson(writer: JsonWriter, value: VehiclePosition?) {
        if (value == null) {
            // This adapter does not accept null itself; wrapping it in nullSafe() handles null
            // values before this point.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("lat")
        doubleAdapter.toJson(writer, value.lat)
        writer.name("lng")
        doubleAdapter.toJson(writer, value.lng)
        writer.name("heading")
        floatAdapter.toJson(writer, value.heading)
        writer.endObject()
    }
}
