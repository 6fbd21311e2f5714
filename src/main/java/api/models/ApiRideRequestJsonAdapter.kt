/*
 * Builds the JSON body of a ride inquiry by streaming fields through Moshi's writer. toJson writes
 * the top-level fields and each passenger in order, and passes every option list, the ride's and
 * each passenger's, to writeOptions. Both places are first turned into API locations by
 * toApiLocation, then written by one shared location adapter. fromJson always throws.
 */
package api.models

import com.dormeria.lib.api.v1.models.ApiLocation
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import kotlinx.datetime.toJavaInstant

/**
 * Writes ApiRideRequest as the API takes it: passengers with their options, the ride's options
 * ({"slug", "value"}) and both places as API locations. The request is only ever sent, not read.
 */
class ApiRideRequestJsonAdapter(moshi: Moshi) : JsonAdapter<ApiRideRequest>() {
    /**
     * Built once per adapter and used for both origin and destination.
     */
    @Suppress("DEPRECATION")
    private val locationAdapter: JsonAdapter<ApiLocation> = moshi.adapter(ApiLocation::class.java)

    override fun fromJson(reader: JsonReader): ApiRideRequest =
        throw UnsupportedOperationException("ApiRideRequest is a request body and is not read")

    override fun toJson(writer: JsonWriter, value: ApiRideRequest?) {
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("product_id").value(value.product_id)
        writer.name("passengers").beginArray()
        // Each passenger becomes an object with type, its own options array and both names, in
        // that order.
        value.passengers.forEach { passenger ->
            writer.beginObject()
            writer.name("type").value(passenger.type)
            writer.name("options")
            writeOptions(writer, passenger.options)
            writer.name("first_name").value(passenger.firstName)
            writer.name("last_name").value(passenger.lastName)
            writer.endObject()
        }
        writer.endArray()
        writer.name("options")
        writeOptions(writer, value.options)
        writer.name("origin")
        // toApiLocation also turns the kotlinx time and display times into java.time instants,
        // which the location adapter writes.
        locationAdapter.toJson(writer, value.origin.toApiLocation())
        writer.name("destination")
        locationAdapter.toJson(writer, value.destination.toApiLocation())
        writer.name("driver_note").value(value.driver_note)
        writer.endObject()
    }

    /**
     * Writes one JSON array holding a {"slug", "value"} object for each option; an empty list
     * gives [].
     */
    private fun writeOptions(writer: JsonWriter, options: List<ApiOption>) {
        writer.beginArray()
        options.forEach { option ->
            writer.beginObject()
            writer.name("slug").value(option.slug)
            // The value's JSON form follows its variant. An int is widened to Long for JsonWriter,
            // an instant is written as its toString text, and a point is written as a nested
            // lat/lng object.
            writer.name("value")
            when (val optionValue = option.value) {
                is AnyValue.StringValue -> writer.value(optionValue.value)
                is AnyValue.IntValue -> writer.value(optionValue.value.toLong())
                is AnyValue.DoubleValue -> writer.value(optionValue.value)
                is AnyValue.BooleanValue -> writer.value(optionValue.value)
                is AnyValue.InstantValue -> writer.value(optionValue.value.toString())
                is AnyValue.ApiPointValue -> writer.beginObject()
                    .name("lat").value(optionValue.value.lat)
                    .name("lng").value(optionValue.value.lng)
                    .endObject()
            }
            writer.endObject()
        }
        writer.endArray()
    }

    /**
     * Copies each field across by name. rideDetails has no counterpart in ApiLocation and is left
     * out.
     */
    @Suppress("DEPRECATION")
    private fun Location.toApiLocation() = ApiLocation(
        lat = latitude, lng = longitude, locationName = locationName, streetName = streetName,
        streetNumber = streetNumber, postalCode = postalCode, city = city, county = county, country = country,
        type = type, time = time?.toJavaInstant(), waypointType = waypointType, stationId = stationId,
        walkingDuration = walkingDuration, walkingTrack = walkingTrack, station = station,
        displayTimes = displayTimes.map { it.toJavaInstant() },
    )

    override fun toString(): String = "GeneratedJsonAdapter(ApiRideRequest)"
}
