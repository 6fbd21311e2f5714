/*
 * Converts ApiDriver to and from a JSON object keyed connected_vehicle_id and display_name.
 * fromJson gathers the keys in any order into locals and builds the object after endObject, with
 * only the vehicle id required, while toJson writes both keys in a fixed order. Both child
 * adapters are taken from the Moshi instance once, at construction, and are reused by every call.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ApiDriverJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ApiDriver>() {
    /**
     * selectName returns an index into this list, so the branch numbers in fromJson must follow
     * this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("connected_vehicle_id", "display_name")

    private val connectedVehicleIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "connectedVehicleId")

    private val displayNameAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "displayName")

    override fun fromJson(reader: JsonReader): ApiDriver {
        reader.beginObject()
        var connectedVehicleId: String? = null
        var displayName: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit null throws here, whereas an absent key throws missingProperty only
                // after endObject; if the key repeats, the last value is kept.
                0 -> connectedVehicleId = connectedVehicleIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("connectedVehicleId", "connected_vehicle_id", reader)
                1 -> displayName = displayNameAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return ApiDriver(
            connectedVehicleId = connectedVehicleId ?: throw Util.missingProperty("connectedVehicleId", "connected_vehicle_id", reader),
            displayName = displayName,
        )
    }

    override fun toJson(writer: JsonWriter, value: ApiDriver?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("connected_vehicle_id")
        connectedVehicleIdAdapter.toJson(writer, value.connectedVehicleId)
        writer.name("display_name")
        displayNameAdapter.toJson(writer, value.displayName)
        writer.endObject()
    }

    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("ApiDriver").append(')')
    }
}
