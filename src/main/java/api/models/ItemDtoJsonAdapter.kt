/*
 * Decodes one departure by reading the object into a map and casting each field. The transport
 * type goes through Moshi's TransportType adapter, and both times through Instant.parse. toJson
 * always throws.
 */
package api.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import kotlinx.datetime.Instant

/** Reads ItemDto from a station's schedule; departures are only received, never sent. */
class ItemDtoJsonAdapter(moshi: Moshi) : JsonAdapter<ItemDto>() {
    /**
     * Used with fromJsonValue on the raw transport_type value.
     */
    private val transportTypeAdapter = moshi.adapter(TransportType::class.java)

    @Suppress("UNCHECKED_CAST")
    override fun fromJson(reader: JsonReader): ItemDto {
        // line_name, destination and planned_time are required strings, and planned_time must
        // parse as an ISO-8601 instant.
        val json = reader.readJsonValue() as Map<String, Any?>
        // When the transport type adapter gives null, the departure falls back to UNSUPPORTED. A
        // null or absent expected_time stays null.
        return ItemDto(
            lineName = json["line_name"] as String,
            destination = json["destination"] as String,
            platformName = json["platform_name"] as String?,
            platform = json["platform"] as String?,
            transportType = transportTypeAdapter.fromJsonValue(json["transport_type"]) ?: TransportType.UNSUPPORTED,
            plannedTime = Instant.parse(json["planned_time"] as String),
            expectedTime = (json["expected_time"] as String?)?.let(Instant::parse),
        )
    }

    override fun toJson(writer: JsonWriter, value: ItemDto?) = throw UnsupportedOperationException("Departures are not sent")
}
