/*
 * Maps the passenger options object, whose only recognised key is
 * name_required_if_no_public_transport_ticket, to and from ApiRideOptions.Passenger. fromJson
 * reads the flag into a nullable local, skips any other key, and builds the Passenger once the
 * object is closed; toJson writes that single key back.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

internal class ApiRideOptions_PassengerJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ApiRideOptions.Passenger>() {
    private val options: JsonReader.Options = JsonReader.Options.of("name_required_if_no_public_transport_ticket")

    private val nameRequiredIfNoPublicTransportTicketAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "nameRequiredIfNoPublicTransportTicket")

    override fun fromJson(reader: JsonReader): ApiRideOptions.Passenger {
        var nameRequiredIfNoPublicTransportTicket: Boolean? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for the flag fails at once with unexpectedNull, which names both the
                // Kotlin property and the JSON key; a repeated key keeps its last value.
                0 -> nameRequiredIfNoPublicTransportTicket =
                    nameRequiredIfNoPublicTransportTicketAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "nameRequiredIfNoPublicTransportTicket",
                        "name_required_if_no_public_transport_ticket",
                        reader,
                    )
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // The flag is required, so an empty object, or one holding only unknown keys, reaches this
        // point with a null local and throws missingProperty.
        return ApiRideOptions.Passenger(
            nameRequiredIfNoPublicTransportTicket = nameRequiredIfNoPublicTransportTicket
                ?: throw Util.missingProperty(
                    "nameRequiredIfNoPublicTransportTicket",
                    "name_required_if_no_public_transport_ticket",
                    reader,
                ),
        )
    }

    override fun toJson(writer: JsonWriter, value: ApiRideOptions.Passenger?) {
        // Null is rejected instead of being written as JSON null, so a nullable field needs a
        // nullSafe() wrapper around this adapter.
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("name_required_if_no_public_transport_ticket")
        nameRequiredIfNoPublicTransportTicketAdapter.toJson(writer, value.nameRequiredIfNoPublicTransportTicket)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ApiRideOptions.Passenger)"
}
